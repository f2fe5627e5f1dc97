/*
 * OK handler of the backup confirmation. It creates the activity's progress dialog, shows it, and
 * then starts a new ContactBackupTask for the activity.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;

class ConfirmBackupListener
  implements DialogInterface.OnClickListener
{
  final BackupClickListener backupListener;

  ConfirmBackupListener(BackupClickListener backupListener)
  {
    this.backupListener = backupListener;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    com.google.analytics.tracking.android.n.b().a("ui_action", "button", "export", 1L);
    // showProgress only builds the dialog, so the show call that follows is needed to display it.
    this.backupListener.mainActivity.showProgress();
    this.backupListener.mainActivity.mProgress.show();
    new ContactBackupTask(this.backupListener.mainActivity).execute();
  }
}
