/*
 * OK handler of the delete-all dialog. It builds and shows the activity's progress dialog, then
 * starts a ContactDeleteTask for that activity.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;

class DeleteAllConfirmListener
  implements DialogInterface.OnClickListener
{
  DeleteAllConfirmListener(MainContactCount mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    com.google.analytics.tracking.android.n.b().a("ui_action", "button", "deleteAll", 1L);
    // showProgress only creates the dialog, and the show call that follows displays it.
    this.mainActivity.showProgress();
    this.mainActivity.mProgress.show();
    new ContactDeleteTask(this.mainActivity).execute();
  }
  
  final MainContactCount mainActivity;
}
