/*
 * Shows the user's WeChat contact setting and lets them set or change it through a dialog. On
 * create it fills a fixed info paragraph from the locally cached config. On each resume,
 * `updateSettingInfo` fetches the user's current info and puts the row in one of three states:
 * under audit, set, or not set. In the two editable states, tapping the row opens `showSetDialog`,
 * which sends only the changed contact value to the server. On success it dismisses the dialog and
 * calls `updateSettingInfo` again, so the server's answer is the single source of what the row
 * shows.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WechatSettingActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private LinearLayout setLL;
    private TextView wechatTV;
    private TextView setTV;
    private ImageView setIV;
    private TextView infoParagraph00TV;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        setLL = findViewById(R.id.ll_set);
        wechatTV = findViewById(R.id.tv_wechat);
        setTV = findViewById(R.id.tv_set);
        setIV = findViewById(R.id.iv_set);
        infoParagraph00TV = findViewById(R.id.tv_info_paragraph_00);
        mActionbar.setStyle(getString(R.string.app_activity_wechat_setting_title));
        // The config is read synchronously from the local cache, so the paragraph can be built
        // before any network call; its WeChat video time limit is filled into the format string.
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        // The formatted text is drawn in black and the suffix in red. Nothing reaches the TextView
        // until `create()` runs at the end of the chain.
        SpanUtils.with(infoParagraph00TV)
                .append(I18nUtil.formatString(
                        getString(R.string.app_activity_wechat_info_paragraph_00), config.getWechatVideoTimeLimit()))
                .setForegroundColor(Color.BLACK)
                .append(getString(R.string.app_activity_wechat_info_paragraph_00_suffix))
                .setForegroundColor(Color.RED)
                .create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the row after the user returns from another screen,
        // not just on first display.
        updateSettingInfo();
    }

    private void updateSettingInfo() {
        // The row is hidden until the response arrives, so a stale state or stale click handler is
        // never shown. On an error only a toast appears and the row stays hidden.
        setLL.setVisibility(View.GONE);
        MoLiaoRepository.getInstance()
                .wechatGetSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    setLL.setVisibility(View.VISIBLE);
                    // A contact awaiting audit takes precedence over an approved one. Only when
                    // neither exists does the row fall to the "not set" branch.
                    if (bean.getAuditWechat() != null) {
                        wechatTV.setVisibility(View.VISIBLE);
                        // `SizeUtils.dp2px` converts 14dp to pixels first, and `false` tells
                        // `setFontSize` the size is in pixels rather than sp.
                        SpanUtils spanUtils = SpanUtils.with(wechatTV)
                                .append(bean.getAuditWechat())
                                .setForegroundColor(0xffc0c0c4)
                                .setFontSize(SizeUtils.dp2px(14), false);
                        // The price segment is appended only when the server returned a price, so
                        // a contact with no price shows the name alone.
                        if (bean.getPrice() != null) {
                            spanUtils.append(I18nUtil.formatString(getString(R.string.app_activity_wechat_setting_price), bean.getPrice()))
                                    .setForegroundColor(0xffc0c0c4)
                                    .setFontSize(SizeUtils.dp2px(12), false);
                        }
                        spanUtils.create();
                        setTV.setText(R.string.app_common_auditing);
                        setTV.setTextColor(0xffc0c0c4);
                        setIV.setVisibility(View.GONE);
                        // Views are reused across refreshes, so an earlier click listener must be
                        // cleared here. Otherwise an item under audit could still open the edit
                        // dialog.
                        setLL.setOnClickListener(null);
                    } else if (bean.getWechat() != null) {
                        wechatTV.setVisibility(View.VISIBLE);
                        SpanUtils spanUtils = SpanUtils.with(wechatTV)
                                .append(bean.getWechat())
                                .setForegroundColor(0xffc0c0c4)
                                .setFontSize(SizeUtils.dp2px(14), false);
                        if (bean.getPrice() != null) {
                            spanUtils.append(I18nUtil.formatString(getString(R.string.app_activity_wechat_setting_price), bean.getPrice()))
                                    .setForegroundColor(0xffc0c0c4)
                                    .setFontSize(SizeUtils.dp2px(12), false);
                        }
                        spanUtils.create();
                        setTV.setText(R.string.app_common_modify);
                        setTV.setTextColor(0xff9476f7);
                        setIV.setVisibility(View.VISIBLE);
                        // The cast makes the lambda a `ThrottleClickListener`. The current bean is
                        // captured so the dialog starts from the values just loaded.
                        setLL.setOnClickListener((ThrottleClickListener) view -> {
                            showSetDialog(bean);
                        });
                    } else {
                        // With no contact at all, the contact text is hidden and the row offers
                        // the "setting" label with the arrow icon.
                        wechatTV.setVisibility(View.GONE);
                        setTV.setText(R.string.app_common_setting);
                        setTV.setTextColor(0xff9476f7);
                        setIV.setVisibility(View.VISIBLE);
                        setLL.setOnClickListener((ThrottleClickListener) view -> {
                            showSetDialog(bean);
                        });
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showSetDialog(InfoBean bean) {
        WechatSetDialog wechatSetDialog = new WechatSetDialog(this, bean);
        // The listener receives the dialog plus the entered contact and price. The dialog is
        // closed here, not inside the dialog itself, so it stays open if the request fails.
        wechatSetDialog.setListener((dialog, wechat, price) -> {
            // For example, with "abc" stored and "abc" entered, this is false. With no stored
            // contact, it is always true.
            boolean shouldSetWechat = !(bean.getWechat() != null && bean.getWechat().equals(wechat));
            // The price counts as unchanged only when a stored price exists and compares equal to
            // the submitted one.
            boolean shouldSetPrice = !(bean.getPrice() != null && bean.getPrice() == price);
            // When nothing changed, the dialog closes without any request and the row is not
            // reloaded.
            if (!shouldSetWechat && !shouldSetPrice) {
                dialog.dismiss();
                return;
            }
            CentralHub.getService(ILoading.class).showLoading();
            MoLiaoRepository.getInstance()
                    .wechatSet(shouldSetWechat ? wechat : null, price)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
                    )
                    .subscribe(aVoid -> {
                        // Dismissing first and then refreshing makes the row reflect the saved
                        // value as the server reports it.
                        dialog.dismiss();
                        updateSettingInfo();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        wechatSetDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_wechat_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
