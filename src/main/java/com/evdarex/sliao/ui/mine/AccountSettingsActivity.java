/*
 * Shows account security settings: password state, phone binding, WeChat and QQ binding, and
 * account cancellation. Self info is loaded once, preferring the cached copy, and is then kept
 * current through SelfInfoChangedEvent on the repository's event bus. Both paths go through
 * updateSelfInfo, which stores the info in mInfo and rewrites the labels. Every row routes its tap
 * to onThrottleClick, which does nothing until mInfo is set, except for cancellation. Binding a
 * third-party account first runs the Third login flow and then sends the returned ids to the
 * repository, with a loading indicator shown across both steps.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSettingsActivity extends BaseActivity implements ThrottleClickListener {
    private CustomActionBar mActionbar;
    private LinearLayout mLlLoginPwd;  // 密码
    private LinearLayout mLlWechatBind;  // 微信绑定
    private LinearLayout mLlPhoneBind;  // 手机号码绑定
    private LinearLayout mLlQqBind;  // QQ绑定
    private TextView mTvPwdSet, mTvWechatBind, mTvPhone, mTvQqBind;
    private View weChatLineView, qqLineView;
    /**
     * These arrow icons are shown only while the matching account is not bound.
     */
    private ImageView qqBindIV, wechatBindIV;
    private LinearLayout cancellationLL;

    /**
     * Null until the first self-info arrives. Until then, the click handler ignores taps on the
     * rows that read it.
     */
    private SelfInfo.Info mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_account_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mLlLoginPwd = findViewById(R.id.ll_login_pwd);
        mLlWechatBind = findViewById(R.id.ll_wechat_bind);
        mTvWechatBind = findViewById(R.id.tv_wechat_bind);
        mLlPhoneBind = findViewById(R.id.ll_phone_bind);
        mTvPhone = findViewById(R.id.tv_phone);
        mLlQqBind = findViewById(R.id.ll_qq_bind);
        mTvQqBind = findViewById(R.id.tv_qq_bind);
        mTvPwdSet = findViewById(R.id.tv_pwd_set);
        mTvWechatBind = findViewById(R.id.tv_wechat_bind);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvQqBind = findViewById(R.id.tv_qq_bind);
        weChatLineView = findViewById(R.id.vw_wechat_line);
        qqLineView = findViewById(R.id.vw_qq_line);
        qqBindIV = findViewById(R.id.iv_qq_bind);
        wechatBindIV = findViewById(R.id.iv_wechat_bind);
        cancellationLL = findViewById(R.id.ll_cancellation_account);

//        三方登录是否开启
        LocalConfigBean configBean = CentralHub.getService(IConfigProvider.class).getLocalConfig();
        // The WeChat row and its divider follow the local third-party-login switch. When the
        // switch is off both are GONE, so the WeChat branch of onThrottleClick can't be reached
        // from the screen.
        mLlWechatBind.setVisibility(configBean.getEnableThirdLogin() ? View.VISIBLE : View.GONE);
        weChatLineView.setVisibility(configBean.getEnableThirdLogin() ? View.VISIBLE : View.GONE);
