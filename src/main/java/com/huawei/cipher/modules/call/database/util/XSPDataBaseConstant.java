package com.huawei.cipher.modules.call.database.util;

/**
 * define database constants
 */
public class XSPDataBaseConstant
{
    /**
     * database version
     */
    public static final int VERSION = 1;

    /**
     * database name
     */
    public static final String DATABASE_NAME = "cipher_calls_db";

    /**
     * database table name for calls
     */
    public static final String DATABASE_TABLE_CALL = "calls";
    /**
     * database table for calls
     */
    public static final String DATABASE_TABLE_CALL_SQL = "create table calls "
    		+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, call_id INTEGER,"
    		+ "number TEXT,name TEXT,date INTEGER,duration INTEGER,type INTEGER,"
    		+ "new INTEGER,contact_id TEXT DEFAULT '-1')";
}
