/*
 * Handler created with the activity on its UI thread. It dismisses the progress dialog on every
 * message it receives.
 */
package com.garbefen.ContactHelper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Using a handler to perform UI updates
 */
class LoadResultHandler extends Handler
{
  final BaseActivity activity;

  LoadResultHandler(BaseActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    this.activity.hideProgress();
    // A what of 0 means success. Any other value also shows a toast with loadErrorMessage, which
    // the sender must set first.
    if (msg.what != 0)
      Toast.makeText(this.activity.getApplicationContext(), "load error:" + this.activity.loadErrorMessage, Toast.LENGTH_SHORT).show();
  }
}
