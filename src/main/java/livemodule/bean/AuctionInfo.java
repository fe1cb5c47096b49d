/*
 * Holds the state of one auction item and publishes two kinds of change through RxJava
 * PublishSubjects. setPrice stores the price, pushes it to price subscribers and logs it.
 * setAuctionTimes stores the bid count and pushes only whether it is non-zero. Callers register
 * Kotlin callbacks through the two subscribe methods, which wrap them in FunctionConsumer and
 * return Disposables. A PublishSubject replays nothing, so a subscriber sees only values set after
 * it subscribed. The other fields are plain storage.
 */
package livemodule.bean;

import logging.AppLog;

public final class AuctionInfo {
    private final io.reactivex.subjects.PublishSubject<java.lang.Float> priceSubject;
    /**
     * Carries a Boolean derived from the bid count, never the count itself.
     */
    private final io.reactivex.subjects.PublishSubject<java.lang.Boolean> auctionTimesSubject;
    /**
     * Starts at -1, assigned in the constructor, until setType runs.
     */
    private int type;
    private int auctionType;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String goodsId;
    private float priceStep;
    private float price;
    private long startTime;
    private long stopTime;
    private int auctionTimes;
    private long duration;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String imageUrl;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String goodsUrl;
    
    public final int getType() {
        return type;
    }
    
    public final void setType(int type) {
        this.type = type;
    }
    
    public final int getAuctionType() {
        return auctionType;
    }
    
    public final void setAuctionType(int auctionType) {
        this.auctionType = auctionType;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getGoodsId() {
        return goodsId;
    }
    
    public final void setGoodsId(@org.jetbrains.annotations.NotNull()
    java.lang.String goodsId) {
        this.goodsId = goodsId;
    }
    
    public final float getPriceStep() {
        return priceStep;
    }
    
    public final void setPriceStep(float priceStep) {
        this.priceStep = priceStep;
    }
    
    public final float getPrice() {
        return price;
    }
    
    public final void setPrice(float value) {
        this.price = value;
        // PublishSubject calls its subscribers synchronously, so every registered callback runs on
        // the calling thread before the log line and before this setter returns.
        priceSubject.onNext(value);
        AppLog.INSTANCE.i("\u62cd\u54c1\u4ef7\u683c\u53d8\u66f4", String.valueOf(value));
    }
    
    public final long getStartTime() {
        return startTime;
    }
    
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public final long getStopTime() {
        return stopTime;
    }
    
    public final void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }
    
    public final int getAuctionTimes() {
        return auctionTimes;
    }
    
    public final void setAuctionTimes(int value) {
        this.auctionTimes = value;
        // Only zero versus non-zero is published: 0 emits false and 3 emits true, and setting 3
        // then 5 emits true twice because repeats are not filtered.
        auctionTimesSubject.onNext(value != 0);
    }
    
    public final void setDuration(long duration) {
        this.duration = duration;
    }
    
    public final long getDuration() {
        // Computed from the two timestamps, so start 1000 and stop 61000 give 60000. Both default
        // to 0, so the result is 0 until they are set, and it is negative if stopTime is earlier.
        return stopTime - startTime;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getImageUrl() {
        return imageUrl;
    }
    
    public final void setImageUrl(@org.jetbrains.annotations.NotNull()
    java.lang.String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getGoodsUrl() {
        return goodsUrl;
    }
    
    public final void setGoodsUrl(@org.jetbrains.annotations.NotNull()
    java.lang.String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }
    
    /**
     * 订阅价格改变
     */
    @org.jetbrains.annotations.NotNull()
    public final io.reactivex.disposables.Disposable subscribePriceChange(@org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.lang.Float, kotlin.Unit> onNext) {
        // The returned Disposable must be disposed to stop delivery; until then the subject keeps
        // a reference to the callback.
        return priceSubject.subscribe(new FunctionConsumer<java.lang.Float>(onNext));
    }
    
    /**
     * 订阅竞价次数改变
     */
    @org.jetbrains.annotations.NotNull()
    public final io.reactivex.disposables.Disposable subscribeBidTimeChange(@org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.lang.Boolean, kotlin.Unit> onNext) {
        // Subscribers receive true or false from setAuctionTimes, not the numeric count.
        return auctionTimesSubject.subscribe(new FunctionConsumer<java.lang.Boolean>(onNext));
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // Prints only type, goodsId, price and the two times; the other fields are left out.
        return "AuctionInfo(type=" + type + ", goodsId='" + goodsId + "', price=" + price + ", startTime=" + startTime
                + " stopTime=" + stopTime + ")";
    }
    
    public AuctionInfo() {
        super();
        // The subjects are created here, before any setter can run, because setPrice and
        // setAuctionTimes emit through them unconditionally.
        priceSubject = io.reactivex.subjects.PublishSubject.create();
        auctionTimesSubject = io.reactivex.subjects.PublishSubject.create();
        type = -1;
        auctionType = -1;
        // The string fields start empty rather than null, which matches their NotNull annotations.
        goodsId = "";
        imageUrl = "";
        goodsUrl = "";
    }
}
