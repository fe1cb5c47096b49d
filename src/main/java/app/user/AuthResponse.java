package app.user;

/**
 * The IM login grant of getSign: account and sig, or redirect 1 for a tourist.
 */
public class AuthResponse extends BaseModel {
    String sign;
    int redirect;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getRedirect() {
        return redirect;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }
}
