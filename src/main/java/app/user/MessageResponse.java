/*
 * Pairs the string code from BaseResponse with an AuthResponse result, null until set.
 */
package app.user;

public class MessageResponse extends BaseResponse {

    AuthResponse result;

    public AuthResponse getResult() {
        return result;
    }

    public void setResult(AuthResponse result) {
        this.result = result;
    }
}
