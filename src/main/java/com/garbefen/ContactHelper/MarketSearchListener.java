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

  MarketSearchListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Uri uri = Uri.parse("market://search?q=pub:Alex Doe");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try
    {
      this.activity.startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      e.printStackTrace();
    }
  }
}
