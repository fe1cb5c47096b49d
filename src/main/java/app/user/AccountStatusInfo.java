package app.user;

/**
 * Account security details: the account id, the bound phone and what is still unbound.
 */
public class AccountStatusInfo extends BaseModel {
    String phone;
    PasswordStatus status;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PasswordStatus getStatus() {
        return status;
    }

    public void setStatus(PasswordStatus status) {
        this.status = status;
    }
}
