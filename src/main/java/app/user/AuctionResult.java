/*
 * Wraps one AuctionGoods as data, together with an int type, on top of the shared BaseModel
 * fields.
 */
package app.user;

public class AuctionResult extends BaseModel {

    private int type;
    private AuctionGoods data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AuctionGoods getData() {
        return data;
    }

    public void setData(AuctionGoods data) {
        this.data = data;
    }
}
