/*
 * Pairs the string code from BaseResponse with one UploadInfo result, null until set.
 */
package app.user;

public class UploadResponse extends BaseResponse {

    private UploadInfo result;

    public UploadInfo getResult() {
        return result;
    }

    public void setResult(UploadInfo result) {
        this.result = result;
    }
}
