/*
 * Tests the backup, send and restore buttons end to end against the SQLite store. A backup is
 * checked byte for byte in the file at activity.backupPath, a send through the chooser intent the
 * activity starts, and a restore through the names left in the store. Backup and restore each pass
 * through a dialog, either a confirmation or a file choice, so the helpers click the button and
 * then answer that dialog. Most tests also check the event logged under the Analytics tag.
 */
package com.garbefen.ContactHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import host.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class BackupSendRestoreTest extends AppTestBase {
	/** Ann has two numbers, Carl none. */
	MainContactCount launchThree() {
		// Insertion order gives Ann raw contact id 1, Bob 2 and Carl 3; both the added number and
		// the deletes by id rely on this.
		MainContactCount activity = launch("Ann,111,1", "Bob,333,0", "Carl,,0");
		Start.addData(resolver, 1, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "222");
		return activity;
	}

	static void backUp(MainContactCount activity) {
		click(activity.backupButton);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void backupWritesTodaysFile() throws Exception {
		MainContactCount activity = launchThree();
		backUp(activity);

		// A header line comes first, then one CRLF line per number. Carl is left out because he
		// has no number, and Ann's second number is written as "Ann (2)", which makes the 3
		// numbers counted below.
		assertEquals("name,Mobile Phone\r\nAnn,111\r\nAnn (2),222\r\nBob,333\r\n",
				new String(Files.readAllBytes(Paths.get(activity.backupPath)), "UTF-8"));
		assertEquals("Backup finished: 3 numbers written.", activity.hintText.getText().toString());
		assertEquals("Backup finished: 3 numbers written.", latestMessage());
		// A finished backup leaves no progress dialog in mProgress.
		assertNull(activity.mProgress);
		assertTrue(logged("Analytics").contains("event ui_action,button,export,1"));
	}

	@Test
	public void folderInTheBackupFilesPlaceEndsBackupAndRestoreWithAMessage() {
		MainContactCount activity = launchThree();
		// A directory at the file's path makes writing the backup fail. Restore still offers that
		// name, and reading it inserts nothing.
		new File(activity.backupPath).mkdirs();

		backUp(activity);
		assertEquals("Could not create the backup file.", activity.hintText.getText().toString());
		assertNull(activity.mProgress);

		restore(activity);
		assertEquals("Restore finished: 0 contacts inserted.", activity.hintText.getText().toString());
		assertNull(activity.mProgress);
	}

	@Test
	public void cancelledBackupWritesNothing() {
		MainContactCount activity = launchThree();
		click(activity.backupButton);
		answer(DialogInterface.BUTTON_NEGATIVE);

		// Declining the confirmation must create no file and leave the button enabled.
		assertFalse(new File(activity.backupPath).exists());
		assertTrue(activity.backupButton.isEnabled());
	}

	@Test
	public void sendSharesTodaysBackup() {
		MainContactCount activity = launchThree();
		backUp(activity);
		click(activity.sendButton);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(Uri.parse("file://" + activity.backupPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(logged("Analytics").contains("event ui_action,button,send,1"));
	}

	@Test
	public void sendWithoutBackupAsksForOne() {
		MainContactCount activity = launchThree();
		click(activity.sendButton);

		assertEquals("There is no backup of today. Please back up first.", latestMessage());
		// With no backup there is only a message dialog; no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void restoreInsertsContactsNotInTheStore() {
		MainContactCount activity = launchThree();
		backUp(activity);
		// Deletes by lookup key, which in this store is the raw contact id, so ids 1 to 3 remove
		// all three contacts.
		for (int id = 1; id <= 3; id++) {
			resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "" + id), null, null);
		}

		restore(activity);
		assertEquals("Restore finished: 3 contacts inserted.", latestMessage());
		assertEquals(3, names().size());
		assertTrue(names().containsAll(List.of("Ann", "Ann (2)", "Bob")));
		assertTrue(logged("Analytics").contains("event ui_action,button,restore,1"));

		// A second restore of the same file must insert 0, because all three names are already
		// back, and the count stays at 3.
		restore(activity);
		assertEquals("Restore finished: 0 contacts inserted.", latestMessage());
		assertEquals(3, names().size());
	}

	@Test
	public void nameWithACommaAndQuotesIsRestoredWhole() {
		MainContactCount activity = launch();
		ContentValues raw = new ContentValues();
		// The contact is built by hand because Start.loadContacts splits lines on commas and could
		// not take this name. The name and the number are added as separate data rows.
		raw.put("times_contacted", 0);
		long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
		Start.addData(resolver, id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Lee, \"Ann\"");
		Start.addData(resolver, id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "111");
		backUp(activity);
		resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "" + id), null, null);

		restore(activity);
		// The name survives the CSV round trip in one piece, comma and quotes included.
		assertEquals(List.of("Lee, \"Ann\""), names());
	}

	static void restore(MainContactCount activity) {
		click(activity.restoreButton);
		ShadowAlertDialog files = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The first file offered must carry the same name as today's backup.
		assertEquals(new File(activity.backupPath).getName(), files.getItems()[0].toString());
		files.clickOnItem(0);
		// Runs the restore's posted result so the dialog and the hint text are updated before the
		// test checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void restoreWithoutBackupFileSaysSo() {
		MainContactCount activity = launchThree();
		click(activity.restoreButton);

		// A missing backup is reported as a toast, not as a dialog.
		assertEquals("no contact backup files found", ShadowToast.getTextOfLatestToast());
	}
}
