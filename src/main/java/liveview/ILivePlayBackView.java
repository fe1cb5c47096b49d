package liveview;

/**
 * The screen that plays a recorded live back.
 */
public interface ILivePlayBackView {

    /** Plays the recording fileId of the video app appId. */
    void play(int appId, String fileId, String sign);

    void toast(String message);

    void hideFocusBtn();
}
