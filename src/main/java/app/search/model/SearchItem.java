/*
 * Holds one search result entry as mutable fields with getters and setters, and has no logic of
 * its own. Nothing here ties the identity and display fields, the group profile fields and the two
 * int classifiers together or checks them, so any consistency between them is up to the caller.
 */
package app.search.model;

/**
 * 搜索条目model
 */
public class SearchItem {
    private String id;
    private String avatar;
    private String name;
    private String text_second;
    /**
     * chat_type is a plain int that defaults to 0; no range is enforced here.
     */
    private int chat_type;
    private String search;
    private String status;
//    群资料
    //成员数量
    private int member_count;
    //群简介
    private String group_intro;
    //群二维码
    private String group_qrcode;
    //群账号
    private String group_account;

    /**
     * type and layout_type are the only fields the two-argument constructor sets; both stay 0 when
     * the no-argument constructor is used.
     */
    private int type;
    private int layout_type;

    public String getGroup_account() {
        return group_account;
    }

    public void setGroup_account(String group_account) {
        this.group_account = group_account;
    }

    public int getMember_count() {
        return member_count;
    }

    /**
     * The count is stored as given, so negative values are not rejected.
     */
    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public String getGroup_intro() {
        return group_intro;
    }

    public void setGroup_intro(String group_intro) {
        this.group_intro = group_intro;
    }

    public String getGroup_qrcode() {
        return group_qrcode;
    }

    public void setGroup_qrcode(String group_qrcode) {
        this.group_qrcode = group_qrcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText_second() {
        return text_second;
    }

    public void setText_second(String text_second) {
        this.text_second = text_second;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }

    /**
     * Leaves every String field null and every int field 0, so readers of an unset field must
     * handle null.
     */
    public SearchItem() {

    }

    /**
     * Sets only the two classifiers; id, name, avatar and all group fields stay null and
     * member_count stays 0 until their setters run.
     */
    public SearchItem(int type, int layout_type) {
        this.type = type;
        this.layout_type = layout_type;
    }

}
