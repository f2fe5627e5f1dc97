/*
 * Closes the about screen when its back button is tapped, returning to the activity underneath it.
 */
package com.garbefen.ContactHelper;

import android.view.View;

class BackButtonListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  BackButtonListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
