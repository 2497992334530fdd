/*
 * Collects an 18-digit ID number, a real name, and front and back ID photos, then submits them for
 * real-name certification. At start it asks the repository for the certify type, whose artificial
 * flag picks the submit path. The non-artificial path first requests the PHONE permission and
 * initialises third-party services before certify; the artificial path calls certifyByArtificial.
 * Each photo is picked and uploaded, and its returned URL is stored in icPicPositive or
 * icPicReverse before submission can pass check. A text watcher enables the next button only while
 * the ID field holds 18 characters and the name is non-empty.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseActivity implements TextWatcher {
    private EditText mEtCertificatesNum, mEtRealName;
    private CustomActionBar mActionbar;
    private Button mBtnNext;
    /**
     * These hold the URLs returned by the upload, not local paths. Each stays null until its photo
     * is uploaded, which makes check fail.
     */
    private String icPicPositive, icPicReverse;
    private ImageView iv_add_id_img1, iv_add_id_img2;
    /**
     * Starts false, so until certifyType answers, or if it fails, the next button takes the
     * permission-then-certify path.
     */
    private Boolean artificial = false;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtCertificatesNum = findViewById(R.id.et_certificates_num);
        mEtRealName = findViewById(R.id.et_real_name);
        mBtnNext = findViewById(R.id.btn_next);
        iv_add_id_img1 = findViewById(R.id.iv_add_id_img1);
        iv_add_id_img2 = findViewById(R.id.iv_add_id_img2);

        // Index 0 is the front slot and index 1 the back; picSelector uses it to choose both the
        // URL field and the image view.
        iv_add_id_img1.setOnClickListener((ThrottleClickListener) v -> {
            picSelector(0);
        });
        iv_add_id_img2.setOnClickListener((ThrottleClickListener) v -> {
            picSelector(1);
        });
        mActionbar.setStyle(getString(R.string.app_real_name_certify));
        // The certify type result only sets the artificial flag. This and the later subscriptions
        // are disposed at ON_DESTROY.
        SelfRepository.getInstance()
                .certifyType(0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyTypeBean -> {
                            artificial = certifyTypeBean.getArtificial();
                        },
                        (Consumer<Throwable>) CentralHub.getService(IToast.class)::toastThrowable);
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            String certificatesNum = mEtCertificatesNum.getText().toString().trim(); // 身份证号
            String realName = mEtRealName.getText().toString().trim(); // 真实姓名

            // All checks run again at tap time, because the watcher looks only at length and
            // emptiness and never at the photos.
            if (!check(certificatesNum, realName, icPicPositive, icPicReverse)) {
                return;
            }
            if (!artificial) {
                // The permission result decides whether certify runs at all. A denial only shows a
                // toast, and an error from the request is only printed.
                CentralHub.getService(IPermissionApplyManager.class).requestPermission(new PermissionApplyInfo("PHONE", false, false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(allow -> {
                            if (allow) {
                                // Third-party initialisation runs after permission is granted and
                                // before the certify call.
                                DataCenter.getInstance().initThirdAfterPrivacyAgreed();
                                SelfRepository.getInstance().certify(realName, certificatesNum, icPicPositive, icPicReverse).observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(optional -> {
                                            CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_success));
                                            finish();
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            } else {
                                ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                            }
                        }, e -> {
                            e.printStackTrace();
                        });
            } else {
                SelfRepository.getInstance().certifyByArtificial(realName, certificatesNum, icPicPositive, icPicReverse)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(optional -> {
                            // A non-empty certify id shows the submitted toast, and anything else
                            // shows the failure toast. The screen finishes in both cases, but an
                            // error only toasts and leaves it open.
                            if (optional != null && !StringUtils.isEmpty(optional.getCertifyId())) {
                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_post_success));
                            } else {
                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_fail));
                            }
                            finish();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        mEtCertificatesNum.addTextChangedListener(this);
        mEtRealName.addTextChangedListener(this);
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers this activity with the picture selector service during initBeforeView, ahead
        // of view setup; picSelector later calls obtain(this) on the same service.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    /**
     * Picks one image, turns each picked media item into an upload object, uploads them, and
     * stores the first returned URL in the slot given by posi.
     */
    public void picSelector(int posi) {
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .selectImage(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(localMedias -> {
                            // An empty selection stops here with nothing uploaded and the slot
                            // unchanged.
                            if (localMedias.isEmpty()) {
                                return;
                            }
                            List uploadInfos = new ArrayList<>(localMedias.size());
                            for (LocalMedia media : localMedias) {
                                Object image = LocalMediaUtil.createUploadInfoImage(media);
                                uploadInfos.add(image);
                            }

                            // A second loading indicator covers the upload and is hidden in that
                            // request's own doFinally.
                            CentralHub.getService(ILoading.class).showLoading();
                            ((SingleSubscribeProxy<List<String>>) SelfRepository.getInstance()
                                    .uploadIcPhoto(uploadInfos, null)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                                    .subscribe((Consumer<List<String>>) urls -> {
                                                // A null or empty URL list leaves both the slot and
                                                // its image unchanged.
                                                if (urls == null || urls.isEmpty()) {
                                                    return;
                                                }
                                                CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_edit_info_load_success);
                                                // Any posi other than 0 counts as the back, e.g.
                                                // posi 1 stores the URL in icPicReverse and shows it
                                                // in iv_add_id_img2.
                                                if (posi == 0) {
                                                    icPicPositive = urls.get(0);
                                                } else
                                                    icPicReverse = urls.get(0);
                                                ImageUtil.getInstance().loadImage(this, urls.get(0), posi == 0 ? iv_add_id_img1 : iv_add_id_img2, 0, null);
                                            },
                                            (Consumer<Throwable>) CentralHub.getService(IToast.class)::toastThrowable);
                        },
                        (Consumer<Throwable>) CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Checks the ID format, then the name, then both photo URLs, toasting the first failure and
     * returning false. For example, a valid ID and name with only the front photo uploaded fails
     * with the photo tip.
     */
    private boolean check(String certificatesNum, String realName, String icPicPositive, String icPicReverse) {
        // This full 18-digit ID check is stricter than the length test in afterTextChanged.
        if (!RegexUtils.isIDCard18(certificatesNum)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_authentication_input_right_id);
            return false;
        }
        if (StringUtils.isEmpty(realName)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_authentication_put_realname);
            return false;
        }
        if (StringUtils.isEmpty(icPicPositive) || StringUtils.isEmpty(icPicReverse)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_ic_pic_tips);
            return false;
        }
        return true;
    }

    /**
     * Only afterTextChanged reacts; this and onTextChanged exist because TextWatcher requires
     * them.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Both fields share this watcher, so it rereads both on every edit. For example, 17 ID
     * characters keep the button disabled and grey even when a name is filled in.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String certificatesNum = mEtCertificatesNum.getText().toString().trim();
        String realName = mEtRealName.getText().toString().trim();
        if (certificatesNum.length() != 18 || StringUtils.isEmpty(realName)) {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        } else {
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
        }
    }
}
