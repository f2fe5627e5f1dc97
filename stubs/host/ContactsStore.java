/*
 * Stand-in for the phone's contacts store (authority com.android.contacts), which Robolectric
 * lacks; not the real provider. Backed by SQLite, it serves only the calls the app makes: one
 * contact per raw contact, its name and numbers kept as data rows.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsStore extends ContentProvider {
	private static final int CONTACTS = 1;
	private static final int CONTACT_BY_LOOKUP = 2;
	private static final int PHONES = 3;
	private static final int RAW_CONTACTS = 4;
	private static final int DATA = 5;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		uriMatcher.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_BY_LOOKUP);
		uriMatcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		uriMatcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		uriMatcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " account_type TEXT, account_name TEXT,"
						+ " times_contacted INTEGER NOT NULL DEFAULT 0,"
						+ " last_time_contacted INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, data1 TEXT)");
				db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id,"
						+ " (SELECT data1 FROM data WHERE raw_contact_id = r._id"
						+ " AND mimetype = 'vnd.android.cursor.item/name') AS display_name,"
						+ " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id"
						+ " AND mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number,"
						+ " times_contacted, last_time_contacted, CAST(r._id AS TEXT) AS lookup"
						+ " FROM raw_contacts r");
				db.execSQL("CREATE VIEW phones AS SELECT _id, raw_contact_id AS contact_id, data1"
						+ " FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2'");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case PHONES:
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		default:
			// Only these two uris are served here; the platform's contacts provider also answers
			// many others, such as raw contacts and data.
			throw new IllegalArgumentException("query not served: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (uriMatcher.match(uri)) {
		case RAW_CONTACTS:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", null, values));
		case DATA:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
		default:
			throw new IllegalArgumentException("insert not served: " + uri);
		}
	}

	/** Deletes the contact whose lookup key, its raw contact's id, ends the uri. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) != CONTACT_BY_LOOKUP) {
			throw new IllegalArgumentException("delete not served: " + uri);
		}
		// The lookup key here is the raw contact id as text, whereas the platform's lookup keys
		// are opaque strings.
		String[] id = { uri.getLastPathSegment() };
		db.delete("data", "raw_contact_id = ?", id);
		return db.delete("raw_contacts", "_id = ?", id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Always throws here, while the platform's provider updates rows.
		throw new UnsupportedOperationException("update not served: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every uri here; the platform's provider names MIME types for its uris.
		return null;
	}
}
