/*
 * Wraps WeChat, QQ and Alipay login, share and payment calls behind one lazily created singleton
 * that must be set up once with init before any WeChat or QQ method is used. Each operation keeps
 * its own in-flight listener slot: a request is refused while its slot is occupied, and the stored
 * wrapper clears that slot before forwarding the result to the caller's listener. The getters
 * expose the WeChat API, the login state string and the in-flight wrappers, so results arriving
 * outside this class can complete the pending operation. The nested interfaces are the callback
 * shapes each operation accepts.
 */
package com.evdarex.third;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.evdarex.sliao.qqapi.QQLoginActivity;
import com.evdarex.sliao.qqapi.QQShareActivity;
import com.evdarex.sliao.qqapi.QQShareQZoneActivity;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.third.util.Util;
import com.evdarex.uikit.util.StartActivityUtil;

import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@SuppressWarnings("unused")
public final class Third {

    /**
     * Edge length in pixels of the square WeChat share thumbnail; the source image is stretched to
     * 150×150 without keeping its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile Third sInstance;

    /**
     * Set exactly once by init; a non-null value is what makes a second init call throw.
     */
    private Config mConfig;

    /**
     * Random state sent with the last WeChat auth request, kept so a returned response can be
     * matched against it.
     */
    private String mWeChatLoginState;
    private WeChatLoginListener mWeChatLoginListener;
    /**
     * Non-null only between the app resuming after the WeChat auth request and either a result or
     * the 5-second timeout.
     */
    private CountDownTimer mWeChatLoginTimer;
    private IWXAPI mWeChatApi;

    /**
     * Each listener field below holds the wrapper for an operation in progress; null means that
     * operation is idle and a new request may start.
     */
    private QQLoginListener mQQLoginListener;
    private ShareListener mQQShareListener;
    private Tencent mTencentApi;
    private AliPayListener mAliPayListener;
    private WeChatPayListener mWeChatPayListener;

    private Third() {

    }

