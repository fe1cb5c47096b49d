/*
 * Pairs the string code from BaseResponse with one PagedData page, null until set.
 */
package app.user;

public class PagedResponse extends BaseResponse {
    private PagedData result;

    public PagedData getResult() {
        return result;
    }

    public void setResult(PagedData result) {
        this.result = result;
    }
}
