/*
 * Shows and edits the user's chat settings: a letter price, a voice price, a video price, a WeChat
 * contact entry and a matching switch. onViewCreated binds the views, wires the click handlers,
 * builds three option pickers whose item lists load from MoLiaoRepository in the background, and
 * fetches the current prices once. onResume fetches the WeChat info again each time the screen
 * comes back. A picker selection is checked against the item list stored for that picker, then
 * sent to the server by a setter that changes the label only when the call succeeds. Every server
 * result is observed on the main thread and bound to the activity lifecycle through AutoDispose,
 * and errors are shown as toasts.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.bean.MoLiaoChatPriceSettingBean;
import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class RechargeSettingActivity extends BaseActivity
{
    private CustomActionBar mActionbar;
    private IosLikeToggleButton toggleMatchBTN;
    private LinearLayout detailLL;
    private LinearLayout greetLL;
    private LinearLayout wechatPriceLL;
    private View wechatPriceLineVW;
    private TextView wechatPriceTV;
    private LinearLayout letterPriceLL;
    private TextView letterPriceTV;
    private LinearLayout voicePriceLL;
    private TextView voicePriceTV;
    private LinearLayout videoPriceLL;
    private TextView videoPriceTV;
    private TextView tipTV;

    /**
     * The three pickers are built once by their init methods and stay null until then; the row
     * click handlers check for null before calling show().
     */
    private OptionsPickerView<MoLiaoChatPriceSettingBean> chatGeneralPriceOptions;
    private OptionsPickerView<MoLiaoChatPriceSettingBean> chatVideoPriceOptions;
    private OptionsPickerView<MoLiaoChatPriceSettingBean> chatVoicePriceOptions;
    /**
     * Item lists last received for each picker, kept in the same order as the rows shown. Each
     * stays null until its request succeeds, and the matching selection handler ignores picks
     * while it is null.
     */
    private MoLiaoChatPriceSettingInfoBean moLiaoChatPriceSettingInfoBean;
    private MoLiaoChatPriceSettingInfoBean moLiaoChatVideoPriceSettingInfoBean;
    private MoLiaoChatPriceSettingInfoBean moLiaoVoiceChatPriceSettingInfoBean;
    /**
     * Set by getWechatSettingInfo. While it is null, meaning no response has arrived yet, the
     * WeChat row shows a busy toast instead of opening anything.
     */
    private InfoBean mWechatSettingInfo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.app_activity_recharge_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        toggleMatchBTN = findViewById(R.id.toggle_btn_match);
        detailLL = findViewById(R.id.ll_detail_setting);
        greetLL = findViewById(R.id.ll_greet);
        wechatPriceLL = findViewById(R.id.ll_wechat_price);
        wechatPriceTV = findViewById(R.id.tv_wechat_price);
        wechatPriceLineVW = findViewById(R.id.vw_wechat_price_line);
        letterPriceLL = findViewById(R.id.ll_letter_price);
        letterPriceTV = findViewById(R.id.tv_letter_price);
        voicePriceLL = findViewById(R.id.ll_voice_price);
        voicePriceTV = findViewById(R.id.tv_voice_price);
        videoPriceLL = findViewById(R.id.ll_video_price);
        videoPriceTV = findViewById(R.id.tv_video_price);
        tipTV = findViewById(R.id.tv_tip);

        mActionbar.setStyle(getString(R.string.app_activity_recharge_setting));
        greetLL.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                RouterImpl.getInstance().toGreetSetting(RechargeSettingActivity.this);
            }
        });
        // The WeChat row and its divider follow the switch in the locally cached config. It is
        // read only here, so a config change while the screen is open takes effect the next time
        // it is created.
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        wechatPriceLL.setVisibility(configBean.isWechatSwitch()?View.VISIBLE:View.GONE);
        wechatPriceLineVW.setVisibility(configBean.isWechatSwitch()?View.VISIBLE:View.GONE);
        wechatPriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Navigation waits for the WeChat info fetched in onResume, so a tap before that
                // request succeeds, or after it fails, only shows a toast.
                if (mWechatSettingInfo == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_common_busy);
                    return;
                }
                TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // With no local user record the tap does nothing and shows no message.
                if (selfInfo == null){
                    return;
                }
                // Both flags must be true to open the WeChat setting. For example, a certified
                // user who is not marked as a real person gets the certification dialog instead.
                if (selfInfo.getIsCertified() && selfInfo.getIsRealPerson()){
                    RouterImpl.getInstance().toWechatSetting(RechargeSettingActivity.this);
                }else {
                    showWechatCertifyDialog();
                }
            }
        });
        letterPriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // onViewCreated already builds all three pickers, so this check normally passes
                // straight to show(). It still keeps show() from ever running on a null picker.
                if (chatGeneralPriceOptions == null){
                    initOptionsPicker();
                }
                chatGeneralPriceOptions.show();
            }
        });
        voicePriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (chatVoicePriceOptions == null){
                    initVoiceOptionsPicker();
                }
                chatVoicePriceOptions.show();
            }
        });
        videoPriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (chatVideoPriceOptions == null){
                    initVideoOptionsPicker();
                }
                chatVideoPriceOptions.show();
            }
        });
        toggleMatchBTN.setOnToggleChanged(new IosLikeToggleButton.OnToggleChanged()
        {
            @SuppressLint("CheckResult")
            @Override
            public void onToggle(boolean on)
            {
                // The new switch state goes to the server. A success result is ignored and a
                // failure shows a toast. The one-argument AutoDispose provider ends the
                // subscription at the lifecycle event that matches the current state.
                MoLiaoRepository.getInstance()
                        .setChatMatchSwitch(on)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this)))
                        .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
            }
        });

        // Builds all three pickers up front so their item requests start before the first tap. The
        // null guards inside make the later calls from the click handlers do nothing.
        initOptionsPicker();
        initVideoOptionsPicker();
        initVoiceOptionsPicker();

        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A transparent highlight keeps a tap on the clickable span from painting a background
        // behind the text.
        tipTV.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The detail section and the tip show only when a local user exists with gender 0 and the
        // real-person flag set. Any other user, or no user record, hides both.
        if (selfInfo != null && selfInfo.getGender() == 0 && selfInfo.getIsRealPerson()){
            detailLL.setVisibility(View.VISIBLE);
            // The tip needs both the tip text and the WeChat number to be non-empty in the cached
            // server config. If either one is empty, nothing is shown.
            if (TextUtils.isEmpty(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatTips()) || TextUtils.isEmpty(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatNumber())){
                tipTV.setVisibility(View.GONE);
            }else {
                tipTV.setVisibility(View.VISIBLE);
                // SpanUtils applies setClickSpan to the piece appended last, so only the number is
                // clickable, drawn in the given ARGB colour with no underline. The tip text and a
                // space come before it.
                SpanUtils.with(tipTV)
                        .append(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatTips() + " ")
                        .append(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatNumber())
                        .setClickSpan(0xFF6CB0FA, false, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                // The number is read from the cached config again at click time
                                // rather than captured when the span was built.
                                ClipboardUtils.copyText(CommonRepository.getInstance().getServerConfigFromLocal().getData().getWechatNumber());
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_copy_wechat_success);
                                Third.getInstance().openWeChat();
                            }
                        })
                        .create();

            }
        }else {
            detailLL.setVisibility(View.GONE);
            tipTV.setVisibility(View.GONE);
        }
        // Loads the current prices and the switch state once per creation. The pickers only update
        // their own label after a successful save.
        getChatSettingInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the WeChat label and mWechatSettingInfo reflect changes made in
        // the WeChat setting or authentication screens opened from here.
        getWechatSettingInfo();
    }

    //设置书信价格选择器
    private void initOptionsPicker()
    {
        // The guard makes this method safe to call more than once: a picker is built and its list
        // requested only once.
        if (chatGeneralPriceOptions == null){
            chatGeneralPriceOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // A pick made before the list has arrived is ignored.
                    if (moLiaoChatPriceSettingInfoBean == null) {
                        return;
                    }
                    // options1 indexes the list passed to setPicker, which is built from these
                    // same items in the same order. So picking the third row reads
                    // getItems().get(2).
                    MoLiaoChatPriceSettingInfoBean.ItemBean itemBean = moLiaoChatPriceSettingInfoBean.getItems().get(options1);
                    // Rows that cannot be chosen still appear in the picker. Selecting one shows a
                    // toast and sends nothing to the server.
                    if (!itemBean.isChoosable()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_recharge_setting_show_input_out);
                        return;
                    }
                    setChatGeneralPrice(itemBean.getValue());
                }
            }).setItemVisibleCount(5).setSelectOptions(0).build();
            // This subscription is bound explicitly to ON_DESTROY, so the item list keeps loading
            // even if the screen is paused before it arrives.
            MoLiaoRepository.getInstance().getChatGeneralPriceSettingInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<MoLiaoChatPriceSettingInfoBean>() {
                        @Override
                        public void accept(MoLiaoChatPriceSettingInfoBean moLiaoChatPriceSettingInfoBean)
                        {
                            // Copies each server item's choosable flag, description and value into
                            // a display bean, keeping the order so that picker indexes match
                            // getItems().
                            List<MoLiaoChatPriceSettingInfoBean.ItemBean> itemBeans = moLiaoChatPriceSettingInfoBean.getItems();
                            List<MoLiaoChatPriceSettingBean> moLiaoChatPriceSettings = new ArrayList<>(itemBeans.size());
                            for (MoLiaoChatPriceSettingInfoBean.ItemBean itemBean : itemBeans)
                            {
                                MoLiaoChatPriceSettingBean moLiaoChatPriceSettingBean = new MoLiaoChatPriceSettingBean();
                                moLiaoChatPriceSettingBean.setChoosable(itemBean.isChoosable());
                                moLiaoChatPriceSettingBean.setDesc(itemBean.getDesc());
                                moLiaoChatPriceSettingBean.setValue(itemBean.getValue());
                                moLiaoChatPriceSettings.add(moLiaoChatPriceSettingBean);
                            }
                            chatGeneralPriceOptions.setPicker(moLiaoChatPriceSettings);
                            // The field is assigned only after the picker has its rows, so a
                            // selection is accepted only once both are in place.
                            RechargeSettingActivity.this.moLiaoChatPriceSettingInfoBean = moLiaoChatPriceSettingInfoBean;
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }


    //设置视频价格选择器
    private void initVideoOptionsPicker()
    {
        // Same flow as the letter picker: build once, ignore picks until the list arrives, refuse
        // unchoosable rows, and save the chosen value through setChatVideoPrice.
        if (chatVideoPriceOptions == null){
            chatVideoPriceOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    if (moLiaoChatVideoPriceSettingInfoBean == null) {
                        return;
                    }
                    // Index into the video list stored below, in the order given to setPicker.
                    MoLiaoChatPriceSettingInfoBean.ItemBean itemBean = moLiaoChatVideoPriceSettingInfoBean.getItems().get(options1);
                    if (!itemBean.isChoosable()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_recharge_setting_show_input_out);
                        return;
                    }
                    setChatVideoPrice(itemBean.getValue());
                }
            }).setItemVisibleCount(5).setSelectOptions(0).build();
            // The video rows come from getChatGeneralVideoSettingInfo, and the video field is set
            // only after setPicker.
            MoLiaoRepository.getInstance().getChatGeneralVideoSettingInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<MoLiaoChatPriceSettingInfoBean>() {
                        @Override
                        public void accept(MoLiaoChatPriceSettingInfoBean moLiaoChatPriceSettingInfoBean)
                        {
                            List<MoLiaoChatPriceSettingInfoBean.ItemBean> itemBeans = moLiaoChatPriceSettingInfoBean.getItems();
                            List<MoLiaoChatPriceSettingBean> moLiaoChatPriceSettings = new ArrayList<>(itemBeans.size());
                            for (MoLiaoChatPriceSettingInfoBean.ItemBean itemBean : itemBeans)
                            {
                                MoLiaoChatPriceSettingBean moLiaoChatPriceSettingBean = new MoLiaoChatPriceSettingBean();
                                moLiaoChatPriceSettingBean.setChoosable(itemBean.isChoosable());
                                moLiaoChatPriceSettingBean.setDesc(itemBean.getDesc());
                                moLiaoChatPriceSettingBean.setValue(itemBean.getValue());
                                moLiaoChatPriceSettings.add(moLiaoChatPriceSettingBean);
                            }
                            chatVideoPriceOptions.setPicker(moLiaoChatPriceSettings);
                            RechargeSettingActivity.this.moLiaoChatVideoPriceSettingInfoBean = moLiaoChatPriceSettingInfoBean;
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    //设置语音价格选择器
    private void initVoiceOptionsPicker()
    {
        // Same flow as the other pickers, using the voice list and setChatVoicePrice.
        if (chatVoicePriceOptions == null){
            chatVoicePriceOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    if (moLiaoVoiceChatPriceSettingInfoBean == null) {
                        return;
                    }
                    // Index into the voice list stored below, in the order given to setPicker.
                    MoLiaoChatPriceSettingInfoBean.ItemBean itemBean = moLiaoVoiceChatPriceSettingInfoBean.getItems().get(options1);
                    if (!itemBean.isChoosable()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_recharge_setting_show_input_out);
                        return;
                    }
                    setChatVoicePrice(itemBean.getValue());
                }
            }).setItemVisibleCount(5).setSelectOptions(0).build();
            MoLiaoRepository.getInstance().getChatVoicePriceSettingInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<MoLiaoChatPriceSettingInfoBean>() {
                        @Override
                        public void accept(MoLiaoChatPriceSettingInfoBean moLiaoVoiceChatPriceSettingInfoBean)
                        {
                            List<MoLiaoChatPriceSettingInfoBean.ItemBean> itemBeans = moLiaoVoiceChatPriceSettingInfoBean.getItems();
                            List<MoLiaoChatPriceSettingBean> moLiaoChatPriceSettings = new ArrayList<>(itemBeans.size());
                            for (MoLiaoChatPriceSettingInfoBean.ItemBean itemBean : itemBeans)
                            {
                                MoLiaoChatPriceSettingBean moLiaoChatPriceSettingBean = new MoLiaoChatPriceSettingBean();
                                moLiaoChatPriceSettingBean.setChoosable(itemBean.isChoosable());
                                moLiaoChatPriceSettingBean.setDesc(itemBean.getDesc());
                                moLiaoChatPriceSettingBean.setValue(itemBean.getValue());
                                moLiaoChatPriceSettings.add(moLiaoChatPriceSettingBean);
                            }
                            chatVoicePriceOptions.setPicker(moLiaoChatPriceSettings);
                            RechargeSettingActivity.this.moLiaoVoiceChatPriceSettingInfoBean = moLiaoVoiceChatPriceSettingInfoBean;
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    @SuppressLint("CheckResult")
    private void getChatSettingInfo()
    {
        // Fills all three price labels and the match toggle from a single response, with the same
        // formatting the setter methods use after a save.
        MoLiaoRepository.getInstance().getChatSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info ->
                {
                    //设置概述金额显示
                    letterPriceTV.setText(info.getGeneral().getPrice() == 0 ? getString(R.string.app_activity_recharge_setting_show_input_price_null) : I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_price), info.getGeneral().getPrice()));
                    // A price of 0 shows the "not set" string. Any other value is formatted into
                    // the price resource; for example, 20 replaces the resource's placeholder with
                    // 20.
                    voicePriceTV.setText(info.getVoice().getPrice() == 0 ? getString(R.string.app_activity_recharge_setting_show_input_price_null) : I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), info.getVoice().getPrice()));
                    videoPriceTV.setText(info.getVideo().getPrice() == 0 ? getString(R.string.app_activity_recharge_setting_show_input_price_null) : I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), info.getVideo().getPrice()));
                    // The toggle is set from the server's stored match state.
                    if (info.getIsOpenMatch())
                    {
                        toggleMatchBTN.setToggleOn();
                    } else
                    {
                        toggleMatchBTN.setToggleOff();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @SuppressLint("CheckResult")
    private void getWechatSettingInfo()
    {
        // The label is chosen in this order: a pending audited WeChat entry first, then a saved
        // one, then "not set". For example, info that has both an audit entry and a saved number
        // shows the auditing text.
        MoLiaoRepository.getInstance().wechatGetSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<InfoBean>() {
                    @Override
                    public void accept(InfoBean info)
                    {
                        // The info is stored before the label is updated. Once any response
                        // arrives, the row click handler can proceed.
                        RechargeSettingActivity.this.mWechatSettingInfo = info;
                        if (info.getAuditWechat() != null){
                            wechatPriceTV.setText(R.string.app_common_auditing);
                        }else if (info.getWechat() != null){
                            wechatPriceTV.setText(R.string.app_activity_recharge_setting_wechat_set);
                        }else {
                            wechatPriceTV.setText(R.string.app_activity_recharge_setting_wechat_not_set);
                        }
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    //设置书信价格
    @SuppressLint("CheckResult")
    private void setChatGeneralPrice(long price)
    {
        // On success the label shows the price that was just sent, not a newly fetched value. On
        // error the old label stays and a toast is shown.
        MoLiaoRepository.getInstance().setChatGeneralPrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this)))
                .subscribe(new Consumer<Optional<?>>() {
                               @Override
                               public void accept(Optional<?> optional) throws Exception {
                                   // Zero shows the "not set" string; any other price is formatted
                                   // into the letter price resource.
                                   letterPriceTV.setText(price == 0 ? getString(R.string.app_activity_recharge_setting_show_input_price_null) : I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_price), price));
                               }
                           }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    //设置接听语音价格
    @SuppressLint("CheckResult")
    private void setChatVoicePrice(long price)
    {
        // Same pattern as the letter setter: the voice label changes only after the server accepts
        // the price.
        MoLiaoRepository.getInstance().setChatVoicePrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this)))
                .subscribe(new Consumer<Optional<?>>() {
                    @Override
                    public void accept(Optional<?> optional) throws Exception {
                        // Zero shows the "not set" string; any other value is formatted into the
                        // voice resource.
                        voicePriceTV.setText(price == 0 ? getString(R.string.app_activity_recharge_setting_show_input_price_null) : I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), price));
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    //设置接听视频价格
    @SuppressLint("CheckResult")
    private void setChatVideoPrice(long price)
    {
        // Same pattern: the video label changes only after the server accepts the price.
        MoLiaoRepository.getInstance().setChatVideoPrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeSettingActivity.this)))
                .subscribe(new Consumer<Optional<?>>() {
                    @Override
                    public void accept(Optional<?> optional) throws Exception {
                        // Zero shows the "not set" string; any other value is formatted with the
                        // same resource used for the video label in getChatSettingInfo.
                        videoPriceTV.setText(price == 0 ? getString(R.string.app_activity_recharge_setting_show_input_price_null) : I18nUtil.formatString(getString(R.string.app_activity_recharge_setting_show_input_voice), price));
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Shown when the WeChat row is tapped by a user lacking certification or the real-person flag.
     */
    private void showWechatCertifyDialog(){
        WechatCertifyDialog dialog = new WechatCertifyDialog(this);
        // Both certification choices close the dialog and open the same authentication screen.
        // onConfirm only closes it. After returning, onResume reloads the WeChat info.
        dialog.setListener(new WechatCertifyDialog.Listener() {
            @Override
            public void onRealPerson(WechatCertifyDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyAuthenticationActivity(RechargeSettingActivity.this);
            }

            @Override
            public void onRealName(WechatCertifyDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyAuthenticationActivity(RechargeSettingActivity.this);
            }

            @Override
            public void onConfirm(WechatCertifyDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
