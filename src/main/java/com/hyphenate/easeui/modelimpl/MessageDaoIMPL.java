/*
 * Stores and reads one user's chat messages in a SQLite table named by a fixed prefix plus the
 * user string given to the constructor. The constructor creates that table if it is absent. Every
 * later method opens the shared helper's writable database, runs one insert, query, update, delete
 * or drop, then closes the helper. Writing and reading both switch on the numeric message type:
 * saveMessage fills only the columns that belong to that type, and parseMBCMessage reads back only
 * those same fields, so a column not written for a type stays null. Paged reads sort newest first
 * and reverse each page, so callers get lists ordered oldest to newest.
 */
package com.hyphenate.easeui.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.common.DbOpenHelper;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.model.MessageDao;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance is bound to one table name, fixed at construction, and reopens the database on
 * every call instead of holding a connection.
 */
public class MessageDaoIMPL implements MessageDao {

    /**
     * Obtained from DbOpenHelper.getInstance and closed at the end of every method, so each call
     * reopens it with getWritableDatabase.
     */
    private DbOpenHelper helper;
    /**
     * Built once in the constructor and only used there to create the table.
     */
    private String CREATE_MESSAGE_TABLE;
    /**
     * Inserted straight into every SQL string, so whichUser must be text that is valid inside a
     * table name.
     */
    private String REAL_TABLE_NAME;

    public MessageDaoIMPL(String whichUser, Context context) {
        // The user string is appended with no separator, e.g. whichUser "42" gives the table
        // IMMessageTable42.
        REAL_TABLE_NAME = "IMMessageTable" + whichUser;
        // Per-user message table
        CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + REAL_TABLE_NAME + " (" +
                //Common fields
                "msgID TEXT " +
                ",msgType INTEGER NOT NULL" +
                ", msgSenderID TEXT " +
                ", msgReceiverID TEXT " +
                ", msgTimestamp long NOT NULL" +
                ", selfSent INTEGER " +
                ", msgStatus INTEGER "+
                ", systemMsg TEXT" +
                //Text messages
                ", content TEXT " +
                //Local image messages
                ", imagePath TEXT " +
                // Picture Messages
                ",imageFormat TEXT " +
                ",thumbUrl TEXT " +
                ",thumbWidth long " +
                ",thumbHeight long " +
                ",largeUrl TEXT " +
                ",originUrl TEXT " +
                ",customData TEXT " +
                ",originImageSize long " +
                //Video Messages
                ",videoPath TEXT " +
                ",snapshotHeight long " +
                ",snapshotWidth long " +
                ",snapshotPath TEXT " +
                ",videoDuration INTEGER " +
                //Voice Messages
                ",seq long " +
                ",rand long " +
                ",soundPath TEXT " +
                ",soundDuration INTEGER " +
                ",soundDataSize long " +
                ",soundDownloadSuccess INTEGER " +
                ",soundPlayed INTEGER " +
                //Location Messages
                ",locationTitle TEXT " +
                ",locationDesc TEXT " +
                //Group Information
                ",groupCard TEXT " +
                ",avatarUrlStr TEXT " +
                //Coordinates
                 ",latitude double " +
                 ",longitude double " +
                 //Group Messages
                 ",groupConversation INTEGER" +
                ");";
        // IF NOT EXISTS makes repeated construction for the same user harmless; an existing table
        // keeps its rows and columns.
        helper = DbOpenHelper.getInstance(context);
        // Execute SQL statement
        helper.getWritableDatabase().execSQL(CREATE_MESSAGE_TABLE);
        // Closed right away, so the constructor leaves no open connection behind.
        helper.close();
    }
    
