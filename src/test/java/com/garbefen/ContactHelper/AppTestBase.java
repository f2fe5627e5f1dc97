/*
 * Base for the app's Robolectric tests. Before each test it registers the SQLite contacts provider
 * from host under the contacts authority and keeps the application's resolver. start then fills
 * that provider through Start.loadContacts and only afterwards builds MainContactCount through its
 * full lifecycle setup. click and answer drain the paused main looper so that dialogs and UI
 * updates can be checked at once. logged and names read back what the log captured and what the
 * store now holds.
 */
package com.garbefen.ContactHelper;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import host.ContactsStore;
import host.Start;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app on the contacts store stand-in, as the host runner does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The application's resolver, which sends contacts uris to the provider registered in
	 * setUpStore.
	 */
	ContentResolver resolver;

	@Before
	public void setUpStore() {
		// Each new provider instance opens a fresh in-memory database, so every test starts with
		// no contacts.
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// background tasks run on the calling thread; their UI updates wait for the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Returns the controller rather than the activity so a test can drive pause, stop and destroy
	 * itself. Each contact is a line of the form "name,number,times[,last millis]".
	 */
	ActivityController<MainContactCount> start(String... contacts) {
		Start.loadContacts(resolver, Arrays.asList(contacts));
		return Robolectric.buildActivity(MainContactCount.class).setup();
	}

	MainContactCount launch(String... contacts) {
		return start(contacts).get();
	}

	/** Clicks a view and runs what it posted to the main thread. */
	static void click(View view) {
		view.performClick();
		// Robolectric's paused looper holds posted work until idled, so without this the click's
		// queued effects would not be visible yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the dialog shown last. */
	static void answer(int which) {
		// which is a DialogInterface.BUTTON_* constant, and some dialog must already have been
		// shown.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
	}

	/** What a stand-in logged under its tag. */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		// Messages come back in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	List<String> names() {
		List<String> names = new ArrayList<>();
		// Queries with no projection or filter, so every contact is listed; one with no name row
		// gives null.
		try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
			while (c.moveToNext()) {
				names.add(c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
			}
		}
		return names;
	}
}
