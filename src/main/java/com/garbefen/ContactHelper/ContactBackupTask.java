/*
 * Exports contacts' phone numbers to a UTF-8 CSV file at the activity's backup path on a
 * background thread. doInBackground runs backupContacts, which opens the file and hands the
 * contacts cursor to writeContacts. That loop queries each contact's phones and writes one line
 * per number, giving extra numbers a sequence suffix. Messages travel through publishProgress to
 * handleProgress on the UI thread. A message prefixed "Toast:" closes the progress dialog and
 * opens a summary dialog whose OK button re-enables backup; any other message just updates the
 * progress text.
 */
package com.garbefen.ContactHelper;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

class ContactBackupTask extends AsyncTask<String, String, String> {

	/**
	 * The owning activity, read for its content resolver, strings, backup path and dialogs;
	 * BackupDialogListener also reaches the backup button through this field.
	 */
	final MainContactCount activity;

	ContactBackupTask(MainContactCount activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Writes a header, then one line per non-null phone number, and returns how many number lines
	 * it attempted; the count rises even when a write fails. It closes the cursor it is given, so
	 * the caller must not use that cursor afterwards.
	 */
	private int writeContacts(OutputStreamWriter os, Cursor cursor) {
        try {
            os.write("name,Mobile Phone\r\n");
        } catch (IOException e1) {
            e1.printStackTrace();
            publishMessage(activity.getString(R.string.write_error));
        }
        // Display names already exported; a later contact with the same name is skipped entirely,
        // so two contacts named Ann yield only the first one's numbers.
        HashSet<String> contactSet = new HashSet<String>();
        
        int phoneCount = 0;
        int count = 0;
        while (cursor != null && cursor.moveToNext()) {
            // count numbers every contact row seen, skipped rows included, and is the figure the
            // progress message shows.
            count++;

            int column = cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
            if (column < 0) {
                continue;
            }
            String contactName = cursor.getString(column);
            if (contactName == null) {
                continue;
            }
            if (contactSet.contains(contactName)) {
                continue;
            }
            contactSet.add(contactName);
            
            // Looks up the phone rows belonging to this contact by its _ID, so one extra query
            // runs per exported contact.
            Cursor phones = activity.getContentResolver().query(
                    CommonDataKinds.Phone.CONTENT_URI, null,
                    CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] { cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID)) }, null);

            int phone_seq = 0;
            while (phones != null && phones.moveToNext()) {
                String number = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                if (number == null) {
                    continue;
                }
                // The same progress text is sent once per number of a contact, with $count
                // replaced by the contact's row position rather than the phone total.
                publishMessage(activity.getString(R.string.backuping_contact).replace("$count", count+""));
                phone_seq++;
                phoneCount++;
                try {
                    String name;
                    // A contact with three numbers yields "Ann,111", "Ann (2),222" and "Ann
                    // (3),333", so every line carries a distinct name. A name holding a comma or
                    // quote is quoted, its quotes doubled, as CSV does.
                    if (phone_seq == 1) {
                        name = (csvName(contactName) + "," + number);
                    } else {
                        name = csvName(contactName + " (" + phone_seq + ")");
                        name += ("," + number); 
                    }
                    os.write(name);
                    os.write("\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                    publishMessage(activity.getString(R.string.write_error));
                }
            }
            // Each per-contact phone cursor is closed before moving on to the next contact.
            if (phones != null) {
                phones.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return phoneCount;
	}

	/**
	 * Quotes a field only when it holds a comma or quote, doubling inner quotes, so Lee, Ann is
	 * written as "Lee, Ann"; ContactRestoreTask's QUOTED_NAME pattern reads this form back.
	 */
	private static String csvName(String name) {
		if (name.contains(",") || name.contains("\"")) {
			return "\"" + name.replace("\"", "\"\"") + "\"";
		}
		return name;
	}

	/**
	 * Queries all contacts, opens the output file and writes them, then flushes and closes the
	 * writer before the underlying stream. A file that cannot be created ends with a "Toast:"
	 * message so the UI shows the failure dialog; an encoding failure sends a plain message
	 * instead.
	 */
	private void backupContacts() {
		// 获得手机中所有联系人信息
		ContentResolver cr = activity.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		// 打开联系人文件流
		OutputStreamWriter writer = null;
		FileOutputStream filestream = null;
		try {
		    // FileOutputStream replaces any earlier file at this path rather than appending to it.
		    filestream = new FileOutputStream(new File(activity.backupPath));
		    writer = new OutputStreamWriter(filestream, "UTF-8");
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    if (cur != null) {
		        cur.close();
		    }
		    publishMessage("Toast:" + activity.getString(R.string.create_file_failed));
		    return;
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            publishMessage(activity.getString(R.string.charset_error));
            return;
        }

		int count = writeContacts(writer, cur);

        try {
            // Flushing first pushes the writer's buffered characters into the file stream before
            // both are closed.
            writer.flush();
            writer.close();
            filestream.close();
        } catch (IOException e) {
            e.printStackTrace();
            publishMessage(activity.getString(R.string.file_close_error));
        }
        // The "Toast:" prefix marks the final message; handleProgress strips it and shows the
        // phone-line count in a dialog.
        publishMessage("Toast:" + activity.getString(R.string.backup_finish).replace("$count", count+""));
	}
	
	/**
	 * Wraps publishProgress so each message reaches handleProgress on the UI thread.
	 */
	private void publishMessage(String message) {
        publishProgress(message);
    }
	
	protected String doBackup(String... params) {
		this.backupContacts();
		return null;
	}
	
    /**
     * Runs on the UI thread. A message starting with "Toast" ends the run: the progress dialog is
     * hidden, and the hint text and an alert show the message, whose OK button re-enables backup
     * through BackupDialogListener. Other messages replace the progress dialog's text when one
     * exists.
     */
    protected void handleProgress(String... message) {
        super.onProgressUpdate(message);
        String msg = message[0];
        if (msg.startsWith("Toast")) {
            activity.hideProgress();
            msg = msg.replace("Toast:", "");
            activity.hintText.setText(msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.information));
            builder.setPositiveButton(activity.getString(R.string.ok), new BackupDialogListener(this));
            builder.setMessage(msg);
            builder.create().show();
        } else {
            if (activity.mProgress != null) {
                activity.mProgress.setMessage(msg);
            }
        }
    }

    /**
     * Runs the whole backup off the UI thread; the result is always null.
     */
    @Override
    protected String doInBackground(String... params) {
        return doBackup(params);
    }

    @Override
    protected void onProgressUpdate(String... message) {
        handleProgress(message);
    }

}
