/*
 * A reply whose result is one UserInfo, with BaseResponse's string code.
 */
package app.user;

public class SearchUserFriendResponse extends BaseResponse {

    UserInfo result;

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
