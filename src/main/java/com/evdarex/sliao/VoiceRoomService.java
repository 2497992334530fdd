/*
 * Foreground service that keeps a voice group-chat room alive, using a notification passed in the
 * start or bind intent. Callers put the bundle from createBundle into the intent's extras;
 * onStartCommand and onBind then promote the service to the foreground with that notification.
 * Bound clients get the service instance through VoiceRoomServiceBinder.
 */
package com.evdarex.sliao;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * 语音群聊服务
 */
public class VoiceRoomService extends Service {
    private final VoiceRoomServiceBinder mBinder = new VoiceRoomServiceBinder();
    private static final String EXT_NOTIFICATION = "notification";

    /**
     * The bundle is meant for Intent.putExtras, so startForeground later finds the notification
     * under the same key.
     */
    public static Bundle createBundle(Notification notification) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXT_NOTIFICATION, notification);
        return bundle;
    }

    /**
     * 使用此类来返回服务对象
     */
    public class VoiceRoomServiceBinder extends Binder {
        public VoiceRoomService getService() {
            return VoiceRoomService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a killed service with a null intent, which carries no notification,
        // so the service stops instead of entering the foreground.
        if (intent == null) {
            stopSelf();
        } else {
            startForeground(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also promotes to the foreground, so the intent used to bind must carry the
        // notification as well.
        startForeground(intent);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification when the service ends.
        stopForeground(true);
        super.onDestroy();
    }

    private void startForeground(@NonNull Intent intent) {
        Notification notification = intent.getParcelableExtra(EXT_NOTIFICATION);
        startForeground(-1, notification);
    }
}
