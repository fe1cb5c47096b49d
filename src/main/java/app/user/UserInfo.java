/*
 * A user record with plain getters and setters, filled by bean-style mapping. Several accessors
 * use underscore names (getYm_account, getSelf_remark, getGroup_holder). So the bean properties
 * are ym_account, self_remark and group_holder, though the fields are camelCase. Fields are
 * package-private, so other classes in app.user can set them directly. Renaming an accessor
 * changes the key it maps to.
 */
package app.user;

import android.graphics.Bitmap;

/**
 * A user as the server, the friend table and the group member tables give it.
 */
public class UserInfo extends BaseModel {
    String id;
    String name;
    String avatar;
    String gender;
    String signature;
    String remark;
    String ymAccount;
    String qrcode;
    String status;
    String selfRemark;
    /**
     * Missing numbers stay 0 and missing flags stay false, and these defaults can't be told apart
     * from real values.
     */
    int star;
    int type;
    boolean groupHolder;
    boolean allowLive;
    /**
     * A decoded image kept in memory only; transient keeps it out of Java serialization.
     */
    private transient Bitmap logoBitMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getYm_account() {
        return ymAccount;
    }

    public void setYm_account(String ymAccount) {
        this.ymAccount = ymAccount;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSelf_remark() {
        return selfRemark;
    }

    public void setSelf_remark(String selfRemark) {
        this.selfRemark = selfRemark;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * isGroup_holder and getGroup_holder read the same field, so either accessor style finds it.
     */
    public boolean isGroup_holder() {
        return groupHolder;
    }

    public boolean getGroup_holder() {
        return groupHolder;
    }

    public void setGroup_holder(boolean groupHolder) {
        this.groupHolder = groupHolder;
    }

    public boolean isAllowLive() {
        return allowLive;
    }

    public void setAllowLive(boolean allowLive) {
        this.allowLive = allowLive;
    }

    public Bitmap getLogoBitMap() {
        return logoBitMap;
    }

    public void setLogoBitMap(Bitmap logoBitMap) {
        this.logoBitMap = logoBitMap;
    }
}
