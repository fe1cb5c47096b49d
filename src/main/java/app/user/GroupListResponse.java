/*
 * Pairs the string code with a list of GroupInfo; toString prints the list through each group's
 * own toString.
 */
package app.user;

import java.util.List;

public class GroupListResponse extends BaseResponse {

    List<GroupInfo> result;

    public List<GroupInfo> getResult() {
        return result;
    }

    public void setResult(List<GroupInfo> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "GroupList{" +
                "result=" + result +
                '}';
    }
}
