/*
 * Checks the app's outside services through what the ad and analytics classes log and what a local
 * HTTP tracker receives. It covers the banner's loads and lifecycle calls, the absence of a banner
 * when offline, screen start and stop reports, and the id and ad type the app keeps from the
 * tracker's reply. Tracker.start points the JVM http proxy at its server, and stopTracker undoes
 * both after each test.
 */
package com.garbefen.ContactHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import host.Start;
import host.Tracker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Pattern;

public class ServicesTest extends AppTestBase {
	HttpServer tracker;

	@After
	public void stopTracker() {
		if (tracker != null) {
			tracker.stop(0);
		}
		// Moves the proxy port off the stopped server, so later launches reach no tracker unless a
		// test starts one.
		System.setProperty("http.proxyPort", "9");
	}

	@Test
	public void bannerIsHiddenWhenNoAdLoadsAndFollowsTheLifecycle() {
		ActivityController<MainContactCount> controller = start();
		MainContactCount activity = controller.get();

		// The device is online by default, so one banner view is added; no ad ever loads, so it
		// stays hidden.
		assertEquals(1, activity.adContainer.getChildCount());
		AdView ad = (AdView) activity.adContainer.getChildAt(0);
		assertEquals(View.GONE, ad.getVisibility());
		// The banner loads once when it is created and again after the first resume.
		assertEquals(List.of("ad unit ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "load", "resume", "load"), logged("AdView"));

		controller.pause().resume().pause().stop().destroy();
		List<String> calls = logged("AdView");
		// Items 4 to 7 are the calls after setup's four, and each resume is again followed by a
		// fresh load.
		assertEquals(List.of("pause", "resume", "load", "pause"), calls.subList(4, 8));
		// Destroy must be the last call, whatever else was logged before it.
		assertEquals("destroy", calls.get(calls.size() - 1));
	}

	@Test
	public void noBannerOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Mobile and wifi both report disconnected, so no banner view is created at all.
			shadowOf(cm.getNetworkInfo(type)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		MainContactCount activity = launch();

		assertEquals(0, activity.adContainer.getChildCount());
		assertNull(activity.adView);
	}

	@Test
	public void screensReportStartAndStop() {
		start().pause().stop();

		// Only the main screen's start and stop are reported, in that order.
		assertEquals(List.of("start MainContactCount", "stop MainContactCount"), logged("Analytics"));
	}

	@Test
	public void everyStartReportsTheSameIdAndKeepsTheAdType() throws Exception {
		// The tracker replies "2". System.out is captured because the tracker prints every request
		// it gets.
		tracker = Tracker.start("2");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		MainContactCount first;
		MainContactCount second;
		try {
			first = launch();
			// Waits for the app's report threads, so the preferences and the prints are complete
			// before the next launch.
			Start.awaitTrackerReports();
			second = launch();
			Start.awaitTrackerReports();
		} finally {
			System.setOut(out);
		}

		String id = first.getPref("uid", null);
		// The id kept under "uid" is eight lower-case hex digits, then "ti", then thirteen digits.
		assertTrue(id, id.matches("[0-9a-f]{8}ti\\d{13}"));
		assertEquals(id, second.userId);
		String report = "tracker got: http://tracker.example/tr.php?app=com.garbefen.ContactHelper&pt=android&ver=1.0&id=" + id;
		// Splitting with limit -1 gives one more piece than there are matches; for example "xRyR"
		// gives 3 pieces, so the result 2 means both launches sent the same id.
		assertEquals(2, printed.toString().split(Pattern.quote(report), -1).length - 1);
		assertEquals("2", second.getPref("adtype", null));
	}

	@Test
	public void adTypeIsKeptOnlyFromAOneCharacterReply() throws Exception {
		// No tracker runs here, so the report fails, yet the screen still shows its totals and no
		// ad type is kept.
		MainContactCount unreachable = launch();
		Start.awaitTrackerReports();
		assertEquals("Total contacts: 0", unreachable.totalText.getText().toString());
		assertNull(unreachable.getPref("adtype", null));

		// A two-character reply is not kept as an ad type.
		tracker = Tracker.start("ab");
		MainContactCount longReply = launch();
		Start.awaitTrackerReports();
		assertNull(longReply.getPref("adtype", null));
	}
}
