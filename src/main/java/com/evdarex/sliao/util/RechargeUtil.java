/*
 * Runs one recharge as an RxJava Single that emits true on success and an error otherwise. It
 * checks that the payment app for the channel is installed, asks the server for an order, and then
 * branches on the server-chosen pay type. For an in-app SDK payment, the SDK callback becomes a
 * PayResult that is reported back to the server and then turned into true or a PayException. For a
 * web payment, a lifecycle observer on the calling activity decides the outcome after the browser
 * page returns. Pipeline work after the order request runs on the Android main thread.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.third.Third;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RechargeUtil {
    /**
     * Error delivered to recharge subscribers when an SDK payment ends in any state other than 1;
     * callers read getResult().getState() to tell a cancel (0) from a failure (2). Its message is
     * the PayResult message, which may be null.
     */
    public static class PayException extends Exception {
        private final PayResult result;

        public PayException(PayResult result) {
            super(result.getMessage());
            this.result = result;
        }

        public PayResult getResult() {
            return result;
        }
    }

    public static class PayResult {
        //1:成功 2:失败 0:取消
        private final int state;
        /**
         * Text from the payment SDK failure callback or an error string; it is null on success.
         */
        private final String message;

        public PayResult(int state, String message) {
            this.state = state;
            this.message = message;
        }

        public int getState() {
            return state;
        }

        public String getMessage() {
            return message;
        }
    }

    //统一充值方法
    public static Single<Boolean> recharge(Activity context, long userId, RechargeChannelBean bean, Long couponId) {

        // 检查 app 是否安装
        if (bean.getType() == 1) {//支付宝
            // Fails before any server request, so no order is created when the required app is
            // missing. Channel types other than 1 and 2 skip this check.
            if (!Third.getInstance().isAliPayInstalled()) {
                return Single.error(new ApiException(1, Utils.getApp().getString(R.string.app_common_app_not_installed)));
            }
        } else if (bean.getType() == 2) {//微信
            if (!Third.getInstance().isWeChatInstalled()) {
                return Single.error(new ApiException(1, Utils.getApp().getString(R.string.app_common_app_not_installed)));
            }
        }

        // Creates the server-side order first; everything after observeOn runs on the main thread,
        // which the SDK calls, the lifecycle observer and the dialog below rely on.
        return VoiceRepository.getInstance()
                .recharge("com.dalratro.live", userId, bean.getId(), couponId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> {
                    //判断支付方式
                    int type = data.getPayInfo().getType();

                    Single<PayResult> single;
                    // The server's payInfo type picks SDK versus web flow, while the channel
                    // bean's own type picks which SDK to call inside case 1.
                    switch (type) {
                        case 1://三方App支付
                            if (bean.getType() == 1) {//支付宝
                                // Wraps the callback-based SDK call; both outcomes call onSuccess,
                                // so a failure still flows on to the rechargeNotify step instead
                                // of short-circuiting as an error.
                                single = Single.create(emitter -> {
                                    Third.getInstance().aliPay(ActivityUtils.getTopActivity(), data.getPayInfo().getData(), new Third.AliPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            emitter.onSuccess(new PayResult(1, null));
                                        }

                                        @Override
                                        public void onFailed(int code, String message) {
                                            int state;
                                            // Callback code 2 is treated as a user cancel (state
                                            // 0); every other code counts as failure (state 2).
                                            switch (code) {
                                                case 2:
                                                    state = 0;
                                                    break;
                                                default:
                                                    state = 2;
                                                    break;
                                            }
                                            emitter.onSuccess(new PayResult(state, message));
                                        }
                                    });
                                });
                            } else if (bean.getType() == 2) {//微信
                                // The order's data string is parsed as JSON here, inside flatMap,
                                // so a parse error surfaces as an error of the returned Single.
                                PayOrderBean.PayInfoBean.WeChatPayBean weChatPayBean = new Gson().fromJson(
                                        data.getPayInfo().getData(), PayOrderBean.PayInfoBean.WeChatPayBean.class
                                );
                                single = Single.create(emitter -> {
                                    Third.getInstance().weChatPay(
                                            weChatPayBean.getAppId(),
                                            weChatPayBean.getPartnerId(),
                                            weChatPayBean.getPrepayId(),
                                            weChatPayBean.getPackageValue(),
                                            weChatPayBean.getNonceStr(),
                                            weChatPayBean.getTimestamp(),
                                            weChatPayBean.getSign(),
                                            new Third.WeChatPayListener() {
                                                @Override
                                                public void onSuccess() {
                                                    emitter.onSuccess(new PayResult(1, null));
                                                }

                                                @Override
                                                public void onFailed(int code, String message) {
                                                    int state;
                                                    switch (code) {
                                                        case 2:
                                                            state = 0;
                                                            break;
                                                        default:
                                                            state = 2;
                                                            break;
                                                    }
                                                    emitter.onSuccess(new PayResult(state, message));
                                                }
                                            }
                                    );
                                });
                            } else {
                                // An unsupported channel type still produces a PayResult, so it is
                                // reported to the server and then thrown as a PayException with
                                // state 2.
                                single = Single.just(new PayResult(2, Utils.getApp().getString(R.string.app_common_recharge_error_wrong_type)));
                            }
                            break;
                        case 2://web支付
                            // Returns directly, so web payments skip rechargeNotify and the
                            // PayException mapping at the end; the result is true or an
                            // ApiException.
                            return Single.<Boolean>create(emitter -> {
                                //回到页面时弹窗确认结果，页面销毁则算成功
                                if (context instanceof LifecycleOwner) {
                                    ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                                        // addObserver replays the current state, so an
                                        // already-resumed activity gets ON_RESUME at once; this
                                        // flag makes only a resume that follows a pause, such as
                                        // returning from the web page, show the dialog.
                                        private boolean paused;

                                        @Override
                                        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                                            if (event == Lifecycle.Event.ON_PAUSE) {
                                                paused = true;
                                            } else if (event == Lifecycle.Event.ON_RESUME && paused) {
                                                // Removed before showing the dialog, so later pause
                                                // and resume cycles cannot open a second dialog or
                                                // emit twice.
                                                owner.getLifecycle().removeObserver(this);
                                                CommonWhiteDialog dialog = new CommonWhiteDialog(context);
                                                dialog.setTitle(Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title));
                                                dialog.setContent("");
                                                dialog.setCancel(Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title_cancel));
                                                dialog.setConfirm(Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title_confirm));
                                                dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                                                    @Override
                                                    public void onCancel(CommonWhiteDialog dialog) {
                                                        dialog.dismiss();

                                                        // Cancelling the confirmation turns into an error,
                                                        // while confirming emits true; the app does not
                                                        // check the actual payment outcome here.
                                                        emitter.onError(new ApiException(1, Utils.getApp().getString(com.dalratro.live.R.string.third_pay_cancel)));
                                                    }

                                                    @Override
                                                    public void onConfirm(CommonWhiteDialog dialog) {
                                                        dialog.dismiss();

                                                        emitter.onSuccess(true);
                                                    }
                                                });
                                                // Prevents dismissing by back or outside touch, so
                                                // one of the two buttons always settles the Single.
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.show();
                                            } else if (event == Lifecycle.Event.ON_DESTROY) {
                                                // Detaches before emitting so the destroyed
                                                // lifecycle holds no reference to this observer.
                                                owner.getLifecycle().removeObserver(this);

                                                emitter.onSuccess(true);
                                            }
                                        }
                                    });
                                } else {
                                    // Without a lifecycle to watch, success is emitted
                                    // immediately, yet the code below still opens the payment
                                    // page.
                                    emitter.onSuccess(true);
                                }

                                //构建url
                                String apiServer = CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer();
                                String url = CommonUtil.buildUrl(apiServer, data.getPayInfo().getData());

                                //打开支付页面
                                RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), url, Utils.getApp().getString(R.string.app_common_recharging));

                            });
                        default:
                            // Thrown inside flatMap, so RxJava delivers it as onError for any
                            // unknown server pay type.
                            throw new ApiException(1, Utils.getApp().getString(R.string.app_common_recharge_error_wrong_type));
                    }
                    // Reports the PayResult state for the order id; onErrorReturnItem keeps the
                    // SDK result even if this report fails, so a network error here does not
                    // change the outcome.
                    return single
                            .flatMap(result -> VoiceRepository.getInstance()
                                    .rechargeNotify(data.getPayInfo().getOrderId(), result.getState())
                                    .map(ret -> result)
                                    .onErrorReturnItem(result)
                            )
                            .map(result -> {
                                // Only state 1 maps to true. For example, a cancel callback with
                                // code 2 gives state 0 and ends as a PayException carrying that
                                // state.
                                if (result.getState() != 1) {
                                    throw new PayException(result);
                                }
                                return true;
                            });
                });
    }

}
