package com.garbefen.ContactHelper;

import android.view.View;

/**
 * Closes the about screen and returns to the activity that started it.
 */
class BackButtonListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  BackButtonListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
