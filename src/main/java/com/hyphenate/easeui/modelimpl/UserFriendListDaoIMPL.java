/*
 * Keeps UserInfo rows in one table keyed by account; the constructor creates the table if it is
 * absent. Writes go through replace, update and delete, with the account as a bound argument.
 * Reads all pass through query, which maps every column of each row into a new UserInfo and
 * returns an empty list when nothing matches. toValues is the inverse mapping: the two must list
 * the same columns, with allowLive stored as 1 or 0. Each method closes the helper when it is
 * done, so no database handle is kept between calls.
 */
package com.hyphenate.easeui.modelimpl;

import android.content.ContentValues;
import android.content.Context;

import com.hyphenate.easeui.common.DbOpenHelper;
import com.hyphenate.easeui.model.UserFriendListDao;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.user.UserInfo;
import app.util.LogUtils;

/**
 * Data access for UserFriendListTable, the cached friends (the user's own row among them). Each
 * call opens the shared helper and closes it before returning.
 */
public class UserFriendListDaoIMPL implements UserFriendListDao {

    private DbOpenHelper helper;

    public UserFriendListDaoIMPL(Context context) {
        helper = DbOpenHelper.getInstance(context);
        // The account column is the primary key, which lets insertUserFriend's replace overwrite
        // an existing friend instead of adding a second row. IF NOT EXISTS leaves an existing
        // table as it was, so a column added to this statement is not added to a table already on
        // the device.
        helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ACCOUNT + " TEXT PRIMARY KEY , "
                + COLUMN_NAME + " TEXT , "
                + COLUMN_AVATAR + " TEXT , "
                + COLUMN_STAR + " INTEGER , "
                + COLUMN_REMARK + " TEXT , "
                + COLUMN_SIGNATURE + " TEXT , "
                + COLUMN_GENDER + " TEXT , "
                + COLUMN_SELF_REMARK + " TEXT , "
                + COLUMN_YM_ACCOUNT + " TEXT , "
                + COLUMN_ALLOW_LIVE + " INTEGER , "
                + COLUMN_QR_CODE + " TEXT);");
        helper.close();
    }

    @Override
    public List<UserInfo> getUserFriends() {
        return query("select * from " + TABLE_NAME, null);
    }

    /**
     * Replaces the row of the same account.
     */
    @Override
    public void insertUserFriend(UserInfo userInfo) {
        LogUtils.db("插入好友", userInfo.getAccount());
        SQLiteDatabase db = helper.getWritableDatabase();
        // replace deletes any row with the same account and then inserts these values. Fields the
        // UserInfo leaves null become NULL rather than keeping their old values.
        db.replace(TABLE_NAME, null, toValues(userInfo));
        helper.close();
    }

    @Override
    public void updateUserFriend(UserInfo userInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Changes nothing when no row has this account; unlike insertUserFriend, it never creates
        // one.
        db.update(TABLE_NAME, toValues(userInfo), COLUMN_ACCOUNT + " = ?", new String[]{userInfo.getAccount()});
        helper.close();
    }

    @Override
    public void insertUserFriends(List<UserInfo> list) {
        // A null list is ignored. Each friend is written by its own insertUserFriend call, opening
        // and closing the helper each time with no shared transaction. If one write throws, the
        // friends before it stay written.
        if (list == null) {
            return;
        }
        for (UserInfo userInfo : list) {
            insertUserFriend(userInfo);
        }
    }

    @Override
    public UserInfo getUserFriendByID(String friendID) {
        List<UserInfo> users = query("select * from " + TABLE_NAME + " where " + COLUMN_ACCOUNT + " = ?", new String[]{friendID});
        // Account is the primary key, so at most one row matches. The method returns null when
        // none does.
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public void deleteUserFriend(String friendID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_ACCOUNT + " = ?", new String[]{friendID});
        helper.close();
    }

    /**
     * Friends whose name or remark contains the keyword.
     */
    @Override
    public List<UserInfo> searchFriends(String keyword) {
        // The keyword is a bound argument, so a % or _ inside it still acts as a LIKE wildcard.
        // "an" becomes "%an%", matching any name or remark containing it. A null keyword becomes
        // "%null%".
        String like = "%" + keyword + "%";
        return query("select * from " + TABLE_NAME + " where " + COLUMN_NAME + " like ? or " + COLUMN_REMARK + " like ?", new String[]{like, like});
    }

    @Override
    public void dropTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the constructor creates the table, so after this drop, reads and writes through
        // this instance fail until a new DAO is built.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        helper.close();
    }

    /**
     * Sets one column (avatar, gender, remark, star...) of the account's row.
     */
    @Override
    public void updateUserInfo(String account, String column, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // column becomes the column name as given, so it must be one of the table's columns. value
        // goes in as a String. For an INTEGER column such as star, SQLite's type affinity turns
        // numeric text like "3" back into the integer 3.
        values.put(column, value);
        db.update(TABLE_NAME, values, COLUMN_ACCOUNT + " = ?", new String[]{account});
        helper.close();
    }

    @Override
    public void updateUserRemark(String account, String remark) {
        updateUserInfo(account, COLUMN_REMARK, remark);
    }

    private List<UserInfo> query(String sql, String[] args) {
        List<UserInfo> users = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // args is null for the unfiltered query in getUserFriends.
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            UserInfo user = new UserInfo();
            user.setAccount(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT)));
            user.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR)));
            user.setStar(cursor.getInt(cursor.getColumnIndex(COLUMN_STAR)));
            user.setRemark(cursor.getString(cursor.getColumnIndex(COLUMN_REMARK)));
            user.setSignature(cursor.getString(cursor.getColumnIndex(COLUMN_SIGNATURE)));
            user.setGender(cursor.getString(cursor.getColumnIndex(COLUMN_GENDER)));
            user.setSelf_remark(cursor.getString(cursor.getColumnIndex(COLUMN_SELF_REMARK)));
            user.setYm_account(cursor.getString(cursor.getColumnIndex(COLUMN_YM_ACCOUNT)));
            // Only a stored 1 reads back as true; 0 or any other value reads as false.
            user.setAllowLive(cursor.getInt(cursor.getColumnIndex(COLUMN_ALLOW_LIVE)) == 1);
            user.setQrcode(cursor.getString(cursor.getColumnIndex(COLUMN_QR_CODE)));
            users.add(user);
        }
        // The cursor is closed after the last row is read, and before the helper is closed.
        cursor.close();
        helper.close();
        return users;
    }

    /**
     * Must list the same columns that query reads. A new field needs an entry here, in query and
     * in the CREATE statement.
     */
    private ContentValues toValues(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT, user.getAccount());
        values.put(COLUMN_NAME, user.getName());
        values.put(COLUMN_AVATAR, user.getAvatar());
        values.put(COLUMN_STAR, user.getStar());
        values.put(COLUMN_REMARK, user.getRemark());
        values.put(COLUMN_SIGNATURE, user.getSignature());
        values.put(COLUMN_GENDER, user.getGender());
        values.put(COLUMN_SELF_REMARK, user.getSelf_remark());
        values.put(COLUMN_YM_ACCOUNT, user.getYm_account());
        values.put(COLUMN_ALLOW_LIVE, user.isAllowLive() ? 1 : 0);
        values.put(COLUMN_QR_CODE, user.getQrcode());
        return values;
    }
}
