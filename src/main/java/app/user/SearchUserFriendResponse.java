package app.user;

public class SearchUserFriendResponse extends BaseResponse2 {

    UserInfo result;

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
