/*
 * Shows and edits the settings of one family group, identified by a familyId passed in the launch
 * Bundle. On each onStart it loads the settings from MoLiaoRepository. It then shows or hides rows
 * by the returned role, sets the toggles, and binds the clicks that need the loaded values. Edits
 * arrive through toggles, confirmation dialogs, the picture selector and onActivityResult from a
 * title-editing screen, and each edit becomes one familySetting request carrying a single changed
 * field. Disbanding or quitting returns to the main screen on success, and every request shows its
 * error as a toast.
 */
package com.evdarex.sliao.ui.message.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.family.widget.FamilyNoticeDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

@SuppressWarnings("ConstantConditions")
public class FamilySettingActivity extends BaseActivity {

    private static final String NAME = "com.evdarex.sliao.ui.message.family.FamilySettingActivity";
    /**
     * Bundle key for the family id, used both in the launch extras and in the saved instance
     * state.
     */
    private static final String FAMILY_ID = NAME + ".familyId";

    /**
     * The prefix is built from FamilyDetailActivity's class name, not from this class.
     */
    private static final String FRAGMENT_TAG_PREFIX = FamilyDetailActivity.class.getName() + "_";
    /**
     * Tag for the notice dialog fragment; showFamilyNoticeDialog looks it up to avoid showing a
     * second copy.
     */
    private static final String FRAGMENT_TAG_FAMILY_NOTICE = FRAGMENT_TAG_PREFIX + "family_name";

    /**
     * Request codes for toTitleModifyActivity; onActivityResult switches on them to pick which
     * single field to send to familySetting.
     */
    private static final int FAMILY_NAME = 101;
    private static final int FAMILY_DESC = 102;
    private static final int FAMILY_NOTICE = 103;


    private CustomActionBar actionbar;
    private FrameLayout familyApplyFL;
    private TextView applyNumTV;
    private FrameLayout familyNameFL;
    private FrameLayout familyDescFL;
    private FrameLayout familyBadgeFL;
    private LinearLayout familyNoticeLL;
    private FrameLayout publicFamilyFL;
    private IosLikeToggleButton publicFamilyToggle;
    private FrameLayout prohibitVisitorSpikingFL;
    private IosLikeToggleButton prohibitVisitorSpikingToggle;
    private FrameLayout noCheckJoinFL;
    private LinearLayout topLL;
    private FrameLayout silenceFL;
    private IosLikeToggleButton checkJoinToggle;
    private IosLikeToggleButton topMessageToggle;
    private IosLikeToggleButton noDisturbToggle;
    private FrameLayout reportFL;
    private FrameLayout exchangePatriarchFL;
    private LinearLayout dissolutionFamilyLL;
    private LinearLayout editFamilyLL;

    private View applyLineVW;
    private View nameLineVW;
    private View descLineVW;
    private View badgeLineVW;
    private View publicLineVW;
    private View shutUpVisitorLineVW;
    private View freeJoinLineVW;
    private View quietLineVW;
    private View reportLineVW;
    private View transferLineVW;
    /**
     * The four dialogs are created lazily on first use and then reused for the rest of the
     * activity's life.
     */
    private CommonWhiteDialog publicFamilyDialog;//公开家族dialog
    private CommonWhiteDialog prohibitVisitorSpikingDialog;//禁止游客发言Dialog
    private CommonWhiteDialog dissolutionFamilyDialog;//解散家族Dialog
    private CommonWhiteDialog editFamilyDialog;//退出家族Dialog

    /**
     * Read in initBeforeView and written back in onSaveInstanceState, so it survives process
     * recreation; every repository call is keyed by it.
     */
    private long familyId;

