/*
 * Reads a CSV file written by ContactBackupTask and inserts each name and number whose display
 * name is not already present. restoreContacts skips the header and splits each line into name and
 * number, unquoting names the backup quoted. It then checks contactExists and calls insertContact,
 * which applies a three-operation batch creating a raw contact with phone and name rows. Progress
 * and the final count of applied inserts reach handleProgress on the UI thread. There a "Toast:"
 * message hides the progress dialog and shows a summary whose OK button re-enables restore.
 */
package com.garbefen.ContactHelper;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ContactRestoreTask extends AsyncTask<String, String, String> {

    /**
     * The owning activity, read for its restore path, resolver, strings and dialogs;
     * RestoreDialogListener reaches the restore button through it.
     */
    final MainContactCount activity;

    /** A name quoted by the backup, with its quotes doubled, and the comma after it. */
    private static final Pattern QUOTED_NAME = Pattern.compile("\"((?:[^\"]|\"\")*)\",");

    ContactRestoreTask(MainContactCount activity) {
        super();
        this.activity = activity;
    }

    private void publishMessage(String message) {
        publishProgress(message);
    }

    /**
     * Blank names and null numbers are skipped, but an empty number is still inserted. Returns
     * whether the batch was applied; failures are printed.
     */
    private boolean insertContact(String name, String contactPhoneStr) {
        // restoreContacts passes both values already trimmed, so a name made only of spaces
        // arrives empty and is rejected here.
        if (name == null || contactPhoneStr == null || name.trim().equals("")) {
            return false;
        }

        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

        // 创建新的Raw Contact，ACCOUNT_NAME 和 ACCOUNT_TYPE 属性设为空
        int rawContactInsertIndex = cpo.size();
        // This raw-contact insert sits at batch index 0. The phone and name rows use
        // withValueBackReference to that index to take the id it generates, so it must stay first
        // in the list.
        cpo.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        // 封装新raw contact下的 Phone 属性
        cpo
                .add(ContentProviderOperation
                		.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                        		ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(
                        		ContactsContract.CommonDataKinds.Phone.NUMBER,
                        		contactPhoneStr)
                        .build());

        // 添加对应姓名数据
        cpo.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        	rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                		name)
                .build());
        // Any exception from applyBatch is printed and yields false, so restoreContacts leaves
        // that line out of realCount.
        try {
            activity.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, cpo);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Asks the provider for any contact whose display name equals name exactly. A null name counts
     * as existing and so is never inserted; a failed query counts as absent, so that line would be
     * inserted.
     */
    private boolean contactExists(String name) {
        if (name == null) {
            return true;
        }
        Cursor cur = null;
        try {
            cur = activity.getApplicationContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone._ID}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
            if (cur.moveToFirst()) {
                return true;
            }
            return false;
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            if(cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Uses the same protocol as the backup task. A "Toast:" message closes the progress dialog and
     * shows a summary whose OK button re-enables restore through RestoreDialogListener; other
     * messages only update the progress text.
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
            builder.setPositiveButton(activity.getString(R.string.ok), new RestoreDialogListener(this));
            builder.setMessage(msg);
            builder.create().show();
        } else {
            if (activity.mProgress != null) {
                activity.mProgress.setMessage(msg);
            }
        }
    }

    /**
     * Returns null in every case; results reach the UI only through published messages.
     */
    protected String restoreContacts(String... params) {
        File f = new File(activity.restorePath);
        
        if (!f.exists() || !f.isFile() || !f.canRead()) {
            Log.d(MainContactCount.LOG_TAG, "file error:" + activity.restorePath);
            // The summary reports no inserts, which also hides the progress dialog.
            publishMessage("Toast:" + activity.getString(R.string.restore_finish).replace("$count", "0"));
            return null;
        }
        BufferedReader reader = null;
        int contactCount = 0;
        int realCount = 0;
        String contactStr = "";
        try {
            reader = new BufferedReader(new FileReader(f));
            // the first line is legend, should skip
            contactStr = reader.readLine();
            // An empty file leaves contactStr null, so the loop is skipped and the summary reports
            // 0.
            if (contactStr != null) {
                contactStr = reader.readLine();
            }
            while (contactStr != null) {
                // contactCount covers every data line, malformed ones included, while realCount
                // covers only applied inserts.
                contactCount++;
                publishMessage(activity.getString(R.string.processing).replace("$count", contactCount + ""));
                String contactIndexStr = ",";
                // Splits at the first comma, or at the one after a quoted name. "Ann (2),222" gives
                // name "Ann (2)" and number "222"; "\"Lee, Ann\",111" gives "Lee, Ann" and "111".
                Matcher quoted = QUOTED_NAME.matcher(contactStr);
                boolean isQuoted = quoted.lookingAt();
                // For a quoted name the split index is the comma the pattern consumed. For "\"Lee,
                // Ann\",111", end() is 11, so index is 10, the comma after the closing quote.
                int index = isQuoted ? quoted.end() - 1 : contactStr.indexOf(contactIndexStr);
                // A line with no comma, such as a bare name, is logged and skipped but still
                // counted in contactCount.
                if (index < 0) {
                    Log.d(MainContactCount.LOG_TAG, "error line:" + contactStr);
                    contactStr = reader.readLine();
                    continue;
                }

                // Doubled quotes inside a quoted name collapse back to one, reversing csvName.
                String name = (isQuoted ? quoted.group(1).replace("\"\"", "\"") : contactStr.substring(0, index)).trim();
                // The number is everything after the split comma, so any later comma stays inside
                // the number text.
                String contactPhoneStr = contactStr.substring(index + contactIndexStr.length()).trim();
                
                // Only names with no existing contact of that exact display name are inserted. A
                // backup's "Ann (2)" line therefore becomes its own contact named Ann (2).
                if (!contactExists(name)) {
                    Log.d(MainContactCount.LOG_TAG, "insert contact:" + name + "," + contactPhoneStr);
                    if (insertContact(name, contactPhoneStr)) {
                        realCount++;
                    }
                }

                contactStr = reader.readLine();
            }
            // Reached only when every line was read. On the error paths the catch blocks close the
            // reader instead, and control still falls through to the summary.
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reports realCount, the inserts actually applied, not the number of lines read.
        publishMessage("Toast:" + activity.getString(R.string.restore_finish).replace("$count", realCount+""));

        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return restoreContacts(params);
    }

    @Override
    protected void onProgressUpdate(String... message) {
        handleProgress(message);
    }

}
