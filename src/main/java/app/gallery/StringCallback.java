/*
 * A one-method callback that hands back a JSON string.
 */
package app.gallery;

public interface StringCallback {
    void onCallBack(String json);
}