    /**
     *  按指定familyId创建Bundle
     */
    public static Bundle createBundle(long familyId) {
        // Callers put this Bundle into the launch Intent's extras, which initBeforeView reads when
        // there is no saved state.
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        final Bundle argumentIntent;
        // Saved state takes precedence over the Intent, so a recreated activity keeps the id it
        // stored in onSaveInstanceState. The extras must carry FAMILY_ID; getLong returns 0 if the
        // key is absent.
        if (savedInstanceState != null) {
            argumentIntent = savedInstanceState;
        } else {
            argumentIntent = getIntent().getExtras();
        }
        familyId = argumentIntent.getLong(FAMILY_ID);
        // Registers with the picture selector service before the view exists; picSelector later
        // calls obtain(this) on the same service.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would fall back to the Intent extras instead.
        outState.putLong(FAMILY_ID, familyId);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionbar = findViewById(R.id.actionbar);
        familyApplyFL = findViewById(R.id.fl_family_apply);

        applyNumTV = findViewById(R.id.tv_apply_num);
        familyNameFL = findViewById(R.id.fl_family_name);
        familyDescFL = findViewById(R.id.fl_family_desc);
        familyBadgeFL = findViewById(R.id.fl_family_badge);
        familyNoticeLL = findViewById(R.id.ll_family_notice);
        publicFamilyFL = findViewById(R.id.fl_public_family);
        publicFamilyToggle = findViewById(R.id.toggle_public_family);
        prohibitVisitorSpikingFL = findViewById(R.id.fl_prohibit_visitor_spiking);
        prohibitVisitorSpikingToggle = findViewById(R.id.toggle_prohibit_visitor_spiking);
        noCheckJoinFL = findViewById(R.id.fl_no_check_join);
        topLL = findViewById(R.id.ll_top);
        silenceFL = findViewById(R.id.fl_silence);
        checkJoinToggle = findViewById(R.id.toggle_no_check_join);
        topMessageToggle = findViewById(R.id.toggle_top_message);
        noDisturbToggle = findViewById(R.id.toggle_no_disturb);
        reportFL = findViewById(R.id.fl_report);
        exchangePatriarchFL = findViewById(R.id.fl_exchange_patriarch);
        dissolutionFamilyLL = findViewById(R.id.ll_dissolution_family);
        editFamilyLL = findViewById(R.id.ll_edit_family);

        applyLineVW = findViewById(R.id.vw_line_apply);
        nameLineVW = findViewById(R.id.vw_line_name);
        descLineVW = findViewById(R.id.vw_line_desc);
        badgeLineVW = findViewById(R.id.vw_line_badge);
        publicLineVW = findViewById(R.id.vw_line_public);
        shutUpVisitorLineVW = findViewById(R.id.vw_line_shut_up_visitor);
        freeJoinLineVW = findViewById(R.id.vw_line_free_join);
        quietLineVW = findViewById(R.id.vw_line_quiet);
        reportLineVW = findViewById(R.id.vw_line_report);
        transferLineVW = findViewById(R.id.vw_line_transfer);

        // Each divider is made 1px tall and pushed down so that it ends exactly at 53dp.
        fixLineHeight(applyLineVW);
        fixLineHeight(nameLineVW);
        fixLineHeight(descLineVW);
        fixLineHeight(badgeLineVW);
        fixLineHeight(publicLineVW);
        fixLineHeight(shutUpVisitorLineVW);
        fixLineHeight(freeJoinLineVW);
        fixLineHeight(quietLineVW);
        fixLineHeight(reportLineVW);
        fixLineHeight(transferLineVW);


        // Sets the action bar title to the family-setting string.
        actionbar.setStyle(getString(R.string.app_activity_family_setting));

        //申请列表
        familyApplyFL.setOnClickListener((ThrottleClickListener) view -> {
            // Opens the pending-application list; the unhandled count is refreshed when onStart
            // runs again on return.
            RouterImpl.getInstance().toFamilyApplyListActivity(this, familyId);
        });

        //选择家族标志
        familyBadgeFL.setOnClickListener((ThrottleClickListener) view -> {
            // The badge picked here is uploaded through familySetting as its badgeImg argument.
            picSelector();
        });

        //公开家族
        publicFamilyToggle.setOnToggleChanged(on -> {
            // The toggle has already flipped when this runs, so `on` is the requested new state.
            // Cancelling sets it back to the opposite of `on`; confirming sends only isPublic.
            publicFamilyDialog(on, new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    if (on) {
                        publicFamilyToggle.setToggleOff();
                    } else {
                        publicFamilyToggle.setToggleOn();
                    }
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    familySetting(null, null, null, null, on, null,null);

                }
            });

        });

        //禁止游客发言
        prohibitVisitorSpikingToggle.setOnToggleChanged(on -> {
            // Only turning visitor silencing on asks for confirmation; cancelling turns the toggle
            // off again. Turning it off sends false straight away.
            if (on) {
                prohibitVisitorSpikingDialog(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog dialog) {
                        prohibitVisitorSpikingToggle.setToggleOff();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog dialog) {
                        familySetting(null, null, null, null, null, true,null);

                    }
                });
            } else {
                familySetting(null, null, null, null, null, false,null);

            }
        });

        //开启免审
        checkJoinToggle.setOnToggleChanged(on -> {
            // No confirmation: each flip immediately sends only freeJoin with the new state.
            familySetting(null, null, null, null, null, null, on);
        });

        //会话置顶
        topMessageToggle.setOnToggleChanged(on -> {
            // Pinning and silencing go through their own repository calls, not familySetting.
            // Success is ignored and errors are toasted; the request is disposed at ON_DESTROY.
            MoLiaoRepository.getInstance().modifyGroupConversationTop(familyId, on)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });

        //免滋扰
        noDisturbToggle.setOnToggleChanged(on -> {
            MoLiaoRepository.getInstance().modifyGroupConversationMessageSilence(familyId, on)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });

        //移交族长
        exchangePatriarchFL.setOnClickListener((ThrottleClickListener) view -> {
            // Opens the member list; the two booleans select the list's mode and are interpreted
            // by that screen.
            RouterImpl.getInstance().toFamilyMemberListActivity(this, familyId, false, true);
        });

        //解散家族
        dissolutionFamilyLL.setOnClickListener((ThrottleClickListener) view -> {
            // Both actions go through a confirmation dialog before any request is made.
            dissolutionFamilyDialog();
        });

        //退出家族
        editFamilyLL.setOnClickListener((ThrottleClickListener) view -> {
            editFamilyDialog();
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart refreshes the rows after returning from the apply list, the
        // title editor or the member list. Each load also rebinds the click listeners that capture
        // the loaded values.
        getFamilySettingInfo();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in onViewCreated.
        return R.layout.app_activity_famify_setting;
    }

    @Override
    protected int getStatusBarId() {
        // Tells BaseActivity which view to use for the status bar area.
        return R.id.vw_status;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The edited text comes back in the "modify_return_data" extra; each request code fills
        // exactly one familySetting argument. For example, FAMILY_DESC (102) passes it as desc,
        // with all others null. An unknown request code does nothing.
        String content;
        switch (requestCode) {
            case FAMILY_NAME:
                if (data != null) {
                    content = data.getStringExtra("modify_return_data");
                    familySetting(content, null, null, null, null, null,null);
                }
                break;
            case FAMILY_DESC:
                if (data != null) {
                    content = data.getStringExtra("modify_return_data");
                    familySetting(null, null, content, null, null, null,null);
                }
                break;
            case FAMILY_NOTICE:
                // Returning here skips the same work as the break in the other cases.
                if (data == null) {
                    return;
                }
                content = data.getStringExtra("modify_return_data");
                familySetting(null, null, null, content, null, null,null);
                break;
        }
    }


    //设置view高度
    private void fixLineHeight(View view) {
        // Height 1px, top margin dp2px(53)-1. At a density of 3, dp2px(53) is 159, so the margin
        // is 158 and the line covers pixel row 158, ending at 159, which is 53dp.
        ViewUtils.setViewHeight(view, 1);
        ViewUtils.setViewMarginTop(view, SizeUtils.dp2px(53) - 1);
    }


    /*-----------------接口------------------*/

    /**
     *家族信息设置
     *
     * @param name       家族名称
     * @param badgeImg  家族标志
     * @param desc      描述
     * @param notice    公告
     * @param isPublic  是否公开
     * @param shutVisitor 是否禁止游客发言
     * @param freeJoin	是否免审加入
     */
    private void familySetting(String name,  UploadInfoImageBean badgeImg,
                               String desc, String notice, Boolean isPublic, Boolean shutVisitor,Boolean freeJoin) {
        // Every call site passes exactly one non-null value and leaves the others null, for
        // example (null, null, desc, null, null, null, null) for a description edit. Success shows
        // a fixed toast and errors are toasted. The subscription uses AutoDispose's default
        // lifecycle correspondence instead of the explicit ON_DESTROY used by the loading calls.
        MoLiaoRepository.getInstance().familySetting(familyId, name, badgeImg, desc, notice, isPublic, shutVisitor,freeJoin)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(unused -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful);
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 退出家族
     */
    private void quitFamily() {
        // On success the user is sent back to the main screen, because this settings screen no
        // longer applies; a failure only shows a toast and stays here.
        MoLiaoRepository.getInstance().quitFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(unused -> RouterImpl.getInstance().backToMain(this),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 解散家族
     */
    private void disbandFamily() {
        // Same flow as quitFamily: back to the main screen on success, a toast on error.
        MoLiaoRepository.getInstance().disbandFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(unused -> RouterImpl.getInstance().backToMain(this),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 选择头像
     */
    @SuppressLint("CheckResult")
    public void picSelector() {

        // The loading indicator is shown before the selector opens. doFinally hides it on success,
        // on error and on disposal alike.
        CentralHub.getService(ILoading.class).showLoading();
        // obtain(this) relies on the register(this) call made in initBeforeView.
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .selectForAvatar()
                .observeOn(AndroidSchedulers.mainThread())     // 显示dialog，只能在 主线程调用
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optionalLocalMedia -> {
                    // An empty Optional means no picture came back, so no request is sent.
                    if (!optionalLocalMedia.isPresent())
                        return;
                    // The chosen media is converted into an UploadInfoImageBean and sent as the
                    // only changed field.
                    familySetting(null, LocalMediaUtil.createUploadInfoImage(optionalLocalMedia.get()), null, null, null, null,null);
                },   CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     *  获取家族设置信息
     */
    private void getFamilySettingInfo() {
        MoLiaoRepository.getInstance().getFamilySettingInfo(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(familySettingInfo -> {
                    // A null role closes the screen, so nothing below runs.
                    if (familySettingInfo.getRole() == null) {
                        finish();
                        return;
                    }
                    // Each role value shows a fixed set of rows. Role 0 shows every row except the
                    // quit row. Role 1 additionally hides name, badge, public, visitor-silencing,
                    // transfer and disband, and shows quit. Role 2 also hides apply, description
                    // and free-join. Any other value leaves visibility as the layout or the
                    // previous load set it, and leaves the notice click unbound on a first load.
                    switch (familySettingInfo.getRole()) {
                        case 0:
                            familyApplyFL.setVisibility(View.VISIBLE);
                            familyNameFL.setVisibility(View.VISIBLE);
                            familyDescFL.setVisibility(View.VISIBLE);
                            familyBadgeFL.setVisibility(View.VISIBLE);
                            familyNoticeLL.setVisibility(View.VISIBLE);
                            publicFamilyFL.setVisibility(View.VISIBLE);
                            prohibitVisitorSpikingFL.setVisibility(View.VISIBLE);
                            noCheckJoinFL.setVisibility(View.VISIBLE);
                            topLL.setVisibility(View.VISIBLE);
                            silenceFL.setVisibility(View.VISIBLE);
                            reportFL.setVisibility(View.VISIBLE);
                            exchangePatriarchFL.setVisibility(View.VISIBLE);
                            dissolutionFamilyLL.setVisibility(View.VISIBLE);
                            editFamilyLL.setVisibility(View.GONE);
                            // Roles 0 and 1 can edit the notice through the title editor, with the
                            // current notice prefilled; role 2 only views it in a dialog.
                            familyNoticeLL.setOnClickListener((ThrottleClickListener) view -> {
                                RouterImpl.getInstance().toTitleModifyActivity(this, 12, FAMILY_NOTICE, getString(R.string.app_room_family_notice), familySettingInfo.getNotice());
                            });
                            break;
                        case 1:
                            familyApplyFL.setVisibility(View.VISIBLE);
                            familyNameFL.setVisibility(View.GONE);
                            familyDescFL.setVisibility(View.VISIBLE);
                            familyBadgeFL.setVisibility(View.GONE);
                            familyNoticeLL.setVisibility(View.VISIBLE);
                            publicFamilyFL.setVisibility(View.GONE);
                            prohibitVisitorSpikingFL.setVisibility(View.GONE);
                            noCheckJoinFL.setVisibility(View.VISIBLE);
                            topLL.setVisibility(View.VISIBLE);
                            silenceFL.setVisibility(View.VISIBLE);
                            reportFL.setVisibility(View.VISIBLE);
                            exchangePatriarchFL.setVisibility(View.GONE);
                            dissolutionFamilyLL.setVisibility(View.GONE);
                            editFamilyLL.setVisibility(View.VISIBLE);
                            familyNoticeLL.setOnClickListener((ThrottleClickListener) view -> {
                                RouterImpl.getInstance().toTitleModifyActivity(this, 12, FAMILY_NOTICE, getString(R.string.app_room_family_notice), familySettingInfo.getNotice());
                            });
                            break;
                        case 2:
                            familyApplyFL.setVisibility(View.GONE);
                            familyNameFL.setVisibility(View.GONE);
                            familyDescFL.setVisibility(View.GONE);
                            familyBadgeFL.setVisibility(View.GONE);
                            familyNoticeLL.setVisibility(View.VISIBLE);
                            publicFamilyFL.setVisibility(View.GONE);
                            prohibitVisitorSpikingFL.setVisibility(View.GONE);
                            noCheckJoinFL.setVisibility(View.GONE);
                            topLL.setVisibility(View.VISIBLE);
                            silenceFL.setVisibility(View.VISIBLE);
                            reportFL.setVisibility(View.VISIBLE);
                            exchangePatriarchFL.setVisibility(View.GONE);
                            dissolutionFamilyLL.setVisibility(View.GONE);
                            editFamilyLL.setVisibility(View.VISIBLE);
                            familyNoticeLL.setOnClickListener((ThrottleClickListener) view -> {
                                showFamilyNoticeDialog(familySettingInfo.getNotice());
                            });
                            break;
                    }

                    // Counts above 99 are capped in the text; for example 150 shows "99+" and 7
                    // shows "7". A count of 0 hides the badge entirely.
                    applyNumTV.setText(familySettingInfo.getApplyUnhandledNum() > 99 ? "99+" : String.valueOf(familySettingInfo.getApplyUnhandledNum()));
                    applyNumTV.setVisibility(familySettingInfo.getApplyUnhandledNum() > 0 ? View.VISIBLE : View.GONE);
                    // The toggles are set from the server values, overriding whatever state a
                    // previous edit left them in.
                    if (familySettingInfo.isPublic()) {
                        publicFamilyToggle.setToggleOn();
                    } else {
                        publicFamilyToggle.setToggleOff();
                    }
                    if (familySettingInfo.isFreeJoin()) {
                        checkJoinToggle.setToggleOn();
                    } else {
                        checkJoinToggle.setToggleOff();
                    }
                    if (familySettingInfo.isShutUpVisitor()) {
                        prohibitVisitorSpikingToggle.setToggleOn();
                    } else {
                        prohibitVisitorSpikingToggle.setToggleOff();
                    }
                    if (familySettingInfo.isQuiet()) {
                        noDisturbToggle.setToggleOn();
                    } else {
                        noDisturbToggle.setToggleOff();
                    }
                    if (familySettingInfo.isTop()) {
                        topMessageToggle.setToggleOn();
                    } else {
                        topMessageToggle.setToggleOff();
                    }

                    // These three listeners are rebound on every load regardless of role, so they
                    // always prefill the latest loaded values. A hidden row simply cannot be
                    // clicked.
                    familyNameFL.setOnClickListener((ThrottleClickListener) view -> {
                            RouterImpl.getInstance().toTitleModifyActivity(this, 10, FAMILY_NAME, getString(R.string.app_family_name), familySettingInfo.getName());
                    });
                    familyDescFL.setOnClickListener((ThrottleClickListener) view -> {
                        RouterImpl.getInstance().toTitleModifyActivity(this, 11, FAMILY_DESC, getString(R.string.app_family_desc), familySettingInfo.getDesc());
                    });
                    reportFL.setOnClickListener((ThrottleClickListener) view -> {
                        // The report screen receives the family owner's user id, so getOwner()
                        // must be non-null in the loaded settings.
                        RouterImpl.getInstance().toReport(this, familySettingInfo.getOwner().getUserId());
                    });

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /*------------Dialog--------------*/

    private void publicFamilyDialog(boolean on, CommonWhiteDialog.CommonWhiteDialogListener listener) {
        // The title is set only once, at creation. The content is reset on each call because it
        // depends on whether the family is being made public or private.
        if (publicFamilyDialog == null) {
            publicFamilyDialog = new CommonWhiteDialog(this);
            publicFamilyDialog.setTitle(getString(R.string.app_family_public));
        }
        publicFamilyDialog.setContent(getString(on ? R.string.app_family_public_tip : R.string.app_family_unpublic_tip));
        // The listener is replaced on every show because the caller's listener captures the
        // current `on`. The wrapper dismisses the dialog before delegating.
        publicFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(dialog);

            }
        });
        publicFamilyDialog.show();
    }


    private void prohibitVisitorSpikingDialog(CommonWhiteDialog.CommonWhiteDialogListener listener) {
        // The title and content never change, so both are set once at creation; the listener is
        // still replaced each time with the caller's listener.
        if (prohibitVisitorSpikingDialog == null) {
            prohibitVisitorSpikingDialog = new CommonWhiteDialog(this);
            prohibitVisitorSpikingDialog.setTitle(getString(R.string.app_family_forbidden_visitor_chat));
            prohibitVisitorSpikingDialog.setContent(getString(R.string.app_family_allow_visitor_chat));
        }
        // Dismisses the dialog first, then forwards the choice so the caller can revert the toggle
        // or send the request.
        prohibitVisitorSpikingDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            }
        });
        prohibitVisitorSpikingDialog.show();

    }


    private void dissolutionFamilyDialog() {
        // The listener holds no per-call state, so it is set once. Confirming dismisses the dialog
        // and starts disbandFamily.
        if (dissolutionFamilyDialog == null) {
            dissolutionFamilyDialog = new CommonWhiteDialog(this);
            dissolutionFamilyDialog.setTitle(getString(R.string.app_family_dismiss));
            dissolutionFamilyDialog.setContent(getString(R.string.app_family_dismiss_tip));
            dissolutionFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    disbandFamily();
                }
            });
        }
        dissolutionFamilyDialog.show();
    }


    private void editFamilyDialog() {
        // This dialog has no title. Confirming dismisses it and starts quitFamily; cancelling only
        // dismisses it.
        if (editFamilyDialog == null) {
            editFamilyDialog = new CommonWhiteDialog(this);
            editFamilyDialog.setContent(getString(R.string.app_family_quit_tip));
            editFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    quitFamily();
                }
            });
        }
        editFamilyDialog.show();
    }

    private void showFamilyNoticeDialog(String notice) {
        // Checks for an existing fragment with the tag so that repeated clicks do not stack
        // copies. showNow commits synchronously, so the next click's lookup already finds the
        // fragment.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FAMILY_NOTICE) == null) {
            FamilyNoticeDialog.newInstance(notice)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FAMILY_NOTICE);
        }
    }


}
