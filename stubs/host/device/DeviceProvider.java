/*
 * Serves the contacts, call log, SIM and SMS URIs from one static in-memory SQLite database that
 * onCreate builds, so the static add helpers and every query need the provider created first.
 * Query, insert and delete map each matched URI to a table or view and join its fixed filter with
 * the caller's selection. Write methods notify the touched URI, plus the contacts list for any
 * contacts write.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's system providers the app reads: contacts ({@code com.android.contacts}), call log
 * ({@code call_log}), SIM ({@code icc}, path adn) and SMS ({@code sms}). A stand-in for the tests and the start: one
 * in-memory SQLite database serves the URIs, columns and selections the app uses; selections are passed to SQLite.
 * Contacts are one raw contact each (no aggregation); a contact's display name is its name row's data1 (filled from
 * data2/data3 when absent).
 */
public class DeviceProvider extends ContentProvider {
    public static final String AUTHORITIES = "com.android.contacts;call_log;icc;sms";

    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri ADN_URI = Uri.parse("content://icc/adn");

    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    private static final int CONTACT_LOOKUP = 3;
    private static final int CONTACT_PHOTO = 4;
    private static final int RAW_CONTACTS = 5;
    private static final int DATA = 6;
    private static final int PHONES = 7;
    private static final int EMAILS = 8;
    private static final int POSTALS = 9;
    private static final int CALLS = 10;
    private static final int ADN = 11;
    private static final int SMS = 12;
    private static final int SMS_INBOX = 13;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
        MATCHER.addURI("com.android.contacts", "contacts/lookup/*", CONTACT_LOOKUP);
        MATCHER.addURI("com.android.contacts", "contacts/lookup/*/#", CONTACT_LOOKUP);
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/emails", EMAILS);
        MATCHER.addURI("com.android.contacts", "data/postals", POSTALS);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("icc", "adn", ADN);
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "inbox", SMS_INBOX);
    }

    /** Rows of one contact's data, joined through its raw contact. */
    private static final String CONTACT_DATA = "FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
            + " WHERE r.contact_id = c._id AND d.mimetype = ";

    /**
     * The lookup key here is just "c" followed by the contact id, and sort_key is the display name
     * itself, while the platform's lookup keys are opaque strings built otherwise. The calls, adn
     * and sms tables carry only the columns listed, so a projection naming any other column of the
     * platform's call log or SMS tables fails here.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
                    + " data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)",
            "CREATE VIEW view_contacts AS SELECT _id, display_name, display_name AS sort_key, lookup, photo_id,"
                    + " has_phone_number FROM (SELECT c._id AS _id, 'c' || c._id AS lookup,"
                    + " (SELECT d.data1 " + CONTACT_DATA + "'" + StructuredName.CONTENT_ITEM_TYPE + "'"
                    + " ORDER BY d._id LIMIT 1) AS display_name,"
                    + " (SELECT d._id " + CONTACT_DATA + "'" + Photo.CONTENT_ITEM_TYPE + "'"
                    + " AND d.data15 IS NOT NULL ORDER BY d._id LIMIT 1) AS photo_id,"
                    + " EXISTS (SELECT 1 " + CONTACT_DATA + "'" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                    + " FROM contacts c)",
            "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, c.display_name AS display_name,"
                    + " c.sort_key AS sort_key, c.lookup AS lookup, c.photo_id AS photo_id,"
                    + " c.has_phone_number AS has_phone_number"
                    + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " JOIN view_contacts c ON r.contact_id = c._id",
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER,"
                    + " type INTEGER, new INTEGER DEFAULT 1, duration INTEGER)",
            "CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)",
            "CREATE VIEW view_adn AS SELECT _id, name AS tag, number FROM adn",
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER,"
                    + " type INTEGER DEFAULT 1)"
    };

    private static SQLiteDatabase sDb;

    /** Adds a contact with a name row and one mobile phone row per number; returns the contact id. */
    public static long addContact(String name, String... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        for (String number : numbers) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return contactIdOf(rawId);
    }

    /** Adds an entry to the SIM's phone book. */
    public static void addSimContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("tag", name);
        values.put("number", number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ADN_URI, values);
    }

    /** Adds a call log row ({@link CallLog.Calls} type, date in ms, duration in s); returns its id. */
    public static long addCallLog(String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CallLog.Calls.CONTENT_URI, values));
    }

    /** Adds a received message, dated after every message already there, and notifies content://sms. */
    public static void addSms(String address, String body) {
        long date = System.currentTimeMillis();
        Cursor c = sDb.rawQuery("SELECT max(date) FROM sms", null);
        if (c.moveToFirst() && !c.isNull(0)) {
            date = Math.max(date, c.getLong(0) + 1);
        }
        c.close();
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SMS_URI, values);
    }

    private static long contactIdOf(long rawContactId) {
        Cursor c = sDb.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?",
                new String[]{String.valueOf(rawContactId)});
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * The device's providers exist before the app starts: the host manifest of the tests and the start
     * (target/host/AndroidManifest.xml, made by the build) declares this provider, so each new
     * application gets it, on empty tables.
     */
    @Override
    public boolean onCreate() {
        // The database lives in memory only, so all rows are lost when the application ends,
        // unlike the device's providers, which keep their data in storage.
        sDb = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            sDb.execSQL(sql);
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform's contacts, call log and SMS providers return a
        // MIME type for each URI they serve.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = null;
        String arg = null;
        String arg2 = null;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                table = "view_contacts";
                break;
            case CONTACT_ID:
                table = "view_contacts";
                where = "_id = ?";
                arg = uri.getLastPathSegment();
                break;
            case CONTACT_LOOKUP:
                table = "view_contacts";
                where = "lookup = ?";
                arg = uri.getPathSegments().get(2);
                break;
            case CONTACT_PHOTO:
                table = "view_data";
                where = "mimetype = ? AND contact_id = ?";
                arg = Photo.CONTENT_ITEM_TYPE;
                arg2 = uri.getPathSegments().get(1);
                break;
            case DATA:
                table = "view_data";
                break;
            case PHONES:
                table = "view_data";
                where = "mimetype = ?";
                arg = Phone.CONTENT_ITEM_TYPE;
                break;
            case EMAILS:
                table = "view_data";
                where = "mimetype = ?";
                arg = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
                break;
            case POSTALS:
                table = "view_data";
                where = "mimetype = ?";
                arg = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
                break;
            case CALLS:
                table = "calls";
                if (sortOrder == null) {
                    sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
                }
                break;
            case ADN:
                table = "adn";
                break;
            case SMS:
                table = "sms";
                if (sortOrder == null) {
                    sortOrder = "date DESC";
                }
                break;
            case SMS_INBOX:
                table = "sms";
                where = "type = ?";
                arg = "1";
                if (sortOrder == null) {
                    sortOrder = "date DESC";
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] args = args(arg, arg2 == null ? selectionArgs : args(arg2, selectionArgs));
        return sDb.query(table, projection, and(where, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                long contactId = sDb.insert("contacts", "_id", new ContentValues());
                ContentValues raw = new ContentValues();
                raw.put("contact_id", contactId);
                id = sDb.insert("raw_contacts", null, raw);
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
                break;
            case DATA:
                ContentValues row = new ContentValues(values);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype")) && row.get("data1") == null) {
                    // The platform fills a name row's display name from its parts.
                    String given = row.getAsString(StructuredName.GIVEN_NAME);
                    String family = row.getAsString(StructuredName.FAMILY_NAME);
                    row.put("data1", ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim());
                }
                id = sDb.insert("data", null, row);
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                break;
            case CALLS:
                id = sDb.insert("calls", null, values);
                result = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
                break;
            case ADN:
                ContentValues adn = new ContentValues();
                adn.put("name", values.getAsString("tag"));
                adn.put("number", values.getAsString("number"));
                id = sDb.insert("adn", null, adn);
                result = ContentUris.withAppendedId(ADN_URI, id);
                break;
            case SMS:
            case SMS_INBOX:
                id = sDb.insert("sms", null, values);
                result = ContentUris.withAppendedId(SMS_URI, id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                count = deleteContacts(selection, selectionArgs);
                break;
            case CONTACT_ID:
                count = deleteContacts(and("_id = ?", selection), args(uri.getLastPathSegment(), selectionArgs));
                break;
            case CONTACT_LOOKUP:
                count = deleteContacts(and("lookup = ?", selection), args(uri.getPathSegments().get(2), selectionArgs));
                break;
            case CALLS:
                count = sDb.delete("calls", selection, selectionArgs);
                break;
            case ADN:
                // The app names the SIM entry's name "tag" in its selection.
                count = sDb.delete("adn", "_id IN (SELECT _id FROM view_adn"
                        + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
                break;
            default:
                // Deletes through the SMS, data or raw contact URIs throw here, though the
                // platform's providers accept them.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CALLS) {
            // Only call log rows can be updated here; an update to contacts, data or SMS throws,
            // whereas the platform's providers accept those updates.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = sDb.update("calls", values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Deletes the matching contacts with their raw contacts and data rows. */
    private int deleteContacts(String selection, String[] selectionArgs) {
        List<String> ids = new ArrayList<>();
        Cursor c = sDb.query("view_contacts", new String[]{"_id"}, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        for (String id : ids) {
            String[] arg = {id};
            sDb.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)", arg);
            sDb.delete("raw_contacts", "contact_id = ?", arg);
            sDb.delete("contacts", "_id = ?", arg);
        }
        return ids.size();
    }

    /** Notifies the written URI, and Contacts.CONTENT_URI after a contacts write. */
    private void notifyChange(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())
                && !ContactsContract.Contacts.CONTENT_URI.equals(uri)) {
            resolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }
    }

    private static String and(String where, String selection) {
        if (where == null) {
            return selection;
        }
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(String arg, String[] selectionArgs) {
        if (arg == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = arg;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}
