/*
 * A mutable bean for the server's JSON replies. A token reply fills code and data, and a
 * group-creation reply fills code, msg and result. On any one reply, the fields belonging to the
 * other shape stay null, so callers must read the field of the shape they expect.
 */
package app.util;

/**
 * Reply of the token requests ({code, data:{access_token}}) and of group creation
 * ({code, msg, result:{group_account, msg}}).
 */
public class IMHttpResult {
    /**
     * The status is held as text, so callers compare it as a String, not as a number.
     */
    private String code;
    private String msg;
    private IMResultBody result;
    private TokenData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public IMResultBody getResult() {
        return result;
    }

    public void setResult(IMResultBody result) {
        this.result = result;
    }

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public static class IMResultBody {
        /**
         * The snake-case field and accessor names mirror the JSON key group_account. Renaming the
         * accessors changes the property name a bean mapper sees.
         */
        private String group_account;
        private String msg;

        public String getGroup_account() {
            return group_account;
        }

        public void setGroup_account(String group_account) {
            this.group_account = group_account;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class TokenData {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
