/*
 * Exposes one SQLCipher-encrypted table of calls through Android's ContentProvider interface. Each
 * operation opens the database lazily through getDatabase. Every write then calls notifyChange,
 * which alerts observers of the given URI and of the platform call log URI. Cursors from query are
 * registered for that same notification, so a list showing them reloads after an insert, update or
 * delete.
 */
package com.huawei.cipher.modules.call.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.CallLog;

import com.huawei.cipher.modules.call.database.util.XSPDataBaseConstant;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * provider for history calls
 */
public class CallsContentProvider extends ContentProvider {
	
	public static final String AUTHORITY = "com.huawei.cipher.modules.call.database.CallsContentProvider";
	private static final int CALLS = 1;
	private static final int CALLS_ID = 2;
	private static final UriMatcher URI_MATCHER;
	private DataBaseSQLiteHelper dataBaseSQLiteHelper;
	
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// "calls" matches the whole table and "calls/<number>" matches one row. Only getType and
		// delete consult the matcher.
		URI_MATCHER.addURI(AUTHORITY, "calls", CALLS);
		URI_MATCHER.addURI(AUTHORITY, "calls/#", CALLS_ID);
	}

	@Override
	public String getType(Uri uri) {
		String result = null;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case CALLS:
			result = "vnd.android.cursor.dir/calls";
			break;
		case CALLS_ID:
			result = "vnd.android.cursor.item/calls";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return result;
	}

	@Override
	public boolean onCreate()
	{
		// Nothing is opened here; the database is created on first use in getDatabase.
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = getDatabase();
		ContentValues nvalues = new ContentValues(values);
		// The row goes into the calls table whatever the URI. A rowId of -1 means failure, in
		// which case null is returned, but observers are still notified.
		long rowId = db.insert(XSPDataBaseConstant.DATABASE_TABLE_CALL, null, nvalues);
		if (rowId > 0) {
			result = ContentUris.withAppendedId(uri, rowId);
		}
		notifyChange(uri);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase();
		int count = 0;
		int matchedUriId = URI_MATCHER.match(uri);
		switch (matchedUriId) {
		case CALLS:
			// Only the table URI is accepted; an item URI throws. With a null selection, SQLite
			// deletes every row.
			count = db.delete(XSPDataBaseConstant.DATABASE_TABLE_CALL, selection,
					selectionArgs);
			notifyChange(uri);
			return count;
		default:
			throw new UnsupportedOperationException("Cannot delete that URL: "
					+ uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = getDatabase();
		// The URI is not matched here, so an id in a "calls/#" URI does not narrow the query;
		// filtering comes only from selection.
		Cursor c = db
				.query(XSPDataBaseConstant.DATABASE_TABLE_CALL, projection, selection,
						selectionArgs, null, null, sortOrder,
						null);
	    if ( c != null )
	    {
	        // Lets a later notifyChange on this URI mark the cursor as changed.
	        c.setNotificationUri(getContext().getContentResolver(), uri);
	    }
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase();
		int ret = db.update(XSPDataBaseConstant.DATABASE_TABLE_CALL, values, selection, selectionArgs);
		notifyChange(uri);
		return ret;
	}

	private void notifyChange(Uri uri )
	{
		ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(uri, null);
		// Also notifies the platform call log URI, so observers watching the system call log
		// refresh as well.
		cr.notifyChange(CallLog.Calls.CONTENT_URI, null);
	}

	private synchronized SQLiteDatabase getDatabase() {
		// The method is synchronized, so loadLibs and the helper are set up once even if several
		// calls arrive together.
		if (dataBaseSQLiteHelper == null) {
			SQLiteDatabase.loadLibs(getContext());
			dataBaseSQLiteHelper = new DataBaseSQLiteHelper(getContext());
		}
		// The argument is the passphrase that net.sqlcipher uses to open the encrypted database.
		return dataBaseSQLiteHelper.getWritableDatabase("calls");
	}
}
