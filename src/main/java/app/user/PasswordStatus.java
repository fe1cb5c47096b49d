/*
 * Carries a password status as an int setPwd, which reads 0 until set, and a String needBind,
 * which is null until set, on top of the BaseModel fields.
 */
package app.user;

public class PasswordStatus extends BaseModel {
    private int setPwd;
    private String needBind;

    public int getSet_pwd() {
        return setPwd;
    }

    public void setSet_pwd(int setPwd) {
        this.setPwd = setPwd;
    }

    public String getNeed_bind() {
        return needBind;
    }

    public void setNeed_bind(String needBind) {
        this.needBind = needBind;
    }
}
