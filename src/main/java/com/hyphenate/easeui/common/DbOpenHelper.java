/*
 * Shares one SQLiteDatabase handle from MBCOpenHelper across callers by counting opens. Each get
 * call adds one to the count, and only the call that lifts it from 0 to 1 opens the database; each
 * close() subtracts one, and only the drop to 0 closes it, so every get needs one matching close.
 * closeDB closes the database at once, whatever the count, and clears both singletons.
 */
package com.hyphenate.easeui.common;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DbOpenHelper {
    private static DbOpenHelper instance;

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static MBCOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper();
            mDatabaseHelper = MBCOpenHelper.getInstance(context);
        }
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            initializeInstance(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // The first caller fixes the mode: a getWritableDatabase made while the count is above 0
        // gets the handle an earlier getReadableDatabase opened.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDB() {
        if (mDatabase != null) mDatabase.close();
        if (instance != null) instance = null;

        mDatabaseHelper.closeDB();
    }

    public synchronized void close() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mDatabase != null) mDatabase.close();
        }
    }
}
