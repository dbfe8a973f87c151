package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native libraries
 * cannot load on the JVM, so this hands every call on to a plain android.database.sqlite
 * database: the passphrase given to SQLiteOpenHelper.getWritableDatabase is taken and not used,
 * and nothing is encrypted. Only the members the app calls.
 */
public class SQLiteDatabase {

    /**
     * Passed as null by the app; kept for the constructor signature of SQLiteOpenHelper.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Loads nothing: there are no native libraries in this stand-in.
     */
    public static void loadLibs(Context context) {
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy, String limit) {
        android.database.Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
        return cursor == null ? null : new Cursor(cursor);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * The framework cursor seen through the net.sqlcipher.Cursor interface.
     */
    private static class Cursor extends CursorWrapper implements net.sqlcipher.Cursor {
        Cursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
