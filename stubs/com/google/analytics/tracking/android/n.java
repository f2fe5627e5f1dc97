/*
 * Stand-in for the analytics library, not the real library: it sends nothing and logs each screen
 * start and stop and each event.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class n {
	static final String TAG = "Analytics";

	private static final n instance = new n();

	/** The screen tracker. */
	public static n a() {
		return instance;
	}

	/** The event tracker. */
	public static n b() {
		return instance;
	}

	/** A screen starts. */
	public void a(Activity activity) {
		Log.i(TAG, "start " + activity.getClass().getSimpleName());
	}

	/** A screen stops. */
	public void b(Activity activity) {
		Log.i(TAG, "stop " + activity.getClass().getSimpleName());
	}

	/** An event. */
	public void a(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + "," + action + "," + label + "," + value);
	}
}
