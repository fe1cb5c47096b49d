/*
 * Carries one chat message as mutable fields with plain getters and setters, and has no logic
 * beyond toString. Common fields (type, timestamp, sender, recipient, ID, content, status, the
 * self-sent and group flags) sit beside separate groups for location, sequence data with the
 * TIMMessage it came from, voice, video, image and custom data. Nothing checks which groups are
 * filled, so a field never set keeps its default of null, 0, 0.0 or false. Most fields line up
 * with a MessageDao column, but a few have none.
 */
package com.hyphenate.easeui.message;

import android.text.SpannableString;

import com.tencent.imsdk.TIMMessage;

/**
 * A new instance is empty, and callers fill it through setters, since no constructor takes values.
 */
public class MBCMessage {

    /**
     * Message kind as a raw int; this class defines no constants for it, and the setter accepts
     * any value.
     */
    private int msgType;
    /**
     * MessageDao deletes and updates rows by msgID, not by this timestamp.
     */
    private long msgTimestamp;
    private String msgSenderID;
    /**
     * MessageDao declares no column for this nickname or for msgRecipientNick.
     */
    private String msgSenderNick;
    /**
     * MessageDao matches rows by this ID, so it has to be unique for each stored message.
     */
    private String msgID;
    /**
     * MessageDao stores this under the column msgReceiverID, not under a column named after the
     * field.
     */
    private String msgRecipientID;
    private String msgRecipientNick;
    private String content;
    /**
     * Both flags default to false, so a message built without setting them reads as not self-sent
     * and not a group conversation.
     */
    private boolean selfSent;
    private boolean groupConversation;
    /**
     * Int status code; MBCMessageState defines 1, 2 and 3, and a fresh object holds 0, which
     * matches none of them.
     */
    private int msgStatus;
    /**
     * MessageDao has a customData column but none for customType.
     */
    private String customData;
    private String customType;
    /**
     * Styled display text; it has no MessageDao column, and toString leaves it out.
     */
    private SpannableString string;

    /**
     * Stored under the groupCard column in MessageDao; GroupMemberDao uses the same column name
     * for a member's nickname.
     */
    private String groupCard;
    private String avatarUrlStr;
    private String locationTitle;
    private String locationDesc;
    /**
     * Latitude and longitude default to 0.0, which is also a real coordinate, so a zero pair alone
     * does not prove that a message carries no location.
     */
    private double latitude;
    private double longitude;

    /**
     * seq and rand each have their own MessageDao column.
     */
    private long seq;
    private long rand;
    /**
     * Holds the TIMMessage object itself by reference; MessageDao declares no column for it,
     * unlike seq and rand.
     */
    private TIMMessage message;

    /**
     * Played state is held as an int rather than a boolean, so an object that was never set reads
     * 0.
     */
    private int soundPlayed;
    private String soundPath;
    private long soundDuration;
    private long soundDataSize;
    /**
     * Also an int flag; its MessageDao column is spelled soundDownloadSuccess.
     */
    private int soundDownloadSucc;

    /**
     * MessageDao's updateVideoMessagePath and updateVideoSnapshotPath take the whole message
     * rather than these values alone.
     */
    private long videoDuration;
    private String videoPath;
    private String snapshotPath;
    /**
     * Snapshot and thumbnail sizes are longs and read 0 until they are set.
     */
    private long snapshotWidth;
    private long snapshotHeight;

    /**
     * One local path and three URLs (origin, large, thumb), each with its own MessageDao column.
     */
    private String imagePath;
    private String imageFormat;
    private String originUrl;
    private long originImageSize;
    private String largeUrl;
    private String thumbUrl;
    private long thumbWidth;
    private long thumbHeight;

    public SpannableString getString() {
        return string;
    }

    public void setString(SpannableString string) {
        this.string = string;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getGroupCard() {
        return groupCard;
    }

    public void setGroupCard(String groupCard) {
        this.groupCard = groupCard;
    }

    public String getAvatarUrlStr() {
        return avatarUrlStr;
    }

    public void setAvatarUrlStr(String avatarUrlStr) {
        this.avatarUrlStr = avatarUrlStr;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getRand() {
        return rand;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public int getSoundPlayed() {
        return soundPlayed;
    }

    public void setSoundPlayed(int soundPlayed) {
        this.soundPlayed = soundPlayed;
    }

    public long getSoundDataSize() {
        return soundDataSize;
    }

    public void setSoundDataSize(long soundDataSize) {
        this.soundDataSize = soundDataSize;
    }

    public int getSoundDownloadSucc() {
        return soundDownloadSucc;
    }

    public void setSoundDownloadSucc(int soundDownloadSucc) {
        this.soundDownloadSucc = soundDownloadSucc;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public long getSoundDuration() {
        return soundDuration;
    }

    public void setSoundDuration(long soundDuration) {
        this.soundDuration = soundDuration;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getSnapshotWidth() {
        return snapshotWidth;
    }

    public void setSnapshotWidth(long snapshotWidth) {
        this.snapshotWidth = snapshotWidth;
    }

    public long getSnapshotHeight() {
        return snapshotHeight;
    }

    public void setSnapshotHeight(long snapshotHeight) {
        this.snapshotHeight = snapshotHeight;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(long thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public long getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(long thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public long getOriginImageSize() {
        return originImageSize;
    }

    public void setOriginImageSize(long originImageSize) {
        this.originImageSize = originImageSize;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(long msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public String getMsgSenderID() {
        return msgSenderID;
    }

    public void setMsgSenderID(String msgSenderID) {
        this.msgSenderID = msgSenderID;
    }

    public String getMsgSenderNick() {
        return msgSenderNick;
    }

    public void setMsgSenderNick(String msgSenderNick) {
        this.msgSenderNick = msgSenderNick;
    }

    public String getMsgRecipientID() {
        return msgRecipientID;
    }

    public void setMsgRecipientID(String msgRecipientID) {
        this.msgRecipientID = msgRecipientID;
    }

    public String getMsgRecipientNick() {
        return msgRecipientNick;
    }

    public void setMsgRecipientNick(String msgRecipientNick) {
        this.msgRecipientNick = msgRecipientNick;
    }

    public boolean isSelfSent() {
        return selfSent;
    }

    public void setSelfSent(boolean selfSent) {
        this.selfSent = selfSent;
    }

    public boolean isGroupConversation() {
        return groupConversation;
    }

    public void setGroupConversation(boolean groupConversation) {
        this.groupConversation = groupConversation;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public String toString() {
        // Prints the type, timestamp, sender and recipient IDs and nicks, and the two flags;
        // msgID, content, status, media, location and custom data are left out, so a logged
        // message can't be matched to its row by ID.
        return "MBCMessage{" +
                "msgType=" + msgType +
                ", msgTimestamp=" + msgTimestamp +
                ", msgSenderID='" + msgSenderID + '\'' +
                ", msgSenderNick='" + msgSenderNick + '\'' +
                ", msgRecipientID='" + msgRecipientID + '\'' +
                ", msgRecipientNick='" + msgRecipientNick + '\'' +
                ", selfSent=" + selfSent +
                ", groupConversation=" + groupConversation +
                '}';
    }
}
