/*
 * Stores known groups as rows of GroupListTable, keyed by groupID. insertGroup maps GroupInfo
 * getters onto columns, and parseGroup maps a cursor row back through the matching setters; every
 * read path uses parseGroup. Each method opens a writable database from the helper, runs its
 * statement and calls helper.close(). dropTable removes the table, and constructing a new instance
 * recreates it.
 */
package com.hyphenate.easeui.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.common.DbOpenHelper;
import com.hyphenate.easeui.model.GroupListDao;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.user.GroupInfo;

import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListDaoIMPL implements GroupListDao {

    private DbOpenHelper helper;
    /**
     * Built in the constructor. The five allow/block/show flag columns are NOT NULL, and the text
     * columns may be NULL.
     */
    private String CREATE_GROUP_TABLE;

    public GroupListDaoIMPL(Context context) {
        helper = DbOpenHelper.getInstance(context);
        CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS "+"GroupListTable" + " ("
                +"groupID"+" TEXT PRIMARY KEY ,"
                +"groupName"+" TEXT ,"
                +"groupIntro"+" TEXT , "
                +"groupQRCode"+" TEXT , "
                +"groupBulletin"+" TEXT , "
                +"allowJoin"+" INTEGER NOT NULL , "
                +"blockGroupMsg"+" INTEGER NOT NULL , "
                +"showGroupNick"+" INTEGER NOT NULL , "
                +"allowFriends"+" INTEGER NOT NULL , "
                +"allowInvite"+" INTEGER NOT NULL , "
                +"groupAvatar"+" TEXT);";
        // Not wrapped in a try, so a failure here propagates out of the constructor.
        helper.getWritableDatabase().execSQL(CREATE_GROUP_TABLE);
        helper.close();
    }


    @Override
    public void insertGroup(GroupInfo group) {
        // group must be non-null; its getters are called before any database access.
        LogUtils.db("插入至群组列表",group.getGroup_name());
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){
            ContentValues values = new ContentValues();
            values.put("groupID",group.getGroup_account());
            values.put("groupName",group.getGroup_name());
            values.put("groupAvatar",group.getGroup_avatar());
            values.put("groupIntro",group.getGroup_intro());
            values.put("groupQRCode",group.getGroup_QRCode());
            values.put("allowJoin",group.getAllow_join());
            values.put("allowFriends",group.getAllow_friends());
            values.put("allowInvite",group.getAllow_invite());
            values.put("blockGroupMsg",group.getBlock_group_msg());
            values.put("showGroupNick",group.getNick_show());
            values.put("groupBulletin",group.getGroup_notice());
            // The insert result is ignored. A groupID that already exists fails the primary key
            // and leaves the stored row as it was, without any signal to the caller.
            sqLiteDatabase.insert("GroupListTable",null,values);
        }
        helper.close();
    }

    @Override
    public void insertGroups(List<GroupInfo> newGroups) {
        // A null or empty list does nothing. Each group is inserted separately, with its own open
        // and close, and no surrounding transaction.
        if (newGroups == null || newGroups.size() == 0){
            return;
        }
        for (GroupInfo groupInfo : newGroups){
            insertGroup(groupInfo);
        }
    }

    @Override
    public GroupInfo getGroupInfo(String ID) {
        if (TextUtils.isEmpty(ID)){
            return null;
        }
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        String str = "select * from GroupListTable where groupID = ?";
        LogUtils.db("搜索群组sql",str);
        GroupInfo group = null;
        Cursor cursor = sqLiteDatabase.rawQuery(str , new String[]{ID});
        if (sqLiteDatabase.isOpen()){
            // groupID is the primary key, so at most one row matches. The result is null when none
            // does.
            while (cursor.moveToNext()) {
                group = parseGroup(cursor);
            }
        }
        cursor.close();
        helper.close();
        return group;
    }

    @Override
    public void deleteGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)){
            return;
        }
        LogUtils.db("删除群组",groupId);
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        sqLiteDatabase.delete("GroupListTable" ,"groupID=?" ,new String[]{groupId});
        helper.close();
    }

    @Override
    public void updateGroupInfo(String id, String key, String value) {
        // Only the key is checked. id and value may be null or empty and are passed through as
        // given, with key used as the column name, for example "groupName".
        if (TextUtils.isEmpty(key)){
            return;
        }
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(key,value);
        sqLiteDatabase.update("GroupListTable",values,"groupID = ?", new String[]{id});
        helper.close();
    }

    @Override
    public void updateGroup(GroupInfo newGroup) {

    }

    @Override
    public void updateGroups(List<GroupInfo> newGroup) {

    }

    @Override
    public List<GroupInfo> searchGroup(String name) {
        List<GroupInfo> groupInfos = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        String str = "select * from GroupListTable where groupName like ?";
        LogUtils.db("搜索消息sql",str);
        Cursor cursor = sqLiteDatabase.rawQuery(str , new String[]{"%"+name+"%"});
        if (sqLiteDatabase.isOpen()){
            while (cursor.moveToNext()) {
                GroupInfo groupInfo = parseGroup(cursor);
                groupInfos.add(groupInfo);
            }
        }
        cursor.close();
        helper.close();
        return groupInfos;
    }

    @Override
    public List<GroupInfo> getAllGroups() {
        List<GroupInfo> groupInfos = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        Cursor  cursor = sqLiteDatabase.rawQuery("select * from GroupListTable",null);
        if (sqLiteDatabase.isOpen()){
            while (cursor.moveToNext()) {
                GroupInfo groupInfo = parseGroup(cursor);
                groupInfos.add(groupInfo);
            }
        }
        cursor.close();
        helper.close();
        return groupInfos;
    }

    @Override
    public void dropTable() {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){
            try {
                sqLiteDatabase.execSQL("drop table GroupListTable");
            }catch (Exception e){
                LogUtils.db("删除群组列表失败",e.toString());
            }

        }
        helper.close();
    }


    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * The column-to-setter mapping mirrors insertGroup.
     */
    private GroupInfo parseGroup(Cursor cursor){
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroup_account(cursor.getString(cursor.getColumnIndex("groupID")));
        groupInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("groupName")));
        groupInfo.setGroup_avatar(cursor.getString(cursor.getColumnIndex("groupAvatar")));
        groupInfo.setBlock_group_msg(cursor.getInt(cursor.getColumnIndex("blockGroupMsg")));
        groupInfo.setNick_show(cursor.getInt(cursor.getColumnIndex("showGroupNick")));
        groupInfo.setAllow_friends(cursor.getInt(cursor.getColumnIndex("allowFriends")));
        groupInfo.setAllow_invite(cursor.getInt(cursor.getColumnIndex("allowInvite")));
        groupInfo.setAllow_join(cursor.getInt(cursor.getColumnIndex("allowJoin")));
        groupInfo.setGroup_QRCode(cursor.getString(cursor.getColumnIndex("groupQRCode")));
        groupInfo.setGroup_intro(cursor.getString(cursor.getColumnIndex("groupIntro")));
        groupInfo.setGroup_notice(cursor.getString(cursor.getColumnIndex("groupBulletin")));
        return groupInfo;
    }
}
