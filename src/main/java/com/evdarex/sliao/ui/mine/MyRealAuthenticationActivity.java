/*
 * Guides the user into real-person certification. It shows top and example images chosen by the
 * user's gender, asks the server for the certification type, and makes the button open a
 * confirmation dialog. Confirming runs realPersonCertify, which either requests the PHONE
 * permission and starts the automatic certify request or routes to the manual photo upload page;
 * cancelling routes to the user information edit page. Every onResume queries the certification
 * state, and if it is passed or under review a tip dialog appears that finishes the activity when
 * dismissed. The artificial field, filled by the query in onViewCreated, decides which branch
 * realPersonCertify takes, and every subscription here is disposed on ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 *     desc   : 实名认证引导页
 * </pre>
 */
public class MyRealAuthenticationActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    /**
     * The prefix is built from the class name so that dialog tags from this activity are distinct
     * from tags used by other screens in a fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = MyRealAuthenticationActivity.class.getName() + "_";
    //认证弹窗标记
    private static final String FRAGMENT_TAG_CONFIRM = FRAGMENT_TAG_PREFIX + "confirm";

    //标题
    private CustomActionBar mActionbar;
    //顶部
    private ImageView realAuthenticationTopIV;
    //示例
    private ImageView exampleIV;
    //实名认证
    private Button toRealAuthenticationBTN;

    //是否人工上传照片认证
    private Boolean artificial = false;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_real_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Binds the views, sets the title, picks images, starts the certification type query and wires
     * the button; the button only opens the confirm dialog, and the real flow starts after
     * confirmation.
     */
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //标题
        mActionbar = findViewById(R.id.actionbar);
        //顶部
        realAuthenticationTopIV = findViewById(R.id.iv_real_authentication_top);
        //示例
        exampleIV = findViewById(R.id.iv_example);
        //实名认证
        toRealAuthenticationBTN = findViewById(R.id.btn_to_real_authentication);

        //显示标题
        mActionbar.setStyle(getString(R.string.app_real_person_certify));

        //按性别显示相应图片
        //用户信息
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 selects the _nv top and example images; any other gender value, or no locally
        // stored user, falls through to the _nan pair.
        if (tUser != null && tUser.getGender() == 0) {
            //女
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);
            exampleIV.setImageResource(R.mipmap.app_real_authentication_example_nv);
        } else {
            //男
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);
            exampleIV.setImageResource(R.mipmap.app_real_authentication_example_nan);
        }

        //查询认证方式
        SelfRepository.getInstance().certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyTypeBean -> {
                    // realPersonCertify reads this cached field, so until this reply arrives it
                    // keeps its default false and the automatic branch is the one taken.
                    artificial = certifyTypeBean.getArtificial();
                }, CentralHub.getService(IToast.class)::toastThrowable);

        toRealAuthenticationBTN.setOnClickListener((ThrottleClickListener) v -> {
            // showConfirmDialog refuses to add a second dialog while one with the confirm tag is
            // already attached.
            showConfirmDialog();
        });
    }

    /**
     * Queries the certification type again, then branches on the cached artificial flag: false
     * runs the permission request and the automatic certify call, true opens the manual upload
     * page.
     */
    private void realPersonCertify() {
        // The button stays disabled until the flow ends. Each branch below re-enables it, also
        // when a request or the permission stream fails.
        toRealAuthenticationBTN.setEnabled(false);
        SelfRepository.getInstance().certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyTypeBean -> {
                    // The branch uses the field set in onViewCreated, not the certifyTypeBean just
                    // received.
                    if (!artificial) {
                        // The permission manager emits a boolean telling whether the PHONE
                        // permission was granted.
                        CentralHub.getService(IPermissionApplyManager.class)
                                .requestPermission(new PermissionApplyInfo("PHONE", false, false))
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(granted -> {
                                    if (granted) {
                                        // initThirdAfterPrivacyAgreed runs only on the granted
                                        // path, right before the certify request.
                                        DataCenter.getInstance().initThirdAfterPrivacyAgreed();
                                        SelfRepository.getInstance().realPersonCertify()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(() -> {
                                                    // doFinally runs on success, error and disposal
                                                    // alike, so this request path re-enables the button
                                                    // whatever its outcome.
                                                    toRealAuthenticationBTN.setEnabled(true);

                                                })
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(d -> {
                                                    // Any successful certify result closes this page;
                                                    // the emitted value is not inspected.
                                                    finish();
                                                }, CentralHub.getService(IToast.class)::toastThrowable);
                                    } else {
                                        // Permission denied: the button is re-enabled so the user
                                        // can try again, and an error toast explains why nothing
                                        // happened.
                                        toRealAuthenticationBTN.setEnabled(true);
                                        ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                                    }
                                }, throwable -> {
                                    // A failure of the permission stream itself only re-enables
                                    // the button and prints the trace, without a toast.
                                    toRealAuthenticationBTN.setEnabled(true);
                                    throwable.printStackTrace();
                                });
                    } else {
                        //人工
                        toRealAuthenticationBTN.setEnabled(true);
                        //跳转到人工上传照片页面
                        RouterImpl.getInstance().toRgAuthentication(this);
                    }
                }, throwable -> {
                    // A failed certification type query re-enables the button and shows the error
                    // as a toast.
                    toRealAuthenticationBTN.setEnabled(true);
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume means that coming back from the certify flow or the upload page
        // re-evaluates the state.
        checkState();
    }

    private void checkState() {
        SelfRepository.getInstance().realCertifyState()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyStateBean -> {
                    // State 1 and state 0 both show the tip; any other state leaves the page open
                    // for certification.
                    if (certifyStateBean.getState() == 1 || certifyStateBean.getState() == 0) {
                        CommonTipDialog commonTipDialog = new CommonTipDialog(MyRealAuthenticationActivity.this);
                        commonTipDialog.setTitle("认证提示~");
                        commonTipDialog.setCancelable(true);
                        // State 1 gives "您的认证已通过!", state 0 appends the review-in-progress message
                        // after "您的认证" instead.
                        commonTipDialog.setContent("您的认证" + (certifyStateBean.getState() == 1 ? "已通过!" : "正在审核中!请留意助手消息!"));
                        // The dialog is cancelable, and any dismissal, including a cancel,
                        // finishes the activity, so the user cannot stay here once the state is 0
                        // or 1.
                        commonTipDialog.setOnDismissListener(dialogInterface -> {
                            finish();
                        });
                        commonTipDialog.setListener(MyRealAuthenticationActivity -> {
                            if (MyRealAuthenticationActivity != null) {
                                MyRealAuthenticationActivity.dismiss();
                            }
                        });
                        commonTipDialog.show();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Cancel on the confirm dialog routes to the user information edit page rather than starting
     * certification; a fragment with any other tag is thrown as an Error.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (!tag.equals(FRAGMENT_TAG_CONFIRM)) {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
        RouterImpl.getInstance().toUserEditInformation(this);
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (!FRAGMENT_TAG_CONFIRM.equals(tag)) {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
        // The tag check compares from the constant side, then confirmation starts the
        // certification flow.
        realPersonCertify();
    }

    private void showConfirmDialog() {
        FragmentManager manager = getSupportFragmentManager();
        String tag = FRAGMENT_TAG_CONFIRM;
        // A dialog with this tag already attached means a repeated tap, so no second dialog is
        // stacked.
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        CommonWhiteDialogFragment f = CommonWhiteDialogFragment.newInstance(
                true,
                getString(R.string.app_dialog_real_authentication_confirm_title),
                getString(R.string.app_dialog_real_authentication_confirm_content),
                getString(R.string.app_dialog_real_authentication_confirm_confirm),
                getString(R.string.app_dialog_real_authentication_confirm_cancel),
                null
        );
        // showNow commits synchronously, so the fragment is findable by its tag at once and a
        // quick second call returns at the guard above.
        f.showNow(getSupportFragmentManager(), tag);
    }
}
