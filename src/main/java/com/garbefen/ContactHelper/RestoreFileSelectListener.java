/*
 * Handles a pick in the restore file dialog. It stores the chosen file's full path on the
 * activity, shows it in a toast, and then either prompts for a file again or starts a
 * ContactRestoreTask behind the progress dialog.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;
import android.widget.Toast;

class RestoreFileSelectListener
  implements DialogInterface.OnClickListener
{
  final RestoreClickListener restoreListener;

  final String sdcardPath;

  final String[] files;

  RestoreFileSelectListener(RestoreClickListener restoreListener, String sdcardPath, String[] files)
  {
    this.restoreListener = restoreListener;
    this.sdcardPath = sdcardPath;
    this.files = files;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // which is the tapped row, an index into the same array that the dialog shows.
    this.restoreListener.mainActivity.restorePath = (this.sdcardPath + "/" + this.files[which]);
    Toast.makeText(this.restoreListener.mainActivity.getApplicationContext(), this.restoreListener.mainActivity.restorePath, Toast.LENGTH_SHORT).show();
    com.google.analytics.tracking.android.n.b().a("ui_action", "button", "restore", 1L);
    if ((this.restoreListener.mainActivity.restorePath == null) || (this.restoreListener.mainActivity.restorePath.trim().equals("")))
    {
      this.restoreListener.button.setEnabled(true);
      Toast.makeText(this.restoreListener.mainActivity.getApplicationContext(), this.restoreListener.mainActivity.getString(R.string.select_file_to_restore), Toast.LENGTH_SHORT).show();
    }
    else
    {
      // restorePath is set above before the task starts, because the task is given only the
      // activity. showProgress creates the dialog, and show displays it.
      this.restoreListener.mainActivity.showProgress();
      this.restoreListener.mainActivity.mProgress.show();
      new ContactRestoreTask(this.restoreListener.mainActivity).execute();
    }
  }
}
