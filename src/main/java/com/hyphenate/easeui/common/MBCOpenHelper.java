/*
 * Lazily builds a single WCDB SQLiteOpenHelper at schema version 10, whose database file name
 * joins the stored account name, the current theme keyword and ".db". onCreate only logs and
 * onUpgrade is empty, so this class creates and migrates no tables. closeDB clears the singleton,
 * and the next getInstance builds a helper that reads the name again from the account and theme
 * current at that time.
 */
package com.hyphenate.easeui.common;

import android.content.Context;

import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.CommonKeys;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import app.util.LogUtils;
import app.util.PreferenceHelper;

public class MBCOpenHelper extends SQLiteOpenHelper {
    private static MBCOpenHelper instance;

    private static final int DATABASE_VERSION = 10;

    private MBCOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static MBCOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MBCOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    // One database file per stored account and theme
    private static String getUserDatabaseName() {
        return PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.accountName, "") + ThemeHolder.getLordefenTheme().getThemeKeyWord() + ".db";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.db("SQLite", "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public void closeDB() {
        if (instance != null) instance = null;
    }
}
