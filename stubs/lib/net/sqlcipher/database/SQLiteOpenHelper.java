package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. SQLCipher's native libraries
 * cannot load on the JVM, so this opens a plain android.database.sqlite database of the same name
 * and version: the passphrase is taken and not used, and nothing is encrypted. onCreate and
 * onUpgrade receive the stand-in SQLiteDatabase. Only the members the app calls.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    private android.database.sqlite.SQLiteDatabase openedDb;
    private SQLiteDatabase wrappedDb;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    /**
     * @param password taken and not used (no encryption in this stand-in)
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        if (db != openedDb) {
            openedDb = db;
            wrappedDb = new SQLiteDatabase(db);
        }
        return wrappedDb;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
