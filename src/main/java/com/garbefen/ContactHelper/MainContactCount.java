/*
 * Main screen that counts the device's contacts. loadContacts walks every row of the contacts
 * provider, tallies the total, the rows with a phone number and the rows with a last-contact
 * value, and groups display names by their times-contacted number. The groups become
 * FrequencyEntry rows, most-contacted first, in a list whose taps fill selectedNamesText. The
 * backup, send and restore buttons share backupPath and restorePath with their listeners. The
 * options menu opens the about screen, exits, or confirms deleting all contacts.
 */
package com.garbefen.ContactHelper;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Main activity class, to display contact frequency statistics info page
 */
public class MainContactCount extends BaseActivity
{
	static String LOG_TAG = "ContactHelper";

	int totalCount;
	/**
	 * Set in onCreate to the external storage root plus contacts_<year>_<month>_<day>.csv.
	 * SendClickListener checks for this file and sends it.
	 */
	String backupPath = "";

	/**
	 * Full path of the file picked for restore, set by RestoreFileSelectListener.
	 */
	String restorePath = "";

	int phoneNumberCount;
	int recentContactCount;
	TextView totalText;
	TextView haveTelCountText;
	Button backupButton;
	Button sendButton;
	Button restoreButton;

	TextView recentCountText; 
	TextView hintText;
	ListView listView;

	TextView selectedNamesText;

	ContactBackupTask exportTask;

	/**
	 * Maps each times-contacted value to how many contacts have it. Rebuilt on each load.
	 */
	Hashtable frequencyCounts;
	/**
	 * Maps each times-contacted value to the display names that have it. Its keys match those of
	 * frequencyCounts.
	 */
	Hashtable namesByFrequency;

	/**
	 * Create option menu (about, exit, delete all)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The order values equal the ids, so delete all (997) is listed first even though it is
		// added last.
		menu.add(0, 998, 998, this.getString(R.string.about));
		menu.add(0, 999, 999, this.getString(R.string.exit));
		menu.add(0, 997, 997, this.getString(R.string.deleteall));

		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, 
			final MenuItem item)
	{
		// Items are matched by title text rather than by id, so each title string must stay
		// distinct.
		if (this.getString(R.string.exit).equals(item.getTitle()))
		{
			this.finish();
		}
		else if (this.getString(R.string.about).equals(item.getTitle()))
		{
			Intent i = new Intent(this, AboutActivity.class);
			this.startActivity(i);
		}
		else if (this.getString(R.string.deleteall).equals(item.getTitle()))
		{
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(this.getString(R.string.information));
			ad.setMessage(this.getString(R.string.deleteall));
			ad.setPositiveButton(this.getString(R.string.ok), 
					new DeleteAllConfirmListener(this));
			ad.setNegativeButton(this.getString(R.string.cancel),
					new CancelDeleteListener(this));
			ad.create().show();
		}
		return true;
	}

	private Button createSendButton() 
	{
		Button sendButton = new Button(this);

		sendButton.setText(getString(R.string.send)); 
		sendButton.setOnClickListener(new SendClickListener(this)); 
		return sendButton; 
	}

	private Button createRestoreButton()
	{
		Button restoreButton = new Button(this);

		restoreButton.setText(this.getString(R.string.restore)); 
		restoreButton.setOnClickListener(new RestoreClickListener(this, restoreButton));
		return restoreButton;
	}

	private Button createBackupButton()
	{
		Button backupButton = new Button(this);

		backupButton.setText(this.getString(R.string.backup));
		backupButton.setOnClickListener(new BackupClickListener(this, backupButton));
		return backupButton;
	}

	private void updateTotalCount()
	{
		totalCount = loadContacts();
		totalText.setText((this.getString(R.string.total) + totalCount));
	}

	/**
	 * Load all contact info from system, this includes contact's name,
	 * whether it has a phone number and contacted-times information.
	 */
	private int loadContacts()
	{
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		ContentResolver cr = getContentResolver();    
		// A null cursor skips the loop and gives a count of zero with empty groups.
		Cursor cursor = cr.query(uri, null, null, null, null);

		int conCount = 0;
		phoneNumberCount = 0;
		recentContactCount = 0;
		frequencyCounts = new Hashtable();
		namesByFrequency = new Hashtable();

		while (cursor != null && cursor.moveToNext())
		{
			conCount++;
			int lastContactColumn =  cursor.getColumnIndex( 
					ContactsContract.Contacts.LAST_TIME_CONTACTED);
			if (lastContactColumn >= 0) 
			{
				String lastContact = cursor.getString(lastContactColumn);
				// Any non-null value longer than two characters counts as recent, so "0" or an
				// empty value does not.
				if (lastContact != null && lastContact.length() > 2){
					recentContactCount++;
				}
			}

			int hasTelNumColumn =  cursor.getColumnIndex( 
					ContactsContract.Contacts.HAS_PHONE_NUMBER);
			if (hasTelNumColumn >= 0)
			{
				// The flag comes back as text, for example "1", and any value above 0 counts.
				int hasTelNum = Integer.parseInt(cursor.getString(hasTelNumColumn));
				if (hasTelNum > 0)
				{
					phoneNumberCount++;
				}
			}

			String displayName = "";
			int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);  
			if (nameColumn >= 0)
			{
				displayName = cursor.getString(nameColumn);
			}
			int timesContactedColumn = cursor.getColumnIndex(ContactsContract.Contacts.TIMES_CONTACTED);
			if (timesContactedColumn >= 0)
			{
				int timesContacted = Integer.parseInt(cursor.getString(timesContactedColumn));
				// The first contact with a given value creates a count of 1 and an empty name
				// list, and later ones increment the count. In both cases the name is added next,
				// so each list's size equals its count. For example, values 3, 0, 3 give counts
				// {0: 1, 3: 2}.
				if (!this.frequencyCounts.containsKey(new Integer(timesContacted)))
				{
					this.frequencyCounts.put(new Integer(timesContacted), new Integer(1));
					this.namesByFrequency.put(new Integer(timesContacted), new ArrayList());
				}
				else
				{
					Integer count = (Integer)this.frequencyCounts.get(new Integer(timesContacted));
					this.frequencyCounts.put(new Integer(timesContacted), new Integer(count.intValue() + 1));
				}
				((ArrayList) this.namesByFrequency.get(new Integer(timesContacted))).add(displayName);
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		this.haveTelCountText.setText(this.getString(R.string.have_tel_number_count) + 
				" " + this.phoneNumberCount);
		this.recentCountText.setText(this.getString(R.string.recent_contact_number) + 
				" " + recentContactCount);

		Integer[] frequencies = new Integer[this.frequencyCounts.size()];
		this.frequencyCounts.keySet().toArray(frequencies);
		// Sorting the keys ascending and walking them backwards puts the highest times-contacted
		// value first, so with keys 0 and 3 the row for 3 comes first.
		Arrays.sort(frequencies);

		// most frequently contacted first
		ArrayList dataList = new ArrayList(this.frequencyCounts.size());
		for (int i = frequencies.length - 1; i >= 0; i--)
		{
			FrequencyEntry fe = new FrequencyEntry(this);
			fe.setCount(((Integer)this.frequencyCounts.get(frequencies[i])).intValue());
			fe.setTimes(frequencies[i].intValue());
			fe.setContactNames((ArrayList)this.namesByFrequency.get(frequencies[i]));
			dataList.add(fe);
		}		

		// The adapter shows each entry through FrequencyEntry.toString, in the R.id.text view of
		// the row layout.
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.lv_count_contacted,
				R.id.text, dataList.toArray());

		this.listView.setAdapter(adapter);

		// The total counts every row, including rows without a times-contacted column.
		return conCount;
	}

