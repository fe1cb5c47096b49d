/*
 * Models one group: its identity (id, account, name, avatar, QR code), descriptive text, member
 * count and member list, status, five int settings and an in-memory logo bitmap. It overrides
 * BaseModel's getAccount and setAccount so that the inherited account property reads and writes
 * groupAccount. As a result, getAccount and getGroup_account are two views of one field. toString
 * gives a readable dump of the data fields.
 */
package app.user;

import android.graphics.Bitmap;

import java.util.List;

public class GroupInfo extends BaseModel {

    String id;
    String groupAccount;
    String groupName;
    String groupAvatar;
    /**
     * memberCount is stored separately from memberList, and nothing here keeps the count equal to
     * the list size.
     */
    int memberCount;
    String groupIntro;
    String groupNotice;
    String groupQrCode;
    /**
     * status is a String here, unlike the int status in ApplyMessage and AuctionGoods.
     */
    String status;

    /**
     * These five int settings read 0 until set, and no value is range-checked by the setters.
     */
    private int allowJoin;
    private int allowFriends;
    private int allowInvite;
    private int blockGroupMsg;
    private int nickShow;

    public Bitmap getLogoBitMap() {
        return logoBitMap;
    }

    public void setLogoBitMap(Bitmap logoBitMap) {
        this.logoBitMap = logoBitMap;
    }

    /**
     * Marked transient, so Java serialization skips it: a GroupInfo that is serialized and read
     * back has a null logo bitmap, and the caller must load the bitmap again.
     */
    private transient Bitmap logoBitMap;

    public String getGroup_notice() {
        return groupNotice;
    }

    public void setGroup_notice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroup_QRCode() {
        return groupQrCode;
    }

    public void setGroup_QRCode(String groupQrCode) {
        this.groupQrCode = groupQrCode;
    }

    public int getBlock_group_msg() {
        return blockGroupMsg;
    }

    public void setBlock_group_msg(int blockGroupMsg) {
        this.blockGroupMsg = blockGroupMsg;
    }

    public int getNick_show() {
        return nickShow;
    }

    public void setNick_show(int nickShow) {
        this.nickShow = nickShow;
    }

    public String getGroup_account() {
        return groupAccount;
    }

    public int getAllow_join() {
        return allowJoin;
    }

    public void setAllow_join(int allowJoin) {
        this.allowJoin = allowJoin;
    }

    public int getAllow_friends() {
        return allowFriends;
    }

    public void setAllow_friends(int allowFriends) {
        this.allowFriends = allowFriends;
    }

    public int getAllow_invite() {
        return allowInvite;
    }

    public void setAllow_invite(int allowInvite) {
        this.allowInvite = allowInvite;
    }

    public void setGroup_account(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    /**
     * Null until set; toString prints it by calling toString on each UserInfo element.
     */
    List<UserInfo> memberList;

    public List<UserInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<UserInfo> memberList) {
        this.memberList = memberList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMember_count() {
        return memberCount;
    }

    public void setMember_count(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getGroup_intro() {
        return groupIntro;
    }

    public void setGroup_intro(String groupIntro) {
        this.groupIntro = groupIntro;
    }

    @Override
    public String toString() {
        // Leaves out logoBitMap and the inherited BaseModel fields; a large memberList makes the
        // output long.
        return "Group{" +
                "id='" + id + '\'' +
                ", group_account='" + groupAccount + '\'' +
                ", group_name='" + groupName + '\'' +
                ", group_avatar='" + groupAvatar + '\'' +
                ", member_count=" + memberCount +
                ", group_intro='" + groupIntro + '\'' +
                ", group_notice='" + groupNotice + '\'' +
                ", group_QRCode='" + groupQrCode + '\'' +
                ", status='" + status + '\'' +
                ", allow_join=" + allowJoin +
                ", allow_friends=" + allowFriends +
                ", allow_invite=" + allowInvite +
                ", block_group_msg=" + blockGroupMsg +
                ", nick_show=" + nickShow +
                ", memberList=" + memberList +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Redirects the inherited account accessors to groupAccount, so BaseModel's own account field
     * is left untouched; for example, after setAccount("g1"), getGroup_account returns "g1".
     */
    @Override
    public String getAccount() {
        return groupAccount;
    }

    @Override
    public void setAccount(String account) {
        this.groupAccount = account;
    }

    public String getGroup_name() {
        return groupName;
    }

    public void setGroup_name(String groupName) {
        this.groupName = groupName;
    }

    public String getGroup_avatar() {
        return groupAvatar;
    }

    public void setGroup_avatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }
}
