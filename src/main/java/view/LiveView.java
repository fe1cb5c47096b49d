package view;

import com.hyphenate.easeui.message.MBCMessage;

import java.util.ArrayList;

import app.user.AuctionGoods;

/**
 * What a live room's presenter asks of its screen, the audience's and the anchor's alike.
 */
public interface LiveView {

    /** The room number the screen shows; messages of other rooms are dropped against it. */
    String getLiveRoomNum();

    void initChat(ArrayList<MBCMessage> messages);

    /** A chat line was added at position; isSelf when the user sent it. */
    void notifyNewMessage(int position, boolean isSelf);

    void onNewAudienceEnter(String userName);

    void onAudienceQuit(int position);

    void showWelcomeAnimator();

    void showBidAnimator(String name, String price);

    void showBuyAnimator();

    void showPayAnimator();

    void hideProductCard();

    /** The presenter's auction info now holds an auction lot, or a product. */
    void changeAuctionInfo();

    void changeProductInfo();

    /** The auction ends at deadLine, in seconds. */
    void extendCountDown(long deadLine);

    void showAuctionResult(AuctionGoods data);
}
