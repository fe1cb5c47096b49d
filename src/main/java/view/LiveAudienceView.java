package view;

/**
 * The audience's live room screen.
 */
public interface LiveAudienceView extends LiveView {

    void enterRoomSuccess();

    void enterRoomFailed();

    void clearEditText();

    /** Gives the send button back after a send, whether it went or not. */
    void resumeBtnStatus();

    void showLiveEnd();

    /** The lot's price is now price; isSelf when the user's own bid was taken. */
    void notifyAuctionChange(float price, boolean isSelf);

    void focusSuccess();

    void showBidFailed(String message);
}
