/*
 * Pairs the string code from BaseResponse with a PwdStatusResult result, null until set.
 */
package app.user;

public class PwdStatusResponse extends BaseResponse {

    private PwdStatusResult result;

    public PwdStatusResult getResult() {
        return result;
    }

    public void setResult(PwdStatusResult result) {
        this.result = result;
    }
}
