/*
 * A reply envelope whose result is a list of UserInfo; it is null when the reply has none.
 */
package app.user;

import java.util.List;

public class UserListResponse extends BaseResponse {

    List<UserInfo> result;

    public List<UserInfo> getResult() {
        return result;
    }

    public void setResult(List<UserInfo> result) {
        this.result = result;
    }
}
