/* Stand-in for the ad library's banner size, not the real library. */
package com.google.android.gms.ads;

public final class AdSize {
	/** The standard banner. */
	public static final AdSize a = new AdSize();
}
