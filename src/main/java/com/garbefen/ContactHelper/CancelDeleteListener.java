/*
 * Cancel handler of the delete-all confirmation. It does nothing, because the dialog closes itself
 * when a button is pressed.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;

class CancelDeleteListener
  implements DialogInterface.OnClickListener
{
  CancelDeleteListener(MainContactCount mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
	  //do nothing
  }
  
  final MainContactCount mainActivity;
}
