/*
 * Stand-in for the ad library's banner view, not the real library: it serves no ads. Each load
 * request answers its listener that no ad was loaded; pause, resume and destroy are logged.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	static final String TAG = "AdView";

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		Log.i(TAG, "ad unit " + adUnitId);
	}

	/**
	 * Ignores the size here, while the library's banner keeps it to size the ads it loads.
	 */
	public void setAdSize(AdSize size) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: none is served, so the listener hears that the load failed (no fill). */
	public void a(d request) {
		Log.i(TAG, "load");
		if (listener != null) {
			listener.onAdFailedToLoad(3);
		}
	}

	/** Destroy. */
	public void a() {
		Log.i(TAG, "destroy");
	}

	/** Pause. */
	public void b() {
		Log.i(TAG, "pause");
	}

	/** Resume. */
	public void c() {
		Log.i(TAG, "resume");
	}
}
