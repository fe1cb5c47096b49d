/*
 * A reply envelope carrying an AccountStatusInfo: the phone and its password status.
 */
package app.user;

public class UserDetailResponse extends BaseResponse {

    AccountStatusInfo result;

    public AccountStatusInfo getResult() {
        return result;
    }

    public void setResult(AccountStatusInfo result) {
        this.result = result;
    }
}
