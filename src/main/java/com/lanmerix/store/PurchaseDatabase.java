/*
 * Wraps a SQLiteOpenHelper over one single-column table whose primary key is the product id. The
 * helper creates the table the first time a database is opened, not in the constructor. Writes go
 * through addPurchasedItem, reads through a cursor over the whole table, and close releases the
 * helper.
 */
package com.lanmerix.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchased items, kept in SQLite. The "_id" column holds the SKU.
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final String PURCHASED_ITEMS_TABLE = "purchased";

    private final SQLiteOpenHelper mHelper;

    public PurchaseDatabase(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would leave the existing table
        // unchanged.
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE
                        + " (_id TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Records a purchased item; one already recorded stays as it is. */
    public void addPurchasedItem(String productId) {
        // The primary key plus INSERT OR IGNORE turns a repeat purchase into a no-op, so restoring
        // the same item twice leaves one row.
        mHelper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO " + PURCHASED_ITEMS_TABLE
                + " VALUES (?)", new Object[] { productId });
    }

    public Cursor queryAllPurchasedItems() {
        // Returns every row with all columns; the caller owns the cursor and must close it.
        return mHelper.getReadableDatabase().query(PURCHASED_ITEMS_TABLE, null, null, null, null,
                null, null);
    }

    public void close() {
        mHelper.close();
    }
}
