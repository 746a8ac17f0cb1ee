/*
 * Shared gateway to the claim database. getInstance hands out one DBAccess holding a DBHelper,
 * openDb keeps a writable connection in a field, and the claim methods run SQL on that connection.
 * Callers must call openDb before addClaim, getAllClaim or getOneClaim, and closeDb afterwards.
 * delete opens and closes the connection itself. Rows become Claim objects by column position, so
 * the table's column order must match the order read here.
 */
package com.solroren.lm.rmsmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solroren.lm.rmsmobile.model.Claim;

import java.util.ArrayList;
import java.util.List;

public class DBAccess {
    /**
     * Created on the first getInstance call; that call's context builds the helper, and contexts
     * passed later are ignored.
     */
    private static DBAccess dbAccess;
    private SQLiteOpenHelper sqLiteOpenHelper;
    private SQLiteDatabase sqLiteDatabase;

    private DBAccess(Context context) {
        sqLiteOpenHelper = new DBHelper(context);
    }

    public static final DBAccess getInstance(Context context) {
        if (dbAccess == null) {
            dbAccess = new DBAccess(context);
        }
        return dbAccess;
    }

    public void openDb() {
        // Replaces the connection field each time; the query methods use whatever was stored last.
        sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
    }

    public void closeDb() {
        // Does nothing when openDb was never called.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    public Claim addClaim (Claim claim) {
        ContentValues values = new ContentValues();

        values.put(DBHelper.COLUMN_TYPE, claim.getType());
        values.put(DBHelper.COLUMN_DATE, claim.getDate());
        values.put(DBHelper.COLUMN_VALUE, claim.getValue());
        values.put(DBHelper.COLUMN_DESCRIPTION, claim.getDescription());
        values.put(DBHelper.COLUMN_ROUTE, claim.getRoute());
        values.put(DBHelper.COLUMN_BTA_NUMBER, claim.getBtanumber());

        // insert returns the new row id, or -1 if the insert failed; that value is written onto
        // the passed claim, which is then returned.
        claim.setClaimId(sqLiteDatabase.insert(DBHelper.TABLE_CLAIM, null, values));

        return claim;
    }

    public List<Claim> getAllClaim() {
        List<Claim> claims = new ArrayList<>();

        // Reads every row; an empty table skips the loop and returns an empty list.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + DBHelper.TABLE_CLAIM,null);
        if (cursor.moveToFirst()) {
            do {
                Claim claim = new Claim();

                // Column 0 is the id and must be integer text for parseInt; columns 1 to 6 are
                // read as type, date, value, description, route and BTA number.
                claim.setClaimId(Integer.parseInt(cursor.getString(0)));
                claim.setType(cursor.getString(1));
                claim.setDate(cursor.getString(2));
                claim.setValue(cursor.getString(3));
                claim.setDescription(cursor.getString(4));
                claim.setRoute(cursor.getString(5));
                claim.setBtanumber(cursor.getString(6));

                claims.add(claim);
            }while (cursor.moveToNext());
        }

        cursor.close();
        return claims;
    }

    public List<Claim> getOneClaim(String CLAIM_ID) {
        List<Claim> claims = new ArrayList<>();

        String selectQueryOne = "SELECT * FROM " + DBHelper.TABLE_CLAIM + " WHERE " + DBHelper.COLUMN_ID + "=?";

        // The id is bound as a query argument rather than joined into the SQL; no match yields an
        // empty list.
        Cursor cursor = sqLiteDatabase.rawQuery(selectQueryOne, new String[]{String.valueOf(CLAIM_ID)});
        if(cursor.moveToFirst()){
            do {
                Claim claim = new Claim();
                claim.setClaimId(Integer.parseInt(cursor.getString(0)));
                claim.setType(cursor.getString(1));
                claim.setDate(cursor.getString(2));
                claim.setValue(cursor.getString(3));
                claim.setDescription(cursor.getString(4));
                claim.setRoute(cursor.getString(5));
                claim.setBtanumber(cursor.getString(6));

                claims.add(claim);
            }while (cursor.moveToNext());
        }

        cursor.close();
        return claims;
    }

    public void delete(String claimId) {

        // Works without a prior openDb, but leaves the shared connection closed when it returns.
        openDb();

        String deleteQuery =  "DELETE FROM "+ DBHelper.TABLE_CLAIM + " WHERE " +DBHelper.COLUMN_ID+ "=?";

        sqLiteDatabase.execSQL(deleteQuery, new Object[]{claimId});

        closeDb();
    }
}
