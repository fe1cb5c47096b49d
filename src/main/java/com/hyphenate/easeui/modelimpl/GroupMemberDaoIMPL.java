/*
 * Keeps each group's members in a table of their own, named from the group string passed to the
 * constructor, which also creates that table. Rows hold userID as primary key, groupCard, a
 * groupHolder flag stored as 1 or 0, and userAvatar. Every statement opens a writable database
 * from the helper and calls helper.close() when done. dropTable removes only this group's table.
 */
package com.hyphenate.easeui.modelimpl;

import android.content.ContentValues;
import android.content.Context;

import com.hyphenate.easeui.common.DbOpenHelper;
import com.hyphenate.easeui.model.GroupMemberDao;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.user.UserInfo;

import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDaoIMPL implements GroupMemberDao {

    private DbOpenHelper helper;
    /**
     * Table names cannot be bound as parameters, so every statement concatenates this
     * already-quoted name.
     */
    private String REAL_TABLE_NAME;
    private String CREATE_MEMBER_TABLE;

    public GroupMemberDaoIMPL(String group ,Context context) {
        // For group "1001" this yields "GroupMemberTable_1001", including the surrounding double
        // quotes.
        REAL_TABLE_NAME = quoteIdentifier("GroupMemberTable" + "_" + group);
        LogUtils.db("进入群成员数据库",REAL_TABLE_NAME);
        helper = DbOpenHelper.getInstance(context);
        CREATE_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS "+REAL_TABLE_NAME + " ("
                +"userID"+" TEXT PRIMARY KEY ,"
                +"groupCard"+" TEXT ,"
                +"groupHolder"+" INTEGER ,"
                +"userAvatar"+" TEXT);";
        helper.getWritableDatabase().execSQL(CREATE_MEMBER_TABLE);
        helper.close();
    }

    private static String quoteIdentifier(String name) {
        // Doubles any embedded double quote and wraps the result in double quotes, so the whole
        // string is read as one SQL identifier. For example, a"b becomes "a""b", and spaces or
        // dashes stay inside the name.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    @Override
    public void insertGroupMember(UserInfo member) {
        if (member == null){
            return;
        }
        LogUtils.db("插入用户",member.getAccount());
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){
            ContentValues values = new ContentValues();
            values.put("userID",member.getAccount());
            values.put("groupCard",member.getName());
            values.put("userAvatar",member.getAvatar());
            // The boolean is stored as 1 or 0; the readers map it back with == 1.
            values.put("groupHolder",member.getGroup_holder()?1:0);
            // The result is ignored, so inserting a userID that already exists leaves the old row
            // unchanged.
            sqLiteDatabase.insert(REAL_TABLE_NAME ,null,values);
        }
        helper.close();
    }

    @Override
    public void insertGroupMembers(List<UserInfo> newMembers) {
        // A null list does nothing; null elements are skipped by insertGroupMember.
        if (newMembers == null){
            return;
        }
        for (UserInfo userInfo : newMembers){
            insertGroupMember(userInfo);
        }
    }

    @Override
    public void deleteGroupMember(String memberID) {
        if (memberID == null || memberID.isEmpty()){
            return;
        }
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        sqLiteDatabase.delete(REAL_TABLE_NAME ,"userID=?" ,new String[]{memberID});
        helper.close();
    }

    @Override
    public void updateGroupMember(UserInfo newMember) {

    }

    @Override
    public void updateGroupMember(List<UserInfo> newMember) {

    }

    @Override
    public List<UserInfo> getAllGroupMembers() {
        List<UserInfo> members = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from "+REAL_TABLE_NAME,null);
        if (sqLiteDatabase.isOpen()){
            while (cursor.moveToNext()) {
                UserInfo member = new UserInfo();
                member.setAccount(cursor.getString(cursor.getColumnIndex("userID")));
                member.setName(cursor.getString(cursor.getColumnIndex("groupCard")));
                // groupCard fills both name and remark.
                member.setRemark(cursor.getString(cursor.getColumnIndex("groupCard")));
                member.setAvatar(cursor.getString(cursor.getColumnIndex("userAvatar")));
                member.setGroup_holder(cursor.getInt(cursor.getColumnIndex("groupHolder")) == 1);
                members.add(member);
            }
        }
        cursor.close();
        helper.close();
        return members;
    }

    @Override
    public UserInfo getGroupMemberByID(String ID) {
        if (ID == null || ID.isEmpty()){
            return null;
        }
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        String str = "select * from "+REAL_TABLE_NAME +" where userID = ?";
        LogUtils.db("搜索用户sql",str);
        Cursor cursor = sqLiteDatabase.rawQuery(str,
                new String[]{ID});
        UserInfo member = null;
        if (sqLiteDatabase.isOpen()){
            while (cursor.moveToNext()) {
                // Unlike getAllGroupMembers, this sets remark but not name, and it takes the
                // account from the argument. The result is null when no row matches.
                member = new UserInfo();
                member.setAccount(ID);
                member.setRemark(cursor.getString(cursor.getColumnIndex("groupCard")));
                member.setAvatar(cursor.getString(cursor.getColumnIndex("userAvatar")));
                member.setGroup_holder(cursor.getInt(cursor.getColumnIndex("groupHolder")) == 1);
            }
        }
        cursor.close();
        helper.close();
        return member;
    }

    @Override
    public void dropTable() {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){
            try {
                // After the drop, constructing a new instance for the same group recreates an
                // empty table.
                sqLiteDatabase.execSQL("drop table "+REAL_TABLE_NAME);
            } catch (Exception e){
                LogUtils.db("删除群组成员表失败",e.toString());
            }

        }
        helper.close();
    }

}
