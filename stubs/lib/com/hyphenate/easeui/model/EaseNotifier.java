// Stand-in for EaseUI, written for this app: posts one status bar notification for new chat
// messages, with the texts, icon and launch intent of the app's notification info provider.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.Set;

public class EaseNotifier {
    private static final int NOTIFY_ID = 0x3E5E;
    private static final String CHANNEL_ID = "chat_messages";

    private final Context context;
    private final NotificationManager manager;
    private final Set<String> fromUsers = new HashSet<>();
    private int messageNum;
    private EaseNotificationInfoProvider infoProvider;

    public EaseNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.infoProvider = provider;
    }

    /** Counts the message in and shows the notification, replacing the previous one. */
    public synchronized void onNewMsg(EMMessage message) {
        messageNum++;
        fromUsers.add(message.getFrom());
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        String ticker = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, context);
        String title = null;
        String text = null;
        int icon = 0;
        Intent intent = null;
        if (infoProvider != null) {
            title = infoProvider.getTitle(message);
            text = infoProvider.getLatestText(message, fromUsers.size(), messageNum);
            String displayed = infoProvider.getDisplayedText(message);
            ticker = displayed != null ? displayed : ticker;
            icon = infoProvider.getSmallIcon(message);
            intent = infoProvider.getLaunchIntent(message);
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title != null ? title : appName)
                .setContentText(text != null ? text : ticker)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, flags));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    /** Clears the count and the notification. */
    public synchronized void reset() {
        messageNum = 0;
        fromUsers.clear();
        manager.cancel(NOTIFY_ID);
    }

    public interface EaseNotificationInfoProvider {
        /** The ticker text; null for the default. */
        String getDisplayedText(EMMessage message);

        /** The content text; null for the default. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /** The title; null for the app name. */
        String getTitle(EMMessage message);

        /** The small icon; 0 for the default. */
        int getSmallIcon(EMMessage message);

        /** The activity the notification opens; null for the app's launcher. */
        Intent getLaunchIntent(EMMessage message);
    }
}
