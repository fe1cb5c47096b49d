/*
 * Posts a "new message" notification that opens the app when tapped. It gets its context from
 * MBCApplication.getContext(), so callers pass nothing. On Android 8.0 and later it first
 * registers the channel the builder needs. It then fills the title and text from string resources
 * and posts the notice under one fixed id.
 */
package app.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.ohhongmu.R;

/**
 * Tells the user a new chat message came in; tapping the notice opens the app.
 */
public class NotifyHelper {
    private static final String CHANNEL = "message";
    /**
     * This id is fixed, so each new notice replaces the one still showing instead of adding
     * another.
     */
    private static final int NOTIFY_ID = 1;

    public static void notifyNewMessage() {
        Context context = MBCApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second one, so this can run on
            // every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // Recent Android targets require FLAG_IMMUTABLE on pending intents. The launch intent
        // brings up the app's entry activity.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFY_ID, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.new_message))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
