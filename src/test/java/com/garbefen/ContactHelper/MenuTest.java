/*
 * Drives the options menu by building it on a RoboMenu and selecting items by id. Item 997 leads
 * to the delete-all confirmation, 998 opens the about screen, and an item titled Exit closes the
 * main screen. The delete-all tests swap the background executor to show that the deletion still
 * completes after the screen is paused. The about test follows the intent the menu started into
 * AboutActivity and taps its store link and Back button.
 */
package com.garbefen.ContactHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MenuTest extends AppTestBase {
	static final String[] FOUR = { "Ann,111,1", "Bob,222,0", "Carl,333,2", "Dora,,0" };

	/** Selects an item of the menu that the activity builds. */
	static void select(MainContactCount activity, int itemId) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu must be filled first, or findItem finds no item to pass on.
		activity.onCreateOptionsMenu(menu);
		// Feature id 0 is Window.FEATURE_OPTIONS_PANEL, the panel that options menu items belong
		// to.
		activity.onMenuItemSelected(0, menu.findItem(itemId));
	}

	@Test
	public void deleteAllDeletesEveryContact() {
		MainContactCount activity = launch(FOUR);
		select(activity, 997);
		answer(DialogInterface.BUTTON_POSITIVE);

		// All four contacts are gone and the progress dialog is released.
		assertEquals(0, names().size());
		assertNull(activity.mProgress);
		assertTrue(logged("Analytics").contains("event ui_action,button,deleteAll,1"));
	}

	@Test
	public void deleteAllGoesOnWhenTheScreenIsLeft() {
		List<Runnable> background = new ArrayList<>();
		// Replaces the executor from setUpStore with a queue, so the task is held until the
		// activity has been paused.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<MainContactCount> controller = start(FOUR);
		select(controller.get(), 997);
		answer(DialogInterface.BUTTON_POSITIVE);
		// leaving the screen hides the progress dialog before the task reports its count
		controller.pause();
		// Runs the queued deletion only after the pause, then idles so that its result is
		// delivered to a paused screen.
		background.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, names().size());
	}

	@Test
	public void cancelledDeleteAllKeepsContacts() {
		MainContactCount activity = launch(FOUR);
		select(activity, 997);
		answer(DialogInterface.BUTTON_NEGATIVE);

		// Declining removes none of the four contacts.
		assertEquals(4, names().size());
	}

	@Test
	public void aboutShowsTextVersionAndButtons() {
		MainContactCount main = launch();
		select(main, 998);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The about screen is built from the very intent the menu started, as the system would
		// build it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		ViewGroup frame = about.findViewById(android.R.id.content);
		// The content's first child is a LinearLayout that holds the text, the store link and the
		// Back button, in that order.
		LinearLayout content = (LinearLayout) frame.getChildAt(0);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("ContactHelper\n"));
		assertEquals("ContactHelper - 1.0 - Alex Doe", about.getTitle().toString());

		click(content.getChildAt(1));
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://search?q=pub:Alex Doe"), market.getData());
		// without a store app the tap does nothing
		shadowOf(about.getApplication()).checkActivities(true);
		click(content.getChildAt(1));
		assertNull(shadowOf(about).getNextStartedActivity());

		Button back = (Button) content.getChildAt(2);
		assertEquals("Back", back.getText().toString());
		click(back);
		// Back closes the about screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void exitClosesMainScreen() {
		MainContactCount activity = launch();
		// an item titled with the same text, not the same string object
		activity.onMenuItemSelected(0, new RoboMenuItem(999).setTitle(new String("Exit")));

		assertTrue(activity.isFinishing());
	}
}
