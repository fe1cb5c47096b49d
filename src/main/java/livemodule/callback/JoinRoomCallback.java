/*
 * Reports whether joining or creating a live chat room worked; failure carries no cause.
 */
package livemodule.callback;

/**
 * 加入（或创建）直播聊天室的回调
 */
public interface JoinRoomCallback {
    void onSuccess();

    void onFailed();
}
