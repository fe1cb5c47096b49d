/*
 * Stores the conversation list in one SQLite table, ConversationListTable, keyed by
 * conversationID, and maps its rows to and from MBCConversation objects. The constructor creates
 * the table if it is absent. Every method takes a writable database from the helper, runs one
 * statement and then calls helper.close(). addConversation writes a full row, while
 * updateConversation rewrites only the message-related columns. updateConversationName funnels
 * through updateConversationInfo, which sets any single column by name.
 */
package com.hyphenate.easeui.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.databinding.ObservableArrayList;
import android.text.TextUtils;

import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.common.DbOpenHelper;
import com.hyphenate.easeui.model.ConversationDao;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.util.LogUtils;

public class ConversationDaoIMPL implements ConversationDao {

    /**
     * Obtained once through DbOpenHelper.getInstance; each method calls close() on it after its
     * statement.
     */
    private DbOpenHelper helper;

    public ConversationDaoIMPL(Context context) {
        helper = DbOpenHelper.getInstance(context);
        SQLiteDatabase write = helper.getWritableDatabase();
        try {
            // IF NOT EXISTS makes repeated construction harmless. Only the library's SQLException
            // is caught and logged, so a failed create does not stop construction.
            write.execSQL(CREATE_CONVERSATION_TABLE);
        } catch (SQLException e){
            LogUtils.db("创建ConversationListTable表失败",e.toString());
        }
        helper.close();
    }

    /**
     * conversationID is the primary key, so at most one row exists per ID. Only lastMessage and
     * conversationDraft may be NULL; an insert that leaves any other column null is rejected.
     */
    private static final String CREATE_CONVERSATION_TABLE = " CREATE TABLE IF NOT EXISTS ConversationListTable " +
            "( conversationID TEXT PRIMARY KEY  , " +
            "isGroup INTEGER NOT NULL, " +
            "avatarUrlString TEXT NOT NULL , " +
            "conversationName TEXT NOT NULL , " +
            "lastMessage TEXT , " +
            "lastMessageTime long NOT NULL , " +
            "conversationDraft TEXT , " +
            "unreadMessageNumber INTEGER NOT NULL , " +
            "doNotDisturb INTEGER NOT NULL , " +
            "someoneAtMe INTEGER NOT NULL , " +
            "invalidConvr INTEGER NOT NULL , " +
            "stickConversation INTEGER NOT NULL , " +
            "sendMessageFailure INTEGER NOT NULL );";


