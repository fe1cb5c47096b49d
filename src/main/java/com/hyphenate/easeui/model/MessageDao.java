/*
 * Contract for the IMMessageTable of MBCMessage rows, giving each column name as a constant and
 * declaring save, delete, single-column and status updates, two video path updates, an initial
 * load, keyword search and a table drop. Deletes and updates name the row by a msgID parameter.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.message.MBCMessage;

import java.util.List;

public interface MessageDao {
    String TABLE_NAME = "IMMessageTable";
    String COLUMN_MSG_ID = "msgID";
    String COLUMN_MSG_TYPE = "msgType";
    String COLUMN_MSG_TIME_STAMP = "msgTimestamp";
    String COLUMN_MSG_SENDER_ID = "msgSenderID";
    String COLUMN_MSG_RECIPIENT_ID = "msgReceiverID";
    String COLUMN_SELF_SEND = "selfSent";
    String COLUMN_GROUP_CONVERSATION = "groupConversation";
    String COLUMN_MSG_STATUS = "msgStatus";
    String COLUMN_CONTENT = "content";
    String COLUMN_GROUP_CARD = "groupCard";
    String COLUMN_AVATAR_URL = "avatarUrlStr";
    /**
     * The constant is spelled CLOUMN; the column itself is latitude.
     */
    String CLOUMN_LOCATION_LATITUDE = "latitude";
    String COLUMN_LOCATION_LONGITUDE = "longitude";
    String COLUMN_LOCATION_TITLE = "locationTitle";
    String COLUMN_LOCATION_DESC = "locationDesc";
    String COLUMN_CUSTOM_DATA = "customData";
    /**
     * No MBCMessage field matches this column.
     */
    String COLUMN_SYSTEM_MSG = "systemMsg";
    String COLUMN_SEQ = "seq";
    String COLUMN_RAND = "rand";
    String COLUMN_VOICE_PLAYED = "soundPlayed";
    String COLUMN_VOICE_DATA_SIZE = "soundDataSize";
    String COLUMN_VOICE_DOWNLOAD_SUCCESS = "soundDownloadSuccess";
    String COLUMN_VOICE_PATH = "soundPath";
    String COLUMN_VOICE_DURATION = "soundDuration";
    String COLUMN_VIDEO_DURATION = "videoDuration";
    String COLUMN_VIDEO_PATH = "videoPath";
    String COLUMN_VIDEO_SNAPSHOT_PATH = "snapshotPath";
    String COLUMN_VIDEO_SNAPSHOT_WIDTH = "snapshotWidth";
    String COLUMN_VIDEO_SNAPSHOT_HEIGHT = "snapshotHeight";
    String COLUMN_IMG_ORIGIN_URL = "originUrl";
    String COLUMN_IMG_PATH = "imagePath";
    String COLUMN_IMG_ORIGIN_SIZE = "originImageSize";
    String COLUMN_IMG_THUMB_URL = "thumbUrl";
    String COLUMN_IMG_LARGE_URL = "largeUrl";
    String COLUMN_IMG_THUMB_WIDTH = "thumbWidth";
    String COLUMN_IMG_THUMB_HEIGHT = "thumbHeight";
    String COLUMN_IMG_FORMAT = "imageFormat";


    void saveMessage(MBCMessage message);

    /**
     * Rows are matched by msgID.
     */
    void deleteMessage(String msgID);

    /**
     * The key should be one of the column constants above, and the value is passed as a String
     * whatever the column holds.
     */
    void updateMessage(String msgID, String key, final String value);

    /**
     * Takes the status as an int, the same type as MBCMessage's msgStatus.
     */
    void updateMessageStatus(String msgID, int status);

    /**
     * This and updateVideoSnapshotPath take the whole MBCMessage rather than an ID and a path.
     */
    void updateVideoMessagePath(MBCMessage message);

    void updateVideoSnapshotPath(MBCMessage message);

    List<MBCMessage> getInitialMessage();

    List<MBCMessage> searchMessage(String keyword);

    void dropTable();

}
