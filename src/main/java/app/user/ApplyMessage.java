/*
 * Holds one application entry (id, reason, numeric status, name, avatar and user account) on top
 * of the inherited BaseModel fields, with a toString for readable output.
 */
package app.user;

public class ApplyMessage extends BaseModel {

    String id;
    String reason;
    int status;
    String name;
    String avatar;
    String userAccount;

    @Override
    public String toString() {
        // Lists id, reason, status, name and avatar only; userAccount and the inherited BaseModel
        // fields do not appear in the output.
        return "ApplyMessage{" +
                "id='" + id + '\'' +
                ", reason='" + reason + '\'' +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    /**
     * The accessor pair is named user_account while the field is userAccount, so bean-style tools
     * that read accessors see the property as user_account.
     */
    public String getUser_account() {
        return userAccount;
    }

    public void setUser_account(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
}
