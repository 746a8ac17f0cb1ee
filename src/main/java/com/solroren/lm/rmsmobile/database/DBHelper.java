/*
 * Names the claim table, its columns and the database file that DBAccess builds its SQL from, and
 * opens that file through SQLiteAssetHelper, which supplies the database from the app's assets
 * instead of creating tables in code.
 */
package com.solroren.lm.rmsmobile.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBHelper extends SQLiteAssetHelper {

    public static final String TABLE_CLAIM = "claim";
    public static final String COLUMN_ID = "claimId";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ROUTE = "route";
    public static final String COLUMN_BTA_NUMBER = "bta_number";

    public static final String DB_NAME = "rmsclaim.db";
    public static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
    }
}
