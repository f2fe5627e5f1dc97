/*
 * Shared base for the app's activities. Its onCreate opens the preference store, creates an empty
 * ad container, and caches the version name and screen density in statics, so subclasses must call
 * super.onCreate before using prefs or adContainer. It gives subclasses and listeners preference
 * helpers, a blocking text download, a progress dialog pair, and a banner that refreshAd adds,
 * removes or rebuilds according to connectivity. The lifecycle hooks keep the banner and the
 * dialog in step: pause and stop dismiss the dialog, and resume reloads an unloaded banner or
 * tries to create one.
 */
package com.garbefen.ContactHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.UUID;

/**
 * A base activity class which provide utils methods for small 
 * shared preference data and http request. 
 * 
 * All visual activity should extend this class
 * to get access to it's functions.
 */
public class BaseActivity extends Activity {

	/**
	 * Opened in onCreate. getPref and savePref throw if they are called before it is set.
	 */
	SharedPreferences prefs;

	/**
	 * Display density, rewritten by each activity's onCreate.
	 */
	static float screenDensity;
	protected ProgressDialog mProgress;

	/**
	 * Blocks the calling thread, so it runs off the UI thread, as AdTypeFetchThread does. Lines
	 * are joined with their line breaks dropped. Any failure is printed and returns what was read
	 * so far, often an empty string, but never null.
	 */
	public static String downloadText(String url) {
		StringBuffer sb = new StringBuffer();
		try {
			URL u = new URL(url);

			InputStreamReader isr = new InputStreamReader(u.openStream());
			BufferedReader r = new BufferedReader(isr);
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
			r.close();
			isr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * The current app's version name, loaded from the package info
	 * on first create.
	 */
	protected static String appVersion = "";

	/**
	 * Text shown by LoadResultHandler when a message's what value is nonzero.
	 */
	protected String loadErrorMessage;

	protected boolean paused = false;

	public boolean networkAvailable = false;

	/**
	 * Using a handler to perform UI updates
	 */
	Handler mHandler = new LoadResultHandler(this);

	/**
	 * Set by initUserId. AdTypeFetchThread reads it, so it must be set before that thread starts.
	 */
	String userId;

	/**
	 * Get unique id for current user and report it in the background
	 */
	protected void initUserId() {
		userId = getPref("uid", null);
		// A stored id is reused. A new one is the first 8 characters of a random UUID, followed by
		// "ti" and the current time in milliseconds.
		if (userId == null) {

			userId = UUID.randomUUID().toString().substring(0, 8) + "ti"
					+ System.currentTimeMillis();

			savePref("uid", userId);
		}
		// The fetch starts on every call, even when the id already existed.
		new AdTypeFetchThread(this).start();
	}

	/**
	 * Get shared preference 
	 * 
	 * @param key
	 * @param defaultValue
	 */
	protected String getPref(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	protected void savePref(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	protected void showProgress() {
		// Only builds the dialog. Callers call mProgress.show() themselves, as the backup, delete
		// and restore listeners do.
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setMessage("loading");
			mProgress.setIndeterminate(true);
			mProgress.setCancelable(false);
		}
	}

	protected void hideProgress() {
		// Clears the field so the next showProgress builds a new dialog. With no dialog, the call
		// does nothing.
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	AdView adView;
	protected boolean adLoaded;
	protected LinearLayout adContainer;

	/**
	 * Check whether device is online over wifi or mobile network
	 * 
	 * @param c
	 */
	public Boolean isOnline(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only wifi and mobile connections count. Any exception during the lookup gives false.
			if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private AdView createAdView() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.a);
		adView.setAdListener(new BannerAdListener(this));
		adView.a(new com.google.android.gms.ads.d().a());
		return adView;

	}

	/**
	 * Needs adContainer, which onCreate creates.
	 */
	private void removeAdView() {
		if (adView != null) {
			adContainer.removeAllViews();
			adView.a();
			adView = null;
		}
	}

	/**
	 * refresh ad content (using Google ad service)
	 * 
	 * @param forceRecreate
	 */
	protected void refreshAd(boolean forceRecreate) {
		// When offline, any banner is removed. When online, the banner is rebuilt if forceRecreate
		// is set, or created only if none exists, filling the width at its natural height.
		if (!isOnline(this)) {
			// no need to show ad for offline content;
			removeAdView();
		} else {
			if (adView != null && forceRecreate) {
				removeAdView();
			}
			if (adView == null) {
				adView = createAdView();
				LinearLayout.LayoutParams adParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				adView.setLayoutParams(adParam);
				adContainer.addView(adView);
			}
		}
	}

	public boolean hasActiveNetwork() {
		ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Counts only a network that is both available and connected.
		return connMgr.getActiveNetworkInfo() != null
				&& connMgr.getActiveNetworkInfo().isAvailable()
				&& connMgr.getActiveNetworkInfo().isConnected();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		networkAvailable = hasActiveNetwork();
		prefs = getSharedPreferences("com.garbefen.wallpaper_preferences",
				MODE_PRIVATE);

		adContainer = new LinearLayout(this);
		BaseActivity.screenDensity = this.getApplicationContext()
				.getResources().getDisplayMetrics().density;

		// The version is read once per process, and the empty string marks it as not loaded. A
		// failed lookup leaves it empty, so the next onCreate tries again.
		if (BaseActivity.appVersion.equals("")) {
			PackageManager manager = this.getPackageManager();
			try {
				BaseActivity.appVersion = manager.getPackageInfo(
						this.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.a();
		}
		hideProgress();
		if (adView != null) {
			adView.a();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// paused is set here and cleared in onResume, so subclasses can check whether the activity
		// is in the background.
		paused = true;
		hideProgress();
		if (adView != null) {
			adView.b();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (adView != null) {
			adView.c();
			// A banner whose last load failed is asked to load again. With no banner, refreshAd
			// may create one if the device is now online.
			if (!adLoaded) {
				adView.a(new com.google.android.gms.ads.d().a());
			}

		} else {
			refreshAd(false);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.n.a().a(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		hideProgress();
		com.google.analytics.tracking.android.n.a().b(this);
	}
}
