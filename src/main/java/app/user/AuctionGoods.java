/*
 * Holds one auction item as a Serializable bean. It groups goods details (id, image, name, price,
 * stock, brief, link), timing (open time and deadline), bidding state (step, status, auction
 * count, last bidder) and two message strings. Most accessors use underscore names such as
 * getGoods_id while the fields are camelCase, so the property names seen through the accessors
 * differ from the field names. Primitive fields start at zero, except typeId, which starts at -1.
 */
package app.user;

public class AuctionGoods implements java.io.Serializable {

    private String goodsId;
    private String goodsImage;
    private String goodsName;
    /**
     * Held as a float, while price further down is a String; the two are stored separately and
     * nothing here converts one into the other.
     */
    private float goodsPrice;
    private String goodsStock;
    private String goodsBrief;
    private int isLong;
    private String goodsUrl;
    /**
     * openTime and deadLine are boxed Long, so they can be null; unboxing a null into a long
     * throws NullPointerException.
     */
    private Long openTime;
    private Long deadLine;
    private float step;
    private int status;
    private String account;
    private String name;
    private String lastName;
    private String lastAccount;
    private String price;
    private int auctionTimes;
    /**
     * This type is independent of the type field on AuctionResult, which wraps an AuctionGoods as
     * its data.
     */
    private int type;
    private int orderId;

    private String msgAnchor;
    private String msgAudience;

    /**
     * The accessor names use underscores (msg_anchor) while the field is msgAnchor; keep the
     * accessor names when renaming a field, or code that looks the property up by accessor name
     * will no longer find it.
     */
    public String getMsg_anchor() {
        return msgAnchor;
    }

    public void setMsg_anchor(String msgAnchor) {
        this.msgAnchor = msgAnchor;
    }

    public String getMsg_audience() {
        return msgAudience;
    }

    public void setMsg_audience(String msgAudience) {
        this.msgAudience = msgAudience;
    }

    public int getOrder_id() {
        return orderId;
    }

    public void setOrder_id(int orderId) {
        this.orderId = orderId;
    }

    public String getLast_account() {
        return lastAccount;
    }

    public void setLast_account(String lastAccount) {
        this.lastAccount = lastAccount;
    }

    public int getAuction_times() {
        return auctionTimes;
    }

    public void setAuction_times(int auctionTimes) {
        this.auctionTimes = auctionTimes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast_name() {
        return lastName;
    }

    public void setLast_name(String lastName) {
        this.lastName = lastName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoods_id() {
        return goodsId;
    }

    public void setGoods_id(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoods_image() {
        return goodsImage;
    }

    public void setGoods_image(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoods_name() {
        return goodsName;
    }

    public void setGoods_name(String goodsName) {
        this.goodsName = goodsName;
    }

    public float getGoods_price() {
        return goodsPrice;
    }

    public void setGoods_price(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoods_stock() {
        return goodsStock;
    }

    public void setGoods_stock(String goodsStock) {
        this.goodsStock = goodsStock;
    }

    public String getGoods_brief() {
        return goodsBrief;
    }

    public void setGoods_brief(String goodsBrief) {
        this.goodsBrief = goodsBrief;
    }

    public int getIs_long() {
        return isLong;
    }

    public void setIs_long(int isLong) {
        this.isLong = isLong;
    }

    /**
     * Declared among the accessors and initialised to -1, so an instance that never has setType_id
     * called reports -1, unlike the other int fields, which report 0.
     */
    private int typeId = -1;

    public int getType_id() {
        return typeId;
    }

    public void setType_id(int typeId) {
        this.typeId = typeId;
    }

    public String getGoods_url() {
        return goodsUrl;
    }

    public void setGoods_url(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    /**
     * Unlike the underscore accessors above, the accessors for openTime, deadLine and step keep
     * the field names unchanged.
     */
    public Long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Long openTime) {
        this.openTime = openTime;
    }

    public Long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Long deadLine) {
        this.deadLine = deadLine;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
