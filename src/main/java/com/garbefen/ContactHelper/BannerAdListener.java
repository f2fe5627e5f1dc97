package com.garbefen.ContactHelper;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{
  final BaseActivity activity;

  BannerAdListener(BaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    // 8 is View.GONE, so a failed banner takes no space. adLoaded false makes onResume request
    // again.
    this.activity.adView.setVisibility(8);
    this.activity.adLoaded = false;
  }

  @Override
  public void d()
  {
    // 0 is View.VISIBLE.
    this.activity.adView.setVisibility(0);
    this.activity.adLoaded = true;
  }
}