    @Override
    public ObservableArrayList<MBCConversation> getAllConversations() {
        ObservableArrayList<MBCConversation> conversations = new ObservableArrayList<MBCConversation>();
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){
            Cursor cursor = sqLiteDatabase.rawQuery("select * from ConversationListTable", null);
            while (cursor.moveToNext()) {
                MBCConversation conversation = new MBCConversation();
                // Columns are looked up by name on every row, so these names must match the CREATE
                // statement exactly.
                conversation.setConversationId(cursor.getString(cursor.getColumnIndex("conversationID")));
                conversation.setAvatarUrlString(cursor.getString(cursor.getColumnIndex("avatarUrlString")));
                conversation.setConversationDraft(cursor.getString(cursor.getColumnIndex("conversationDraft")));
                conversation.setConversationName(cursor.getString(cursor.getColumnIndex("conversationName")));
                conversation.setDoNotDisturb(cursor.getInt(cursor.getColumnIndex("doNotDisturb")));
                conversation.setGroup(cursor.getInt(cursor.getColumnIndex("isGroup")));
                conversation.setLastMessage(cursor.getString(cursor.getColumnIndex("lastMessage")));
                conversation.setLastMessageTime(cursor.getLong(cursor.getColumnIndex("lastMessageTime")));
                conversation.setSendMessageFailure(cursor.getInt(cursor.getColumnIndex("sendMessageFailure")));
                conversation.setSomeoneAtMe(cursor.getInt(cursor.getColumnIndex("someoneAtMe")));
                conversation.setUnreadMessageNumber(cursor.getInt(cursor.getColumnIndex("unreadMessageNumber")));
                conversation.setInvalidConvr(cursor.getInt(cursor.getColumnIndex("invalidConvr")));
                conversation.setStickConversation(cursor.getInt(cursor.getColumnIndex("stickConversation")));
                conversations.add(conversation);
            }
            cursor.close();
        }
        helper.close();
        return conversations;
    }

    @Override
    public boolean deleteConversation(String conId) {
        // A null or empty ID returns false without touching the database.
        if (TextUtils.isEmpty(conId)){
            return false;
        }
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        int deletedRows = 0;
        if (sqLiteDatabase.isOpen()){
            deletedRows = sqLiteDatabase.delete("ConversationListTable" ,"conversationID=?" ,new String[]{conId});
        }
        helper.close();
        // True only if a row was removed; because the ID is the primary key, at most one row can
        // match.
        return deletedRows > 0;
    }

    @Override
    public synchronized boolean addConversation(MBCConversation conversation) {
        if (conversation==null){
            return false;
        }
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        long rowId = -1;
        LogUtils.db("添加会话至会话列表 ： ",conversation.getConversationName());
        if (sqLiteDatabase.isOpen()){
            ContentValues values = new ContentValues();
            values.put("conversationID",conversation.getConversationId());
            values.put("avatarUrlString",conversation.getAvatarUrlString());
            values.put("conversationDraft",conversation.getConversationDraft());
            values.put("conversationName",conversation.getConversationName());
            values.put("doNotDisturb",conversation.getDoNotDisturb());
            values.put("isGroup",conversation.getIsGroup());
            values.put("lastMessage",conversation.getLastMessage());
            values.put("lastMessageTime",conversation.getLastMessageTime());
            values.put("sendMessageFailure",conversation.getSendMessageFailure());
            values.put("someoneAtMe",conversation.getSomeoneAtMe());
            values.put("unreadMessageNumber",conversation.getUnreadMessageNumber());
            values.put("invalidConvr",conversation.getInvalidConvr());
            values.put("stickConversation",conversation.getStickConversation());
            // insert reports failure as -1. For example, adding an ID that already exists breaks
            // the primary key, the old row stays unchanged, and the method returns false.
            rowId = sqLiteDatabase.insert("ConversationListTable",null,values);
        }
        helper.close();
        return rowId != -1;
    }

    @Override
    public void updateConversation(MBCConversation conversation) {
        if (conversation == null){
            return;
        }
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("unreadMessageNumber",conversation.getUnreadMessageNumber());
        // A null draft or last message is stored as "" rather than NULL.
        values.put("conversationDraft",conversation.getConversationDraft()!=null?conversation.getConversationDraft():"");
        values.put("lastMessage",conversation.getLastMessage()!=null?conversation.getLastMessage():"");
        values.put("lastMessageTime",conversation.getLastMessageTime());
        values.put("sendMessageFailure",conversation.getSendMessageFailure());
        values.put("someoneAtMe",conversation.getSomeoneAtMe());
        sqLiteDatabase.update("ConversationListTable",values,"conversationID = ?", new String[]{conversation.getConversationId()});
        helper.close();
    }

    @Override
    public void updateConversationName(String conId, String newName) {
        // An empty name is dropped here, before the generic update would drop it anyway.
        if (TextUtils.isEmpty(conId)||TextUtils.isEmpty(newName)){
            return;
        }
        updateConversationInfo(conId ,"conversationName",newName);
    }

    @Override
    public void updateConversationInfo(String conId, String key, String value) {
        // The key is not checked; it is used directly as the column name and must be one of the
        // table's columns. Because an empty value is skipped, this method cannot set a column to
        // "".
        if (TextUtils.isEmpty(conId)||TextUtils.isEmpty(value)){
            return;
        }
        SQLiteDatabase  sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(key,value);
        sqLiteDatabase.update("ConversationListTable",values,"conversationID = ?", new String[]{conId});
        helper.close();
    }


}
