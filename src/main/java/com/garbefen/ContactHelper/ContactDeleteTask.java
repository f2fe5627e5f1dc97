/*
 * Deletes each contact returned by the contacts query on a background thread, one lookup URI at a
 * time. deleteContacts deletes each row by its lookup key and publishes the running count, then
 * publishes "done". updateProgress on the UI thread shows each count in the activity's progress
 * dialog and hides the dialog when "done" arrives. No confirmation or summary dialog is shown.
 */
package com.garbefen.ContactHelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

class ContactDeleteTask extends AsyncTask<String, String, String> {
    final MainContactCount activity;

	ContactDeleteTask(MainContactCount activity) {
		super();
		this.activity = activity;
	}
	
	protected void handleResult(String result) {
		super.onPostExecute(result);
	}
	
	/**
	 * Only the exact string "done" hides the dialog, so count strings never end it; any other
	 * string becomes the progress text, such as "3" after the third delete.
	 */
	protected void updateProgress(String... progress) {
		super.onProgressUpdate(progress);
		if (progress[0].equals("done")) {
		    activity.hideProgress();
            return;
        } else if (activity.mProgress != null) {
            activity.mProgress.setMessage(progress[0]);
        }
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String deleteContacts(String... params) {
        ContentResolver cr = activity.getApplicationContext().getContentResolver();
        
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        int count = 0;
        while (cur != null && cur.moveToNext()) {
            
            // The lookup key addresses the contact through CONTENT_LOOKUP_URI. Delete's result is
            // ignored, so count tracks attempts rather than confirmed removals.
            String lookupString = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupString);
            cr.delete(uri, null, null);
            
            count++;            
            publishProgress("" + count);
            
        }
        if (cur != null) {
            cur.close();
        }
        // Sent after the loop even when the query returned null or no rows, so the progress dialog
        // still gets hidden.
        publishProgress("done");
        return "";
    }

    @Override
    protected String doInBackground(String... params) {
        return deleteContacts(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }
    	
}