    /**
     * The first null check skips locking on the common path; the second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static Third getInstance() {
        if (sInstance == null) {
            synchronized (Third.class) {
                if (sInstance == null) {
                    sInstance = new Third();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before any WeChat or QQ method, since the WeChat and Tencent API objects are
     * created only here and those methods dereference them.
     */
    public void init(final Config config) {
        Log.i("检查", "初始化Third");
        if (mConfig != null) {
            // Throws an Error rather than reinitialising, so the API objects and the broadcast
            // receiver are never created twice.
            throw new Error("Third already inited");
        }
        mConfig = config;
        Log.i("检查", "createWXAPI");
        mWeChatApi = WXAPIFactory.createWXAPI(Utils.getApp(), config.getWeChatAppId(), false);
        mWeChatApi.registerApp(config.getWeChatAppId());
        // The receiver repeats the registration whenever the refresh broadcast arrives, so the app
        // id stays registered without another init call.
        Utils.getApp().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWeChatApi.registerApp(config.getWeChatAppId());
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        Log.i("检查", "createInstance");
        // The third argument is the FileProvider authority, built as the app's package name plus
        // ".fileprovider".
        mTencentApi = Tencent.createInstance(config.getQqAppId(), Utils.getApp(), AppUtils.getAppPackageName() + ".fileprovider");
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Checks only whether some installed activity can handle an alipays view intent, so unlike the
     * other checks it works before init.
     */
    public boolean isAliPayInstalled() {
        return IntentUtils.isIntentAvailable(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")));
    }

    public boolean isWeChatInstalled() {
        return mWeChatApi.isWXAppInstalled();
    }

    public boolean isQQInstalled() {
        return mTencentApi.isQQInstalled(Utils.getApp());
    }

    public boolean openWeChat() {
        return mWeChatApi.openWXApp();
    }

    /**
     * Login flow: refuse if a login is already pending or WeChat is missing, install a wrapper
     * listener, send the auth request, then watch for the app resuming to start a timeout.
     * Refusals call only the caller's listener and leave any pending login untouched.
     */
    public void weChatLogin(WeChatLoginListener listener) {
        if (mWeChatLoginListener != null) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_login_failed_repeat));
            }
            return;
        }
        if (!mWeChatApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_wechat_not_installed));
            }
            return;
        }
        // The wrapper calls finishWeChatLogin first, so the timer is cancelled and the slot is
        // free before the caller's code runs and could start another login.
        mWeChatLoginListener = new WeChatLoginListener() {
            @Override
            public void onFailed(int code, String errorMessage) {
                finishWeChatLogin();
                if (listener != null) {
                    listener.onFailed(code, errorMessage);
                }
            }

            @Override
            public void onSuccess(WeChatTokenBean weChatTokenBean) {
                finishWeChatLogin();
                if (listener != null) {
                    listener.onSuccess(weChatTokenBean);
                }
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the package name followed by the current milliseconds and a random double
        // in [0,1), so two consecutive requests practically never share a value; the same string
        // is stored and sent.
        mWeChatLoginState = req.state = AppUtils.getAppPackageName() + System.currentTimeMillis() + Math.random();
        if (mWeChatApi.sendReq(req)) {
            // Watches for the next activity resume, which is taken as the user coming back from
            // WeChat.
            Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Unregisters on the first resume so the timeout is armed at most once per
                    // login attempt.
                    Utils.getApp().unregisterActivityLifecycleCallbacks(this);
                    // A result that arrived before the resume has already cleared the listener, so
                    // no timer is started.
                    if (mWeChatLoginListener == null) {
                        return;
                    }
                    // Back in the app without a result: fail the login if none arrives within 5 seconds.
                    mWeChatLoginTimer = new CountDownTimer(5000, 5000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Cleared before reporting so finishWeChatLogin, run by the wrapper,
                            // does not cancel a timer that has already finished.
                            mWeChatLoginTimer = null;
                            if (mWeChatLoginListener != null) {
                                mWeChatLoginListener.onFailed(1, Utils.getApp().getString(R.string.third_login_failed));
                            }
                        }
                    };
                    mWeChatLoginTimer.start();
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } else {
            // When sendReq fails the failure goes through the wrapper, which frees the slot; no
            // lifecycle callback was registered in this case.
            if (mWeChatLoginListener != null) {
                mWeChatLoginListener.onFailed(1, Utils.getApp().getString(R.string.third_login_failed));
            }
        }
    }

    /**
     * Shared cleanup for both outcomes of a WeChat login; cancelling the timer stops a late
     * timeout from reporting a second result.
     */
    private void finishWeChatLogin() {
        if (mWeChatLoginTimer != null) {
            mWeChatLoginTimer.cancel();
            mWeChatLoginTimer = null;
        }
        mWeChatLoginListener = null;
    }

    /**
     * Same guard-and-wrap pattern as weChatLogin, but the login is carried out by QQLoginActivity
     * started over the current top activity; no timeout is set here, so the slot stays occupied
     * until a result reaches the wrapper.
     */
    public void qqLogin(QQLoginListener listener) {
        if (mQQLoginListener != null) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_login_failed_repeat));
            }
            return;
        }
        if (!mTencentApi.isQQInstalled(Utils.getApp())) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_qq_not_installed));
            }
            return;
        }
        mQQLoginListener = new QQLoginListener() {
            @Override
            public void onSuccess(QQTokenBean bean) {
                finishQQLogin();
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                finishQQLogin();
                if (listener != null) {
                    listener.onFailed(code, errorMessage);
                }
            }
        };

        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, QQLoginActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private void finishQQLogin() {
        mQQLoginListener = null;
    }

    /**
     * Scene 0 sends the page to a chat; the timeline variant below passes scene 1, and both share
     * the same private builder.
     */
    public void weChatShareWebPageToSession(String url, String title, String description, String thumbUrl, ShareListener listener) {
        weChatShareWebPage(url, title, description, thumbUrl, 0, listener);
    }

    public void weChatShareWebPageToTimeLine(String url, String title, String description, String thumbUrl, ShareListener listener) {
        weChatShareWebPage(url, title, description, thumbUrl, 1, listener);
    }

    /**
     * Only one QQ share, to a chat or QZone, can run at a time because both variants use the
     * single mQQShareListener slot.
     */
    public void qqShareWebPageToSession(String url, String title, String description, String thumbUrl, ShareListener listener) {
        if (mQQShareListener != null) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_share_failed_repeat));
            }
            return;
        }
        if (!mTencentApi.isQQInstalled(Utils.getApp())) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_qq_not_installed));
            }
            return;
        }
        mQQShareListener = new ShareListener() {
            @Override
            public void onSuccess() {
                finishQQShare();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                finishQQShare();
                if (listener != null) {
                    listener.onFailed(code, errorMessage);
                }
            }
        };

        // The share parameters travel as Bundle extras to QQShareActivity; req_type is 1 for both
        // share variants.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("targetUrl", url);
        bundle.putString("imageUrl", thumbUrl);
        bundle.putString("appName", AppUtils.getAppName());

        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtras(bundle);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * Differs from the chat share in the target activity, in omitting appName, and in passing the
     * image URL as a one-element list under the same key.
     */
    public void qqShareWebPageToQZone(String url, String title, String description, String thumbUrl, ShareListener listener) {
        if (mQQShareListener != null) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_share_failed_repeat));
            }
            return;
        }
        if (!mTencentApi.isQQInstalled(Utils.getApp())) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_qq_not_installed));
            }
            return;
        }
        mQQShareListener = new ShareListener() {
            @Override
            public void onSuccess() {
                finishQQShare();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                finishQQShare();
                if (listener != null) {
                    listener.onFailed(code, errorMessage);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("targetUrl", url);
        bundle.putStringArrayList("imageUrl", new ArrayList<>(Collections.singleton(thumbUrl)));

        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, QQShareQZoneActivity.class);
        intent.putExtras(bundle);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private void finishQQShare() {
        mQQShareListener = null;
    }

    /**
     * The packageValue argument is not read; the request always carries the fixed "Sign=WXPay"
     * value set below.
     */
    public void weChatPay(String appId, String partnerId, String prepayId, String packageValue, String nonce, String timestamp, String sign, WeChatPayListener listener) {
        if (mWeChatPayListener != null) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_pay_failed_repeat));
            }
            return;
        }
        if (!mWeChatApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_wechat_not_installed));
            }
            return;
        }
        mWeChatPayListener = new WeChatPayListener() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                finishWeChatPay();
                if (listener != null) {
                    listener.onFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                finishWeChatPay();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        };
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonce;
        request.timeStamp = timestamp;
        request.sign = sign;
        // If WeChat rejects the request, the failure goes through the wrapper, so the slot is
        // freed at once.
        if (!mWeChatApi.sendReq(request)) {
            mWeChatPayListener.onFailed(1, Utils.getApp().getString(R.string.third_pay_failed));
        }
    }

    private void finishWeChatPay() {
        mWeChatPayListener = null;
    }

    /**
     * Alipay installation is not checked here; the blocking payV2 call runs on an RxJava io thread
     * and its result map is handled on the Android main thread.
     */
    public void aliPay(Activity activity, String request, AliPayListener listener) {
        if (mAliPayListener != null) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_pay_failed_repeat));
            }
            return;
        }
        mAliPayListener = new AliPayListener() {
            @Override
            public void onFailed(int code, String errorMessage) {
                finishAliPay();
                if (listener != null) {
                    listener.onFailed(code, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                finishAliPay();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        };
        io.reactivex.Single
                .create((SingleOnSubscribe<Map<String, String>>) emitter -> {
                    PayTask alipay = new PayTask(activity);
                    // The second argument to payV2 is true, and the whole result map is emitted
                    // for the status mapping below.
                    Map<String, String> result = alipay.payV2(request, true);
                    emitter.onSuccess(result);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mapResult -> {
                    // Status mapping: "9000" succeeds, "6001" fails with code 2 and the cancel
                    // message, "4000" fails with code 1 and the failure message, and any other
                    // value fails with code 1 and the generic error message.
                    String resultStatus = mapResult.get("resultStatus");
                    switch (resultStatus) {
                        case "9000":
                            mAliPayListener.onSuccess();
                            break;
                        case "6001":
                            mAliPayListener.onFailed(2, Utils.getApp().getString(R.string.third_pay_cancel));
                            break;
                        case "4000":
                            mAliPayListener.onFailed(1, Utils.getApp().getString(R.string.third_pay_failed));
                            break;
                        default:
                            mAliPayListener.onFailed(1, Utils.getApp().getString(R.string.third_pay_error));
                            break;
                    }
                }, throwable -> {
                    // An exception from the pay task is reported as code 1 with the throwable's
                    // localized message, and the wrapper still frees the slot.
                    mAliPayListener.onFailed(1, throwable.getLocalizedMessage());
                });
    }

    private void finishAliPay() {
        mAliPayListener = null;
    }


    /**
     * Returns the pending login wrapper or null; calling its onSuccess or onFailed ends the login
     * and notifies the caller.
     */
    public WeChatLoginListener getWeChatLoginListener() {
        return mWeChatLoginListener;
    }

    public IWXAPI getWeChatApi() {
        return mWeChatApi;
    }

    /**
     * Holds the state from the most recent auth request, even after that login has finished.
     */
    public String getWeChatLoginState() {
        return mWeChatLoginState;
    }

    public QQLoginListener getQQLoginListener() {
        return mQQLoginListener;
    }

    public Tencent getQQApi() {
        return mTencentApi;
    }

    /**
     * Shares are not tracked in a slot: success is reported as soon as the request is handed to
     * sendReq, whatever sendReq returns.
     */
    private void weChatShareWebPage(String url, String title, String description, String thumbUrl, int scene, ShareListener listener) {
        if (!mWeChatApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onFailed(1, Utils.getApp().getString(R.string.third_wechat_not_installed));
            }
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // thumbUrl is read as a local file path; if decoding returns null the message is sent
        // without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(thumbUrl);
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // The full-size bitmap is recycled once a separate scaled copy exists, so only the
            // thumbnail stays in memory.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            // The true flag passed with the thumbnail is forwarded unchanged to the byte-array
            // conversion helper.
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        mWeChatApi.sendReq(req);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Appends the current milliseconds to the type, so "webpage" becomes for example
     * "webpage1234567"; a null type yields the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return null == type ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public ShareListener getQQShareListener() {
        return mQQShareListener;
    }

    public WeChatPayListener getWeChatPayListener() {
        return mWeChatPayListener;
    }

    /**
     * Each callback interface pairs a success method with onFailed(code, message); the shown code
     * passes code 1 for failures and code 2 only for an Alipay cancel.
     */
    public interface WeChatLoginListener {
        void onSuccess(WeChatTokenBean bean);

        void onFailed(int errCode, String errMsg);
    }

    public interface WeChatPayListener {
        void onSuccess();

        void onFailed(int errCode, String errMsg);
    }

    public interface QQLoginListener {
        void onSuccess(QQTokenBean bean);

        void onFailed(int errCode, String errMsg);
    }

    public interface ShareListener {
        void onSuccess();

        void onFailed(int errCode, String errMsg);
    }

    public interface AliPayListener {
        void onSuccess();

        void onFailed(int errCode, String errMsg);
    }
}
