package com.garbefen.ContactHelper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a store search for the publisher's apps. Without an app that handles market: URIs,
 * the tap does nothing.
 */
class MarketSearchListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  MarketSearchListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }

  public void onClick(View paramView)
  {
    Uri localUri = Uri.parse("market://search?q=pub:Alex Doe");
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    try
    {
      this.activity.startActivity(localIntent);
    }
    catch (ActivityNotFoundException e)
    {
      e.printStackTrace();
    }
  }
}
