/*
 * Drives the app's sign-in flows and decides where the user goes afterwards. Each public login
 * method shows the shared loading indicator and runs a repository call; WeChat and QQ first run a
 * third-party SDK login. The indicator is hidden in doFinally, the subscription is bound to the
 * owner's ON_DESTROY, and the outcome goes to onLoginSuccess or to a failure handler. Success
 * opens either the teen-mode close screen or the main screen; failures open sex selection, show a
 * forbidden-login dialog, or toast the error. The singleton also listens on the verify
 * repository's event bus, so a LogoutEvent sends the user back to the login screen.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginManager {
    private static LoginManager sInstance;

    /**
     * Creates the instance lazily on the first call. Construction registers it on the event bus,
     * so onLogout receives nothing until getInstance has run once.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private LoginManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Re-authenticates with the stored token. Any error sends the top activity to the login
     * screen. A LoginForbiddenException passes its data along to that screen; any other error
     * passes null.
     */
    public void loginByValidToken(LifecycleOwner owner) {

        Log.i("测试","用token登录");
        CentralHub.getService(ILoading.class).showLoading();
        // doFinally hides the indicator on success, on error, and also on disposal when the owner
        // reaches ON_DESTROY.
        VerifyRepository.getInstance().validToken()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> onLoginSuccess(false),
                        throwable -> {
                            Log.i("测试","登录异常"+throwable);
                            throwable.printStackTrace();
                            LoginForbiddenException.Data data = throwable instanceof LoginForbiddenException
                                    ? ((LoginForbiddenException) throwable).getData()
                                    : null;
                            RouterImpl.getInstance().toLogin(ActivityUtils.getTopActivity(), data);
                        }
                );
    }


    /**
     * Logs in in two stages: the WeChat SDK first, then a backend login started from inside the
     * first subscriber, each with its own loading span and ON_DESTROY binding. An SDK failure
     * shows only the generic login-failed text; the SDK's own message is dropped.
     */
    public void loginByWeChat(LifecycleOwner owner) {

        CentralHub.getService(ILoading.class).showLoading();
        // Single.create adapts the callback-based SDK. onSuccess emits the token, and onFailed
        // wraps the error text in an Exception; the numeric code is ignored.
        Single.<WeChatTokenBean>create(emitter -> Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
            @Override
            public void onSuccess(WeChatTokenBean token) {
                emitter.onSuccess(token);
            }

            @Override
            public void onFailed(int code, String error) {
                emitter.onError(new Exception(error));
            }
        }))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        weChatToken -> {
                            CentralHub.getService(ILoading.class).showLoading();
                            // The backend call is made with type 0 and the WeChat unionid and
                            // openid.
                            VerifyRepository.getInstance().loginByTripartite(0, weChatToken.getUnionid(), weChatToken.getOpenid())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(
                                            success -> onLoginSuccess(false),
                                            throwable -> {
                                                // Unlike onLoginFailed, this NEED_SEX branch
                                                // pre-fills the sex-selection screen with the WeChat
                                                // sex, nickname and avatar.
                                                if (throwable instanceof ApiException
                                                        && ((ApiException) throwable).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_SEX) {
                                                    Activity activity = ActivityUtils.getTopActivity();
                                                    // map the WeChat sex value to the app's sex value
                                                    int sex;
                                                    // Worked mapping: a WeChat value of 1 stays 1, 2
                                                    // becomes 0, and any other value (for example 0)
                                                    // becomes 2.
                                                    if (weChatToken.getSex() == 1) {
                                                        sex = 1;
                                                    } else if (weChatToken.getSex() == 2) {
                                                        sex = 0;
                                                    } else {
                                                        sex = 2;
                                                    }
                                                    RouterImpl.getInstance().toLoginSetSex(activity, sex, weChatToken.getNickname(), weChatToken.getHeadimgurl());
                                                } else if (throwable instanceof LoginForbiddenException) {
                                                    showLoginForbiddenDialog(((LoginForbiddenException) throwable).getData());
                                                } else {
                                                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                                                }
                                            }
                                    );
                        },
                        throwable -> CentralHub.getService(IToast.class).toastThrowable(new Exception(Utils.getApp().getString(R.string.app_login_failed)))
                );
    }


    /**
     * Unlike WeChat, the SDK token is flatMapped straight into the backend login with type 1. One
     * loading span covers both steps, and an error from either step goes to onLoginFailed.
     */
    public void loginByQQ(LifecycleOwner owner) {
        CentralHub.getService(ILoading.class).showLoading();
        Single.<QQTokenBean>create(emitter -> Third.getInstance().qqLogin(new Third.QQLoginListener() {
            @Override
            public void onSuccess(QQTokenBean token) {
                emitter.onSuccess(token);
            }

            @Override
            public void onFailed(int code, String error) {
                emitter.onError(new Exception(error));
            }
        }))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(qqToken -> VerifyRepository.getInstance().loginByTripartite(1, qqToken.getUnionid(), qqToken.getOpenid()))
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> onLoginSuccess(false),
                        this::onLoginFailed
                );
    }


    /**
     * Logs in with the given token through loginByDypns. Success and failure are routed the same
     * way as in the phone logins.
     */
    public void loginByDpns(LifecycleOwner owner, String token) {
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance().loginByDypns(token)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> onLoginSuccess(false),
                        this::onLoginFailed
                );
    }


    /**
     * Logs in with a phone number and verification code.
     */
    public void loginByPhoneCode(LifecycleOwner owner, String phone, String code) {
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance().loginByPhoneCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> onLoginSuccess(false),
                        this::onLoginFailed
                );
    }


    /**
     * Logs in with a phone number and password.
     */
    public void loginByPhone(LifecycleOwner owner, String phone, String password) {
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance().loginByPhone(phone, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> onLoginSuccess(false),
                        this::onLoginFailed
                );
    }


    /**
     * Submits a first-time profile and logs in. It is the only path that passes isRegister true to
     * onLoginSuccess. The boxed arguments are passed through as given, nulls included.
     */
    public void loginByFirstSetUserInfo(LifecycleOwner owner, String token, Integer sex, String nickName, String avatar, String province, Long birthday, String city, Integer height, String signature) {
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance().loginByFirstSetUserInfo(token, sex, nickName, avatar, province, birthday, city, height, signature)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> onLoginSuccess(true),
                        this::onLoginFailed
                );
    }



    /**
     * isRegister is only logged. Routing depends solely on the teen-mode flag: when it is on, the
     * teen-close screen opens; otherwise the main screen opens with true.
     */
    private void onLoginSuccess(boolean isRegister) {
        Log.i("测试","登录成功 isRegister："+isRegister);
        boolean isTeenOpen = CommonRepository.getInstance().isTeenOpen();
        if (isTeenOpen) {
            RouterImpl.getInstance().toTeenClose(ActivityUtils.getTopActivity());
        } else {
            RouterImpl.getInstance().toMain(ActivityUtils.getTopActivity(), true);
        }
    }


    /**
     * Shared failure routing. The NEED_SEX code opens sex selection with no pre-filled data, a
     * forbidden login shows the dialog, and anything else is toasted.
     */
    private void onLoginFailed(Throwable throwable) {
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_SEX) {
            RouterImpl.getInstance().toLoginSetSex(ActivityUtils.getTopActivity());
        } else if (throwable instanceof LoginForbiddenException) {
            showLoginForbiddenDialog(((LoginForbiddenException) throwable).getData());
        } else {
            CentralHub.getService(IToast.class).toastThrowable(throwable);
        }
    }


    /**
     * Shows the ban dialog on the top activity. data must not be null, because it is read at once.
     */
    public void showLoginForbiddenDialog(LoginForbiddenException.Data data) {
        LoginForbiddenDialog dialog = new LoginForbiddenDialog(ActivityUtils.getTopActivity());


        String content;
        // A positive end time in epoch milliseconds is split into local calendar fields for the
        // timed message. Zero or a negative value uses the message without a time.
        if (data.getEndTime() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.getEndTime());
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January reads as 0 and is shown as 1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            content = I18nUtil.formatString(Utils.getApp().getString(R.string.app_login_forbidden_content_with_time), year, month, date, hour, minute, second);
        } else {
            content = Utils.getApp().getString(R.string.app_login_forbidden_content);
        }
        dialog.setContent(content);

        // A null or empty reason passes null to setReason instead of a formatted empty reason.
        String reason = TextUtils.isEmpty(data.getReason()) ? null : I18nUtil.formatString(Utils.getApp().getString(R.string.app_login_forbidden_reason), data.getReason());
        dialog.setReason(reason);


        dialog.setListener(new LoginForbiddenDialog.Listener() {
            @Override
            public void onCancel(LoginForbiddenDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(LoginForbiddenDialog dialog) {
                dialog.dismiss();
                // Confirm closes the dialog and opens customer service for the user carried in the
                // ban data.
                CustomerServiceHelper.getInstance().toService(ActivityUtils.getTopActivity(), data.getUser());
            }
        });
        dialog.show();
    }

    /**
     * Runs on the main thread for each LogoutEvent. The event data reaches the login screen only
     * when it is LoginForbiddenException.Data; otherwise null is passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        LoginForbiddenException.Data data = event.getData() instanceof LoginForbiddenException.Data ? ((LoginForbiddenException.Data) event.getData()) : null;
        RouterImpl.getInstance().toLogin(ActivityUtils.getTopActivity(), data);
    }

}
