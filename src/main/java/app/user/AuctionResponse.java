/*
 * Pairs the string code from BaseResponse with one AuctionResult, null until set.
 */
package app.user;

public class AuctionResponse extends BaseResponse {

    private AuctionResult result;

    public AuctionResult getResult() {
        return result;
    }

    public void setResult(AuctionResult result) {
        this.result = result;
    }
}
