/*
 * Opens the SQLCipher call-record database and creates the calls table from the shared schema SQL
 * the first time the database is created.
 */
package com.huawei.cipher.modules.call.database;

import android.content.Context;

import com.huawei.cipher.modules.call.database.util.XSPDataBaseConstant;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 通话记录数据库（calls 表）
 */
public class DataBaseSQLiteHelper extends SQLiteOpenHelper {

    public DataBaseSQLiteHelper(Context context) {
        super(context, XSPDataBaseConstant.DATABASE_NAME, null, XSPDataBaseConstant.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(XSPDataBaseConstant.DATABASE_TABLE_CALL_SQL);
    }

    /**
     * 升级时删表重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored call record, and onCreate then rebuilds an empty table
        // with the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + XSPDataBaseConstant.DATABASE_TABLE_CALL);
        onCreate(db);
    }
}