//        隐藏QQ绑定
        mLlQqBind.setVisibility(View.GONE);
        qqLineView.setVisibility(View.GONE);


        // The activity itself is the throttled listener for all five rows, including the QQ row
        // that was just hidden.
        mLlLoginPwd.setOnClickListener(this);
        mLlWechatBind.setOnClickListener(this);
        mLlPhoneBind.setOnClickListener(this);
        mLlQqBind.setOnClickListener(this);
        cancellationLL.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_account_title));
        // 优先使用缓存数据
        SelfRepository.getInstance()
                .getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateSelfInfo,
                        CentralHub.getService(IToast.class)::toastThrowable);
        // Registration here is undone in onDestroyView, so the bus does not keep this activity
        // registered after its views are gone.
        SelfRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Stores the latest info and rewrites every status label from it. It is called for the initial
     * load and for each change event, so it runs repeatedly on the main thread.
     */
    private void updateSelfInfo(SelfInfo.Info data) {
        mInfo = data;
        // An empty label means a password is set; only the unset case shows text.
        mTvPwdSet.setText(mInfo.getSetPassword() ? "" : getString(R.string.app_mine_setting_unset));
        mTvWechatBind.setText(mInfo.getBindWechat() ? getString(R.string.app_account_bound) : getString(R.string.app_account_unbound));
        // The arrow icons are the inverse of the bound flags: they are visible while the account
        // can still be bound.
        wechatBindIV.setVisibility(mInfo.getBindWechat() ? View.GONE : View.VISIBLE);
        qqBindIV.setVisibility(mInfo.getBindQQ() ? View.GONE : View.VISIBLE);
        // A null or empty phone shows the unbound text; otherwise the number is masked by
        // phoneHide.
        mTvPhone.setText(StringUtils.isEmpty(mInfo.getPhone()) ? getString(R.string.app_account_unbound) : phoneHide(mInfo.getPhone()));
        mTvQqBind.setText(mInfo.getBindQQ() ? getString(R.string.app_account_bound) : getString(R.string.app_account_unbound));
    }

    /**
     * 隐藏手机号第4至7位
     */
    private String phoneHide(String phone) {
        // Keeps the first three characters and everything from index 7 on, e.g. 12345678901
        // becomes 123****8901. The input needs at least seven characters for the substrings to
        // succeed.
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        // Every row except cancellation reads mInfo, so taps made before the first self info
        // arrives are dropped. Cancellation needs no account data.
        if (mInfo == null && id != R.id.ll_cancellation_account) {
            return;
        }
        if (id == R.id.ll_login_pwd) { // 密码修改或设置
            modifyPwd();
        } else if (id == R.id.ll_wechat_bind) {
            // Only an unbound account starts the flow; tapping the row while WeChat is bound does
            // nothing.
            if (!mInfo.getBindWechat()) {
                // The loading indicator stays up through the Third login and the bind request. It
                // is hidden either in doFinally after the request or in onFailed.
                CentralHub.getService(ILoading.class).showLoading();
                Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
                    @Override
                    public void onSuccess(final WeChatTokenBean tokenBean) {
                        // The union id and open id from the login token go to the repository. On
                        // success this handler only shows a toast and does not call updateSelfInfo
                        // itself.
                        SelfRepository.getInstance()
                                .bindTripartite(0, tokenBean.getUnionid(), tokenBean.getOpenid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                .subscribe(optional -> {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_common_operate_success));
                                }, (Consumer<Throwable>) CentralHub.getService(IToast.class)::toastThrowable);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        // The failure message from the Third login listener is shown unchanged.
                        CentralHub.getService(ILoading.class).hideLoading();
                        CentralHub.getService(IToast.class).toastInfo(s);
                    }
                });
            }
        } else if (id == R.id.ll_phone_bind) {
            // A bound phone opens the phone screen with action 1 and the current number. Otherwise
            // it opens with action 0 and a null number, e.g. an empty phone gives (0, null).
            int action = 0;
            String phone = null;
            if (!StringUtils.isEmpty(mInfo.getPhone())) {
                action = 1;
                phone = mInfo.getPhone();
            }
            RouterImpl.getInstance().toBindPhone(this, action, phone, "");
        } else if (id == R.id.ll_qq_bind) {
            // Same flow as WeChat, using the QQ login and the QQ token ids.
            if (!mInfo.getBindQQ()) {
                CentralHub.getService(ILoading.class).showLoading();
                Third.getInstance().qqLogin(new Third.QQLoginListener() {
                    @Override
                    public void onSuccess(final QQTokenBean tokenBean) {
                        SelfRepository.getInstance()
                                .bindTripartite(1, tokenBean.getUnionid(), tokenBean.getOpenid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                .subscribe(optional -> {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_common_operate_success));
                                }, (Consumer<Throwable>) CentralHub.getService(IToast.class)::toastThrowable);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        CentralHub.getService(ILoading.class).hideLoading();
                        CentralHub.getService(IToast.class).toastInfo(s);
                    }
                });
            }
        } else if (id == R.id.ll_cancellation_account) {
            RouterImpl.getInstance().toCancellationActivity(this);
        }
    }

    /**
     * Chooses among three outcomes from mInfo. With no phone bound, a dialog offers to bind one
     * first. With a phone, it opens the modify screen if a password is already set, and the set
     * screen otherwise.
     */
    private void modifyPwd() {
        if (StringUtils.isEmpty(mInfo.getPhone())) { // 手机号未绑定
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_account_setting_prompt));
            dialog.setContent(getString(R.string.app_account_setting_content));
            dialog.setConfirm(getString(R.string.app_bind_phone_title));
            dialog.setCancel(getString(R.string.app_common_cancel));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // Opens phone binding with action 0 and no number, the same arguments
                    // onThrottleClick uses for an unbound phone.
                    RouterImpl.getInstance().toBindPhone(AccountSettingsActivity.this, 0, null, "");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // 修改或设置密码
            if (mInfo.getSetPassword()) { // 设置过密码
                RouterImpl.getInstance().toModifyPwd(this);
            } else {  // 未设置过密码
                RouterImpl.getInstance().toSetPwd(this);
            }
        }
    }

    /**
     * Runs on the main thread because it updates views, and is delivered by the event bus
     * registered in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        updateSelfInfo(event.getData());
    }
}
