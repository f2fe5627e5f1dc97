/* Stand-in for the ad library's request builder, not the real library: a request carries nothing. */
package com.google.android.gms.ads;

public class d {
	/** Builds the request. */
	public d a() {
		return this;
	}
}
