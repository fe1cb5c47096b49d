package com.lordefen.basemodule.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.WeakHashMap;

/**
 * One progress dialog per activity. Callers show and dismiss it from network callbacks too, so
 * both run on the activity's main thread.
 */
public class LoadingDialog extends ProgressDialog {
    private static final WeakHashMap<Activity, LoadingDialog> dialogs = new WeakHashMap<>();

    private LoadingDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    public static LoadingDialog show(final Activity activity, final String message) {
        final LoadingDialog dialog;
        synchronized (dialogs) {
            LoadingDialog shown = dialogs.get(activity);
            dialog = shown != null ? shown : new LoadingDialog(activity);
            dialogs.put(activity, dialog);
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
            dialog = dialogs.remove(activity);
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
