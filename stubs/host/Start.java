/*
 * The host's part, not the app's and not a test: starts the app in Robolectric as a phone would.
 * It registers the contacts store stand-in, fills it from a contacts file (one
 * "name,number,times contacted[,last contacted millis]" a line), starts the tracker stand-in,
 * launches the manifest's launcher activity and prints every text its screen shows.
 *
 * Usage: host.Start [contacts file] [ad type the tracker replies]
 */
package host;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Start {
	public static void main(String[] args) throws Exception {
		System.setProperty("contacts.file", args.length > 0 ? args[0] : "");
		Tracker.start(args.length > 1 ? args[1] : "1");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Puts each "name,number,times[,last millis]" line in the store; no number, no phone row. */
	public static void loadContacts(ContentResolver cr, List<String> lines) {
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split(",", -1);
			ContentValues raw = new ContentValues();
			raw.put("times_contacted", Integer.parseInt(f[2].trim()));
			raw.put("last_time_contacted", f.length > 3 ? Long.parseLong(f[3].trim()) : 0);
			long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
			addData(cr, id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, f[0]);
			if (!f[1].trim().isEmpty()) {
				addData(cr, id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, f[1].trim());
			}
		}
	}

	public static void addData(ContentResolver cr, long rawContactId, String mimetype, String value) {
		ContentValues data = new ContentValues();
		data.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		data.put(ContactsContract.Data.MIMETYPE, mimetype);
		data.put(ContactsContract.Data.DATA1, value);
		cr.insert(ContactsContract.Data.CONTENT_URI, data);
	}

	/** Waits for the app's reports to the tracker, which run on threads of their own. */
	public static void awaitTrackerReports() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("AdTypeFetchThread")) {
				thread.join();
			}
		}
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		String file = System.getProperty("contacts.file");
		if (!file.isEmpty()) {
			loadContacts(context.getContentResolver(), Files.readAllLines(Paths.get(file)));
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		print(activity.getWindow().getDecorView());
		awaitTrackerReports();
		System.out.println("adtype kept: " + context.getSharedPreferences(
				"com.garbefen.wallpaper_preferences", Context.MODE_PRIVATE).getString("adtype", null));
	}

	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println("  " + list.getItemAtPosition(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
