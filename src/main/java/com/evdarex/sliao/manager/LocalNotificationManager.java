/*
 * Builds and posts the app's local notifications through NotificationManagerCompat. On Android O
 * and later, the constructor creates three channels: a silent calling channel and two loud,
 * vibrating channels for messages and call orders. Each show method picks one of these channels by
 * id. Message and call-order notifications take ids from an increasing counter and are recorded;
 * when the app comes to the foreground, every recorded id is cancelled and the list cleared. The
 * upgrade notification uses a fixed negative id outside that list. Every notification opens an
 * activity through a PendingIntent built in createNotification.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.notification.LocalNotificationActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

public class LocalNotificationManager {
    /**
     * This marker limits channelId parameters to the three channel constants for lint checks. With
     * SOURCE retention it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            CHANNEL_ID_CALLING,
            CHANNEL_ID_CALL_ORDER,
            CHANNEL_ID_MESSAGE
    })
    public @interface ChannelId {
    }

    // 通道ID
    public static final String CHANNEL_ID_CALLING = "calling";// 语音通话
    public static final String CHANNEL_ID_CALL_ORDER = "call_order";// 来电呼叫
    public static final String CHANNEL_ID_MESSAGE = "message";// 普通消息

    // 通知ID
    public static final int NOTIFICATION_ID_CALLING = -1;// 声音通话通知
    /**
     * Fixed ids are negative, so they never clash with the common ids, which start at 1 and only
     * increase.
     */
    public static final int NOTIFICATION_ID_UPGRADE = -2;// 版本更新通知
    private int mNextNotificationIdCommon = 1;// 下次显示的通知id
    /**
     * Records ids posted through the counter or through updateNotify. The list is emptied as a
     * whole on return to the foreground; removeNotification does not take entries out.
     */
    private final List<Integer> mShowedCommonNotificationIds = new LinkedList<>();

    private static LocalNotificationManager sInstance;

    /**
     * The first call runs the constructor, which creates the channels and registers the foreground
     * listener once for the process.
     */
    public static LocalNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalNotificationManager();
        }
        return sInstance;
    }


    // 构造函数
    private LocalNotificationManager() {
        // 创建通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 声音通话
            NotificationChannel callingChannel = new NotificationChannel(
                    CHANNEL_ID_CALLING,
                    Utils.getApp().getString(R.string.app_notification_channel_name_calling),
                    NotificationManager.IMPORTANCE_LOW// 绝对安静
            );
            // 不允许显示角标
            callingChannel.setShowBadge(false);
            // 设置绝对安静
            callingChannel.setSound(null, null);
            // 不允许呼吸灯
            callingChannel.enableLights(false);
            // 不允许震动
            callingChannel.enableVibration(false);
            // Once a channel exists on a device, creating it again with the same id does not
            // change its sound, vibration or importance. Edits to these settings therefore reach
            // only fresh installs or new channel ids.
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(callingChannel);

            // 消息通知
            NotificationChannel messageChannel = new NotificationChannel(
                    CHANNEL_ID_MESSAGE,
                    Utils.getApp().getString(R.string.app_notification_channel_name_message),
                    NotificationManager.IMPORTANCE_HIGH// 重要：弹出提示，SOUND
            );
            // 允许显示角标
            messageChannel.setShowBadge(true);
            // 设置提示音
            messageChannel.setSound(
                    Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.whoo),
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)// 这个声音的类型是典型的短声音
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                            .build()
            );
            // 允许呼吸灯
            messageChannel.enableLights(true);
            // 允许震动
            messageChannel.enableVibration(true);
            // 设置震动模式为：延迟0毫秒，紧接着 震动300毫秒
            messageChannel.setVibrationPattern(new long[]{0, 300});
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(messageChannel);

            // 订单通知
            NotificationChannel callOrderChannel = new NotificationChannel(
                    CHANNEL_ID_CALL_ORDER,
                    Utils.getApp().getString(R.string.app_notification_channel_name_call_order),
                    NotificationManager.IMPORTANCE_HIGH// 重要：弹出提示，SOUND
            );
            // 允许显示角标
            callOrderChannel.setShowBadge(true);
            // 设置提示音
            callOrderChannel.setSound(
                    Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.calling),
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)// 这个声音的类型是典型的短声音
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)//音频用途
                            .build()
            );
            // 允许呼吸灯
            callOrderChannel.enableLights(true);
            // 允许震动
            callOrderChannel.enableVibration(true);
            // 设置震动模式为：延迟0毫秒，紧接着 震动1s、延时1s、震动2s、延时2s、震动1s
            callOrderChannel.setVibrationPattern(new long[]{0, 1000, 1000, 2000, 2000, 1000});
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(callOrderChannel);
        }

        // 注册app状态监听
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                // Coming to the foreground clears every recorded common notification. The upgrade
                // notification is not in the list, so it stays.
                removeAllCommonNotifications();
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    /**
     * 当前系统通知开关是否开启
     */
    public boolean isNotificationEnabled() {
        // This reports the app-level notification switch; per-channel settings are not checked
        // here.
        return NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled();
    }

    /**
     * 显示本地通知
     *
     * @return 通知id
     */
    public int showNotification(@NonNull String title, @NonNull String body) {
        Notification notification = createNotification(Utils.getApp(), CHANNEL_ID_MESSAGE, title, body, false);
        // The notification is built first, then it takes the next id, which is recorded for the
        // foreground sweep before posting. The returned id can be passed to updateNotify or
        // removeNotification.
        int id = generateNotificationIdCommon();
        mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * 修改通知
     */
    public void updateNotify(int id, @NonNull String title, @NonNull String body) {
        Notification notification = createNotification(Utils.getApp(), LocalNotificationManager.CHANNEL_ID_MESSAGE, title, body, false);
        // Posting with an existing id replaces that notification in place. An id not yet recorded
        // is added so the foreground sweep also clears it, and the contains check keeps duplicates
        // out of the list.
        if (!mShowedCommonNotificationIds.contains(id)) {
            mShowedCommonNotificationIds.add(id);
        }
        int notificationId = id;
        NotificationManagerCompat.from(Utils.getApp()).notify(notificationId, notification);
    }

    /**
     * 显示推荐通话订单推送通知
     *
     * @return 通知id
     */
    public int showRecommendCallOrderReceivedNotification(@NonNull MoLiaoRecommendCallOrderReceivedEvent callOrderReceivedEvent) {
        // Tapping opens an intent built from the event, and the notification goes through the
        // call-order channel with its ringing sound.
        Notification notification = createNotification(
                Utils.getApp(),
                LocalNotificationActivity.createRecommendCallOrderReceivedIntent(Utils.getApp(), callOrderReceivedEvent),
                CHANNEL_ID_CALL_ORDER,
                callOrderReceivedEvent.getUser().getShowName(),
                Utils.getApp().getString(R.string.app_notification_body_recommend_call_order),
                false
        );
        // 设置持续有声音通知
        notification.flags = notification.flags | Notification.FLAG_INSISTENT;
        // FLAG_INSISTENT, set just above, repeats the channel sound until the notification is
        // cancelled or the shade is opened. It therefore keeps ringing until removed through the
        // returned id.
        int id = generateNotificationIdCommon();
        mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * 显示通话订单推送通知
     *
     * @return 通知id
     */
    public int showCallOrderReceivedNotification(@NonNull MoLiaoCallOrderReceivedEvent callOrderReceivedEvent) {
        // Type 1 selects the voice-call body text; any other type value gets the video-call text.
        int strId = callOrderReceivedEvent.getType() == 1 ? R.string.app_notification_body_call_order_voice : R.string.app_notification_body_call_order_video;
        Notification notification = createNotification(
                Utils.getApp(),
                LocalNotificationActivity.createCallOrderReceivedIntent(Utils.getApp(), callOrderReceivedEvent),
                CHANNEL_ID_CALL_ORDER,
                callOrderReceivedEvent.getUser().getShowName(),
                Utils.getApp().getString(strId),
                false
        );
        // 设置持续有声音通知
        notification.flags = notification.flags | Notification.FLAG_INSISTENT;
        int id = generateNotificationIdCommon();
        mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * 显示视频通话通知
     *
     * @return 通知id
     */
    public int showRecommendVideoCallReceivedNotification(@NonNull MoLiaoMQTTRecommendVideoCallNotify.Data data) {
        // This follows the same posting path as the call-order notifications, always with the
        // video-call body text.
        Notification notification = createNotification(
                Utils.getApp(),
                LocalNotificationActivity.createRecommendVideoCallIntent(Utils.getApp(), data),
                CHANNEL_ID_CALL_ORDER,
                data.getUser().getShowName(),
                Utils.getApp().getString(R.string.app_notification_body_call_order_video),
                false
        );
        // 设置持续有声音通知
        notification.flags = notification.flags | Notification.FLAG_INSISTENT;
        int id = generateNotificationIdCommon();
        mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * 删除本地通知
     */
    public void removeNotification(int notificationId) {
        // Cancels without taking the id out of the recorded list, so the foreground sweep may
        // cancel it again later.
        NotificationManagerCompat.from(Utils.getApp()).cancel(notificationId);
    }

    /**
     * 显示更新通知
     */
    public void showUpgradeNotification(@NonNull String title, @NonNull String body) {
        // ongoing is true here, so this notification cannot be swiped away. Only
        // removeUpgradeNotification clears it.
        Notification notification = createNotification(Utils.getApp(), CHANNEL_ID_MESSAGE, title, body, true);
        // Because the id is fixed, a second call replaces the current upgrade notification instead
        // of adding another.
        NotificationManagerCompat.from(Utils.getApp()).notify(NOTIFICATION_ID_UPGRADE, notification);
    }

    /**
     * 删除更新通知
     */
    public void removeUpgradeNotification() {
        NotificationManagerCompat.from(Utils.getApp()).cancel(NOTIFICATION_ID_UPGRADE);
    }

    // 创建通知
    public Notification createNotification(@NonNull Context context, @ChannelId @NonNull String channelId, @Nullable String title, @Nullable String body, boolean ongoing) {
        return createNotification(
                context,
                LocalNotificationActivity.createNormalIntent(context),
                channelId,
                title,
                body,
                ongoing
        );
    }

    // 创建通知
    public Notification createNotification(@NonNull Context context, @NonNull Intent intent, @ChannelId @NonNull String channelId, @Nullable String title, @Nullable String body, boolean ongoing) {
        // Android M and later get FLAG_IMMUTABLE, and earlier versions get FLAG_UPDATE_CURRENT.
        // Every notification uses request code 0 for its PendingIntent.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        // Before Android O the platform ignores the channel id, so the sound and vibration set on
        // the channels do not apply there.
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context, channelId);
        notificationCompatBuilder
                .setContentTitle(title)// 显示的标题
                .setContentText(body)// 显示的内容
                .setOngoing(ongoing)//true - 使通知持续显示
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_ic_launcher))// 通知的图标
                .setSmallIcon(R.mipmap.app_ic_launcher)// 这里必须设置一个图标,不然通知不显示
                .setContentIntent(pendingIntent);// 设置PendingIntent, 当用户点击通知栏的时候, 跳转到Activity

        // The sound comes from the channel.
        return notificationCompatBuilder.build();
    }

    // 删除所有通知
    private void removeAllCommonNotifications() {
        // Each recorded id is cancelled, then the list is cleared so the next sweep starts empty.
        for (int notificationId : mShowedCommonNotificationIds) {
            NotificationManagerCompat.from(Utils.getApp()).cancel(notificationId);
        }
        mShowedCommonNotificationIds.clear();
    }

    // 生成下一个通知ID
    private int generateNotificationIdCommon() {
        // This is a post-increment, so the first call returns 1 and leaves the counter at 2. Ids
        // are not reused while the instance lives.
        return mNextNotificationIdCommon++;
    }
}
