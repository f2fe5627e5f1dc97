/*
 * Cancel handler of the backup confirmation. It only turns the backup button back on through the
 * owning click listener.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;

class CancelBackupListener
  implements DialogInterface.OnClickListener
{
  final BackupClickListener backupListener;

  CancelBackupListener(BackupClickListener backupListener)
  {
    this.backupListener = backupListener;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.backupListener.button.setEnabled(true);
  }
}
