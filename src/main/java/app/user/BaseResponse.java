/*
 * Serves as the base for the response wrappers and holds only a string code; each subclass adds
 * its own typed result.
 */
package app.user;

public class BaseResponse {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
