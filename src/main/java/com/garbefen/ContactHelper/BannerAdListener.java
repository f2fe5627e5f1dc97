package com.garbefen.ContactHelper;

import android.view.View;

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
    // Gone, so a failed banner takes no space. adLoaded false makes onResume request again.
    this.activity.adView.setVisibility(View.GONE);
    this.activity.adLoaded = false;
  }

  @Override
  public void d()
  {
    this.activity.adView.setVisibility(View.VISIBLE);
    this.activity.adLoaded = true;
  }
}
