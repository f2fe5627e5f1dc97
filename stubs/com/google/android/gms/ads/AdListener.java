/* Stand-in for the ad library's listener, not the real library: the banner's load results. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	/** An ad was loaded. */
	public void d() {
	}
}
