/*
 * Keeps account-to-anonymous string pairs in a WCDB table named after a live id, creating the
 * table when constructed. Each public method fetches the database from the shared LiveCacheHelper,
 * does one operation, then closes the helper, so every call reopens the database. Saves replace
 * rows keyed by account. Reads return all rows as a map, and clearing deletes the rows but keeps
 * the table.
 */
package livemodule.db;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;

public final class AnonymousCache {
    @org.jetbrains.annotations.NotNull()
    private final LiveCacheHelper helper;
    @org.jetbrains.annotations.NotNull()
    private final java.lang.String tableName;
    /**
     * The account column is the primary key, which lets a replace overwrite an earlier row for the
     * same account.
     */
    private final java.lang.String createTableSql;
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String COLUMN_ACCOUNT = "account";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String COLUMN_ANONYMOUS = "Anonymous";
    public static final AnonymousCache.Companion Companion = new AnonymousCache.Companion();

    @org.jetbrains.annotations.NotNull()
    public final livemodule.db.LiveCacheHelper getHelper() {
        return helper;
    }

    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getTableName() {
        return tableName;
    }

    /**
     * 把map的每个key和value作为一行存数据库
     */
    public final void saveAnonymous(@org.jetbrains.annotations.NotNull()
    java.util.HashMap<java.lang.String, java.lang.String> anonymous) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // If the database is not open, nothing is written, but the helper is still closed below.
        if (db.isOpen()) {
            // Each entry becomes its own REPLACE; an empty map writes no rows.
            for (String key : anonymous.keySet()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ACCOUNT, key);
                values.put(COLUMN_ANONYMOUS, anonymous.get(key));
                // REPLACE removes any existing row with the same account before inserting, so
                // saving an account twice keeps only the latest value.
                db.replace(quoteIdentifier(tableName), null, values);
            }
        }
        helper.close();
    }

    public final void saveAnonymous(@org.jetbrains.annotations.NotNull()
    java.lang.String account, @org.jetbrains.annotations.NotNull()
    java.lang.String anonymous) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ACCOUNT, account);
            values.put(COLUMN_ANONYMOUS, anonymous);
            db.replace(quoteIdentifier(tableName), null, values);
        }
        helper.close();
    }

    @org.jetbrains.annotations.NotNull()
    public final java.util.HashMap<java.lang.String, java.lang.String> getAnonymous() {
        // Because account is unique, each row yields a distinct map key, and the map is empty when
        // the table has no rows.
        Cursor cursor = helper.getWritableDatabase().rawQuery("select * from " + quoteIdentifier(tableName), null);
        HashMap<String, String> map = new HashMap<>();
        while (cursor.moveToNext()) {
            String account = cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT));
            String anonymous = cursor.getString(cursor.getColumnIndex(COLUMN_ANONYMOUS));
            map.put(account, anonymous);
        }
        // The cursor is closed before the helper so the query is released before the database
        // closes.
        cursor.close();
        helper.close();
        return map;
    }

    public final void clearAnonymous() {
        // Removes every row; the table stays and later saves need no re-creation.
        helper.getWritableDatabase().execSQL("DELETE FROM " + quoteIdentifier(tableName));
        helper.close();
    }

    /**
     * 表名里含有 liveId，作为 SQL 标识符时加引号转义
     */
    private static java.lang.String quoteIdentifier(java.lang.String name) {
        // Doubles any embedded quote and wraps the result in quotes, so LiveAnonymousCache_a"b
        // becomes "LiveAnonymousCache_a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public AnonymousCache(@org.jetbrains.annotations.NotNull()
    java.lang.String liveId) {
        super();
        helper = LiveCacheHelper.Companion.get();
        // Instances built with the same liveId share one table and see each other's rows.
        tableName = "LiveAnonymousCache_" + liveId;
        createTableSql = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName)
                + " (account TEXT PRIMARY KEY ,Anonymous TEXT);";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(createTableSql);
        // Closes the database handle directly right after creating the table, rather than through
        // helper.close.
        db.close();
    }

    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