	/* (non-Javadoc)
	 * @see com.garbefen.ContactHelper.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.exportTask = new ContactBackupTask(this);
		// The trailing slash lets the file name be appended directly below.
		this.backupPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		this.totalText = new TextView(this);
		this.totalText.setTextSize(16);

		ll.addView(this.totalText);

		this.haveTelCountText = new TextView(this);
		this.haveTelCountText.setTextSize(16);

		ll.addView(this.haveTelCountText);

		this.recentCountText = new TextView(this);
		this.recentCountText.setTextSize(16);
		ll.addView(recentCountText);

		selectedNamesText = new TextView(this);
		selectedNamesText.setTextSize(14);
		ll.addView(selectedNamesText);
		selectedNamesText.setPadding(2, 2, 2, 2);

		LinearLayout llLV = new LinearLayout(this);

		this.listView = new ListView(this);
		llLV.addView(this.listView);
		// Weight 1 lets the list take the space left between the text views and the button row.
		llLV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT, 
				1f));
		ll.addView(llLV);

		this.listView.setOnItemClickListener(new ContactItemClickListener(this));

		this.hintText = new TextView(this);
		this.hintText.setTextSize(14);
		this.hintText.setPadding(1, 1, 1, 1);
		ll.addView(this.hintText);

		LinearLayout llSysOper = new LinearLayout(this);
		llSysOper.setOrientation(LinearLayout.HORIZONTAL);
		this.backupButton = createBackupButton();
		llSysOper.addView(this.backupButton);

		sendButton = createSendButton();
		llSysOper.addView(sendButton);
		this.restoreButton = createRestoreButton();
		llSysOper.addView(this.restoreButton);


		ll.addView(llSysOper);

		TextView backupFileNameLabel = new TextView(this);
		backupFileNameLabel.setTextSize(14);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH starts at 0, hence the +1. Numbers are not padded, so month 3, day 5 ends
		// in _3_5.csv.
		String filename = "contacts_" + c.get(Calendar.YEAR) + "_" + 
			(c.get(Calendar.MONTH) + 1) + "_" +
			c.get(Calendar.DAY_OF_MONTH) + ".csv";
		backupPath += filename;
		backupFileNameLabel.setText(backupPath);
		ll.addView(backupFileNameLabel);

		// The container goes into the layout before refreshAd adds a banner to it.
		ll.addView(this.adContainer);
		refreshAd(false);
		// Runs after every view that loadContacts writes to has been created.
		this.updateTotalCount();

		this.setContentView(ll);

		// Needs prefs, which super.onCreate opened.
		initUserId();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
