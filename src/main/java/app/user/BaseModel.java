/*
 * Acts as the Serializable base for the app.user result models, holding account, two token
 * strings, message text, an is_new flag, an ActionInfo and a JsParams.Parameter. Subclasses
 * inherit all of these alongside their own fields.
 */
package app.user;

import app.util.JsParams;

public class BaseModel implements java.io.Serializable {
    /**
     * Fields are package-private, so classes in app.user can read them directly and bypass the
     * accessors; GroupInfo overrides getAccount and setAccount so they use its own field instead
     * of this one.
     */
    String account;
    String auth_token;
    String token;
    String msg;
    int is_new;
    ActionInfo action;
    JsParams.Parameter parameters;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public ActionInfo getAction() {
        return action;
    }

    public void setAction(ActionInfo action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JsParams.Parameter getParameters() {
        return parameters;
    }

    public void setParameters(JsParams.Parameter parameters) {
        this.parameters = parameters;
    }


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
