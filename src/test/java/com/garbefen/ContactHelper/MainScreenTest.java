/*
 * Checks what the main screen shows after launch: the totals, the count of contacts with a number,
 * the count of recent contacts, and a list that groups contacts by times contacted. Tapping a row
 * shows its contacts' names, but only for groups of up to thirty.
 */
package com.garbefen.ContactHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTestBase {
	@Test
	public void showsContactStatistics() {
		// Carl's last contact time is now, which makes him the only recent one. Eve has no number,
		// so 4 of the 5 have one.
		MainContactCount activity = launch("Ann,111,3", "Bob,222,3", "Carl,333,7," + System.currentTimeMillis(),
				"Dora,444,0", "Eve,,0");

		assertEquals("Total contacts: 5", activity.totalText.getText().toString());
		assertEquals("With a phone number: 4", activity.haveTelCountText.getText().toString());
		assertEquals("Contacted recently: 1", activity.recentCountText.getText().toString());
		ListView list = activity.listView;
		// Rows are ordered by times contacted, highest first: 7, 3, then 0 (Dora and Eve).
		assertEquals(3, list.getCount());
		assertEquals("Contacted 7 times: 1 contacts", list.getItemAtPosition(0).toString());
		assertEquals("Contacted 3 times: 2 contacts", list.getItemAtPosition(1).toString());
		assertEquals("Contacted 0 times: 2 contacts", list.getItemAtPosition(2).toString());
		// The name is contacts_year_month_day.csv, and month and day may have one digit.
		assertTrue(activity.backupPath.matches(".+/contacts_\\d{4}_\\d{1,2}_\\d{1,2}\\.csv"));
		assertEquals("Backup", activity.backupButton.getText().toString());
	}

	@Test
	public void tappedRowShowsItsNamesUnlessMoreThanThirty() {
		List<String> contacts = new ArrayList<>();
		contacts.add("Ann,111,3");
		contacts.add("Bob,222,3");
		// The 31 contacts with count 1 form row 1, which is too large to list, while row 0 holds
		// Ann and Bob at 3.
		for (int i = 0; i < 31; i++) {
			contacts.add("Someone " + i + ",9" + i + ",1");
		}
		MainContactCount activity = launch(contacts.toArray(new String[0]));

		activity.listView.performItemClick(null, 0, 0);
		assertEquals("Contacts: Ann,Bob", activity.selectedNamesText.getText().toString());

		activity.listView.performItemClick(null, 1, 1);
		assertEquals("Too many contacts to show.", ShadowToast.getTextOfLatestToast());
		// The refused tap leaves the earlier names in place.
		assertEquals("Contacts: Ann,Bob", activity.selectedNamesText.getText().toString());
	}
}
