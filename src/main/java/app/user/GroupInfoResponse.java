/*
 * Pairs the string code from BaseResponse with one GroupInfo result, null until set.
 */
package app.user;

public class GroupInfoResponse extends BaseResponse {
    private GroupInfo result;

    public GroupInfo getResult() {
        return result;
    }

    public void setResult(GroupInfo result) {
        this.result = result;
    }
}
