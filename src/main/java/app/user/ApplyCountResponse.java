/*
 * Pairs the string code from BaseResponse with one ApplyCountInfo result, which stays null until
 * set.
 */
package app.user;

public class ApplyCountResponse extends BaseResponse {

    private ApplyCountInfo result;

    public ApplyCountInfo getResult() {
        return result;
    }

    public void setResult(ApplyCountInfo result) {
        this.result = result;
    }

}
