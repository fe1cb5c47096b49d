// Stand-in for JPush's JPushMessage (the result of a tag/alias operation). JPush phones home;
// this stand-in never produces results, so the value is a plain holder.
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{errorCode=" + errorCode + "}";
    }
}
