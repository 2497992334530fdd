package com.aliyun.aliyunface.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Aliyun's face verification SDK (com.aliyun.aliyunface, not served) and the face
 * check service behind it, which can't be had here. The meta info is a JSON object describing the
 * device and app: {"deviceType":"android","osVersion","deviceModel","appName","appVersion"}. A
 * verification with a certify id (issued by the backend for that meta info) passes with code 1000,
 * as if the face had matched; one without a certify id fails with 1001. The outcome comes on the
 * main thread, after the call; the backend's own verify call decides what it counts for.
 */
public class ZIMFacade {
    public static final int CODE_PASSED = 1000;
    public static final int CODE_SYSTEM_ERROR = 1001;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    ZIMFacade(Context context) {
    }

    /**
     * Empty here, where the real install prepares the SDK before getMetaInfos and verify are used.
     */
    public static void install(Context context) {
    }

    public static String getMetaInfos(Context context) {
        String appVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to tell
        }
        try {
            return new JSONObject()
                    .put("deviceType", "android")
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("deviceModel", Build.MODEL)
                    .put("appName", context.getPackageName())
                    .put("appVersion", appVersion)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens no camera screen and ignores useMsgBox, where the real verify runs the face capture
     * before it answers.
     */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = TextUtils.isEmpty(certifyId)
                ? new ZIMResponse(CODE_SYSTEM_ERROR, "certify id is empty")
                : new ZIMResponse(CODE_PASSED, "passed");
        mMainHandler.post(() -> callback.response(response));
    }
}
