// Stand-in for GalleryFinal (not served by Maven Central): opens the system gallery through
// GalleryPickActivity (ACTION_GET_CONTENT, else ACTION_PICK) and hands the chosen photos to the
// callback as PhotoInfo with readable file paths. Cancelling or failing calls onHandleFailure.
// Callbacks run on the main thread. GalleryPickActivity must be declared in the manifest.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHandleSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHandleFailure(int requestCode, String errorMsg);
    }

    private static final Map<Integer, OnHanlderResultCallback> PENDING = new HashMap<Integer, OnHanlderResultCallback>();
    private static int nextToken;

    private GalleryFinal() {
    }

    /** Lets the user pick one photo. */
    public static void openGallerySingle(Context context, int requestCode, OnHanlderResultCallback callback) {
        open(context, requestCode, 1, callback);
    }

    /** Lets the user pick up to maxSize photos (more are cut off in the order given). */
    public static void openGalleryMuti(Context context, int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(context, requestCode, maxSize, callback);
    }

    private static void open(Context context, int requestCode, int maxSize, OnHanlderResultCallback callback) {
        int token;
        synchronized (PENDING) {
            token = ++nextToken;
            PENDING.put(token, callback);
        }
        Intent intent = new Intent(context, GalleryPickActivity.class)
                .putExtra(GalleryPickActivity.EXTRA_TOKEN, token)
                .putExtra(GalleryPickActivity.EXTRA_REQUEST_CODE, requestCode)
                .putExtra(GalleryPickActivity.EXTRA_MAX, Math.max(1, maxSize));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Removes and returns the callback waiting under token (null once taken or lost). */
    static OnHanlderResultCallback take(int token) {
        synchronized (PENDING) {
            return PENDING.remove(token);
        }
    }
}