    @Override
    public void saveMessage(MBCMessage message) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // If the database is not open nothing is inserted, but the helper is still closed.
        if(db.isOpen()){
            int msgType = message.getMsgType();
            ContentValues values = new ContentValues();
            values.put("msgID",message.getMsgID());
            // Group rows also store the sender's nick and avatar; private rows leave groupCard and
            // avatarUrlStr null, which parseMBCMessage reads back as null.
            if (message.isGroupConversation()){
                values.put("groupConversation",1);
                values.put("groupCard",message.getMsgSenderNick());
                values.put("avatarUrlStr",message.getAvatarUrlStr());
            }else {
                values.put("groupConversation",0);
            }
            values.put("msgReceiverID",message.getMsgRecipientID());
            values.put("msgSenderID",message.getMsgSenderID());
            values.put("msgStatus",message.getMsgStatus());
            values.put("msgType",msgType);
            // The timestamp is the sort key for getInitialMessage and loadMoreMessage.
            values.put("msgTimestamp",Long.valueOf(message.getMsgTimestamp()));
            // Booleans are stored as 0 or 1, and parseMBCMessage treats only 1 as true.
            values.put("selfSent", (message.isSelfSent()) ? 1 : 0);
            // Each case here must match a case in parseMBCMessage, or the stored fields are not
            // read back; a new type needs both switches changed together.
            switch (msgType){
                case 15:
                case 16:
                case 17:
                case 18:
                case 26:
                case 27:
                case 28:
                case 29:
                    values.put("customData", message.getCustomData());
                    break;
                case 1:
                case 2:
                    values.put("content",message.getContent());
                    break;
                // Types 20 to 23 share the content column with 1, 2, 24 and 25, and
                // parseMBCMessage reads 20 to 25 in a single case.
                case 20:
                case 21:
                case 22:
                case 23:
                    values.put("content",message.getContent());
                    break;
                case 5:
                    values.put("imagePath",message.getImagePath());
                    break;
                // Type 6 keeps remote image data; getConversationImgList reads originUrl from
                // these rows when the message was received.
                case 6:
                    values.put("thumbUrl",message.getThumbUrl());
                    values.put("thumbWidth",Long.valueOf(message.getThumbWidth()));
                    values.put("thumbHeight",Long.valueOf(message.getThumbHeight()));
                    values.put("largeUrl",message.getLargeUrl());
                    values.put("originUrl",message.getOriginUrl());
                    break;
                case 3:
                    values.put("soundPath",message.getSoundPath());
                    values.put("soundDuration",Long.valueOf(message.getSoundDuration()));
                    values.put("soundDataSize",Long.valueOf(message.getSoundDataSize()));
                    values.put("soundPlayed",Integer.valueOf(message.getSoundPlayed()));
                    break;
                // Type 4 stores the same audio fields as type 3 plus seq and rand.
                case 4:
                    values.put("soundPath",message.getSoundPath());
                    values.put("soundDuration",Long.valueOf(message.getSoundDuration()));
                    values.put("soundDataSize",Long.valueOf(message.getSoundDataSize()));
                    values.put("soundPlayed",Integer.valueOf(message.getSoundPlayed()));
                    values.put("seq",Long.valueOf(message.getSeq()));
                    values.put("rand",Long.valueOf(message.getRand()));
                    break;
                // Only description and coordinates are written; locationTitle is not filled here.
                case 9:
                case 10:
                    values.put("locationDesc",message.getLocationDesc());
                    values.put("latitude",Double.valueOf(message.getLatitude()));
                    values.put("longitude",Double.valueOf(message.getLongitude()));
                    break;
                case 24:
                case 25:
                    values.put("content",message.getContent());
                    break;
                case 13:
                case 14:
                    values.put("videoPath",message.getVideoPath());
                    values.put("snapshotPath",message.getSnapshotPath());
                    values.put("snapshotWidth",Long.valueOf(message.getSnapshotWidth()));
                    values.put("snapshotHeight",Long.valueOf(message.getSnapshotHeight()));
                    values.put("videoDuration",Long.valueOf(message.getVideoDuration()));
                    break;
                // Any other type stores a fixed placeholder string in content.
                default:
                    values.put("content","未知类型消息");
                    break;
            }
            // msgID has no unique constraint, so saving the same message twice creates two rows.
            db.insert(REAL_TABLE_NAME, null, values);
        }
        helper.close();
    }

    @Override
    public LinkedList<MBCMessage> getInitialMessage() {
        LinkedList<MBCMessage> messages = new LinkedList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        if(db.isOpen()){
            // Offset 0 and limit 20 select the 20 newest rows; adding each one at index 0 reverses
            // them, e.g. timestamps read as 30, 20, 10 become the list [10, 20, 30].
            Cursor cursor = db.rawQuery("select * from " + REAL_TABLE_NAME + " ORDER BY msgTimestamp DESC limit ?,?", new String[]{"0", "20"});
            while (cursor.moveToNext()){
                MBCMessage result = parseMBCMessage(cursor);
                messages.add(0,result);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        helper.close();
        return messages;
    }

    /**
     * Uses messages.size() as the row offset, so the list must hold exactly the rows already paged
     * from this table; with 20 loaded and pageSize 20 it reads rows 21 to 40 counted from the
     * newest.
     */
    public void loadMoreMessage(int pageSize, List<MBCMessage> messages) {
        List<MBCMessage> results = new LinkedList<>();
        final SQLiteDatabase db = helper.getWritableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from " + REAL_TABLE_NAME + " ORDER BY msgTimestamp DESC limit ?,?", new String[]{String.valueOf(messages.size()), String.valueOf(pageSize)});
            while (cursor.moveToNext()){
                MBCMessage result = parseMBCMessage(cursor);
                // Reversing the page keeps it oldest first before it goes in front of the existing
                // list.
                results.add(0,result);
            }
            // Prepends in place, so the caller's list grows at its start and stays ordered oldest
            // to newest; an empty page leaves it unchanged.
            messages.addAll(0,results);
            if (cursor != null) {
                cursor.close();
            }
        }
        helper.close();
    }

    /**
     * Scans the whole table and keeps only type 5 and type 6 rows, building small messages with
     * just the ID, the sender flag and one image location.
     */
    public ArrayList<MBCMessage> getConversationImgList() {
        ArrayList<MBCMessage> messages = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        if(db.isOpen()){
            // There is no ORDER BY, so the result follows SQLite's row order, not the timestamp.
            Cursor cursor = db.rawQuery("select * from " + REAL_TABLE_NAME,null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("msgType")) == 6
                        || cursor.getInt(cursor.getColumnIndex("msgType")) == 5) {
                    final MBCMessage message = new MBCMessage();
                    message.setMsgID(cursor.getString(cursor.getColumnIndex("msgID")));
                    message.setSelfSent(cursor.getInt(cursor.getColumnIndex("selfSent")) == 1);
                    // The choice depends on selfSent, not on the type: received rows take
                    // originUrl and sent rows take imagePath.
                    if (cursor.getInt(cursor.getColumnIndex("selfSent")) == 0) {
                        message.setOriginUrl(cursor.getString(cursor.getColumnIndex("originUrl")));
                        messages.add(message);
                    } else {
                        message.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                        messages.add(message);
                    }
                }
            }
            if(cursor != null){
                cursor.close();
            }
        }
        helper.close();
        return messages;
    }

    @Override
    public void dropTable() {
        // Drop this user's message table
        helper.getWritableDatabase().execSQL("drop table " + REAL_TABLE_NAME);
        helper.close();
    }

    @Override
    public void deleteMessage(String msgID) {

        // A null or empty ID returns at once without opening the database.
        if(TextUtils.isEmpty(msgID)){
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        if(db.isOpen()){
            // Removes every row with this ID, including duplicates left by repeated saves.
            db.delete(REAL_TABLE_NAME, "msgID=?", new String[]{msgID});
        }
        helper.close();
    }

    @Override
    public void updateMessage(String msgID, String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(key,value);
        db.update(REAL_TABLE_NAME, values,"msgID = ?",new String[]{msgID});
        helper.close();
    }

    @Override
    public void updateMessageStatus(String msgID, int status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only msgStatus changes; all other columns keep their stored values.
        values.put("msgStatus",status);
        db.update(REAL_TABLE_NAME, values,"msgID = ?",new String[]{msgID});
        helper.close();
    }

    /**
     * Replaces only videoPath, matched by the message's ID.
     */
    @Override
    public void updateVideoMessagePath(MBCMessage message) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("videoPath",message.getVideoPath());
            db.update(REAL_TABLE_NAME, values,"msgID = ?",new String[]{message.getMsgID()});
            helper.close();
    }

    /**
     * Replaces only snapshotPath, matched by the message's ID.
     */
    @Override
    public void updateVideoSnapshotPath(MBCMessage message) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("snapshotPath",message.getSnapshotPath());
        db.update(REAL_TABLE_NAME,values,"msgID = ?",new String[]{message.getMsgID()});
        helper.close();
    }

    @Override
    public List<MBCMessage> searchMessage(String content) {
        List<MBCMessage> messages = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The text is wrapped in % wildcards, so % or _ inside content also act as wildcards;
        // results are in table order and are not reversed.
        Cursor cursor = db.rawQuery("select * from " + REAL_TABLE_NAME  + " where content like ?", new String[]{"%" + content + "%"});
        if(db.isOpen()){
            while (cursor.moveToNext()){
                MBCMessage  message = parseMBCMessage(cursor);
                messages.add(message);
            }
            if(cursor != null){
                cursor.close();
            }
        }
        helper.close();
        return messages;
    }


    /**
     * Reads the fields every row shares, then only the columns of its type; columns are found by
     * name, so the order of columns in select * does not matter.
     */
    private MBCMessage parseMBCMessage(Cursor cursor) {
        MBCMessage message = new MBCMessage();
        message.setMsgID(cursor.getString(cursor.getColumnIndex("msgID")));
        message.setMsgRecipientID(cursor.getString(cursor.getColumnIndex("msgReceiverID")));
        message.setMsgSenderID(cursor.getString(cursor.getColumnIndex("msgSenderID")));
        // Same 0/1 convention as saveMessage: only 1 becomes true.
        message.setGroupConversation(cursor.getInt(cursor.getColumnIndex("groupConversation"))==1);
        message.setMsgTimestamp(cursor.getLong(cursor.getColumnIndex("msgTimestamp")));
        message.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
        message.setMsgStatus(cursor.getInt(cursor.getColumnIndex("msgStatus")));
        message.setSelfSent(cursor.getInt(cursor.getColumnIndex("selfSent")) == 1);
        // Avatar and group card are read for every type; for private rows they come back null.
        message.setAvatarUrlStr(cursor.getString(cursor.getColumnIndex("avatarUrlStr")));
        message.setGroupCard(cursor.getString(cursor.getColumnIndex("groupCard")));
        switch (message.getMsgType()){
            case 15:
            case 16:
            case 17:
            case 18:
            case 26:
            case 27:
            case 28:
            case 29:
                message.setCustomData(cursor.getString(cursor.getColumnIndex("customData")));
                break;
            case 1:
            case 2:
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                break;
            case 5:
                message.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                break;
            case 6:
                message.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumbUrl")));
                message.setThumbHeight(cursor.getLong(cursor.getColumnIndex("thumbHeight")));
                message.setThumbWidth(cursor.getLong(cursor.getColumnIndex("thumbWidth")));
                message.setLargeUrl(cursor.getString(cursor.getColumnIndex("largeUrl")));
                message.setOriginUrl(cursor.getString(cursor.getColumnIndex("originUrl")));
                break;
            case 3:
                message.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                message.setSoundDuration(cursor.getLong(cursor.getColumnIndex("soundDuration")));
                message.setSoundDataSize(cursor.getInt(cursor.getColumnIndex("soundDataSize")));
                message.setSoundPlayed(cursor.getInt(cursor.getColumnIndex("soundPlayed")));
                break;
            case 4:
                message.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                message.setSoundDuration(cursor.getLong(cursor.getColumnIndex("soundDuration")));
                message.setSoundDataSize(cursor.getInt(cursor.getColumnIndex("soundDataSize")));
                message.setSoundPlayed(cursor.getInt(cursor.getColumnIndex("soundPlayed")));
                message.setSeq(cursor.getLong(cursor.getColumnIndex("seq")));
                message.setRand(cursor.getLong(cursor.getColumnIndex("rand")));
                break;
            case 9:
            case 10:
                message.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                message.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                message.setLocationDesc(cursor.getString(cursor.getColumnIndex("locationDesc")));
                break;
            // One case covers 20 to 25, matching the two separate content cases in saveMessage.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                break;
            case 13:
            case 14:
                message.setVideoPath(cursor.getString(cursor.getColumnIndex("videoPath")));
                message.setSnapshotPath(cursor.getString(cursor.getColumnIndex("snapshotPath")));
                message.setSnapshotHeight(cursor.getLong(cursor.getColumnIndex("snapshotHeight")));
                message.setSnapshotWidth(cursor.getLong(cursor.getColumnIndex("snapshotWidth")));
                message.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                break;
            // Unknown types get the placeholder text whatever the stored content holds.
            default:
                message.setContent("未知类型消息");
                break;
        }
        return  message;
    }
}
