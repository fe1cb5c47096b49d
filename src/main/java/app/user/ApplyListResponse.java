/*
 * Pairs the string code from BaseResponse with a list of ApplyMessage entries; the list is null,
 * not empty, until set.
 */
package app.user;

import java.util.List;

public class ApplyListResponse extends BaseResponse {

    private List<ApplyMessage> result;

    public List<ApplyMessage> getResult() {
        return result;
    }

    public void setResult(List<ApplyMessage> result) {
        this.result = result;
    }
}
