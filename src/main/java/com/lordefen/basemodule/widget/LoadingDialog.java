/*
 * show looks up the dialog kept for the activity and makes a new one if none is alive. It then
 * posts setMessage and show to the UI thread, skipping show once the activity is finishing.
 * dismiss removes the entry and posts dismiss of that dialog. The map holds activities weakly and
 * dialogs through weak references; access to it is synchronized because callers come from several
 * threads.
 */
package com.lordefen.basemodule.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * One progress dialog per activity. Callers show and dismiss it from network callbacks too, so
 * both run on the activity's main thread.
 */
public class LoadingDialog extends ProgressDialog {
    private static final WeakHashMap<Activity, WeakReference<LoadingDialog>> dialogs = new WeakHashMap<>();

    private LoadingDialog(Activity activity) {
        super(activity);
        // Back cannot close it; only dismiss does.
        setCancelable(false);
    }

    public static LoadingDialog show(final Activity activity, final String message) {
        final LoadingDialog dialog;
        synchronized (dialogs) {
            WeakReference<LoadingDialog> shownRef = dialogs.get(activity);
            LoadingDialog shown = shownRef != null ? shownRef.get() : null;
            // A second show while one is open reuses that dialog and only changes its message.
            dialog = shown != null ? shown : new LoadingDialog(activity);
            dialogs.put(activity, new WeakReference<>(dialog));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage(message);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        });
        return dialog;
    }

    public static void dismiss(Activity activity) {
        final LoadingDialog dialog;
        synchronized (dialogs) {
            WeakReference<LoadingDialog> ref = dialogs.remove(activity);
            dialog = ref != null ? ref.get() : null;
        }
        if (dialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
