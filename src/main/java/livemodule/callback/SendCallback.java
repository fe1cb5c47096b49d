package livemodule.callback;

/**
 * 消息发送回调
 */

public interface SendCallback {
    /**
     * 发送成功
     */
    void sendSuccess();

    /**
     * 发送失败
     */
    void sendFailed();
}
