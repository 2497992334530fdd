/*
 * Lets the user certify manually by capturing a photo and uploading it. On creation it queries the
 * certification type and closes the page when the manual flag is false. Tapping the top image
 * re-checks the type and opens the camera capture, whose result is kept in localMedia and
 * previewed in that same image. The submit button uploads the stored photo, passes the first
 * returned string to realArtificial, toasts success or failure by whether a certify id came back,
 * and finishes. The picture selector service is registered in initBeforeView, before any capture
 * is requested from it.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 实名认证上传照片页面
 * </pre>
 */
public class MyRealRGAuthenticationActivity extends BaseActivity {

    //标题
    private CustomActionBar mActionbar;
    //顶部
    private ImageView realAuthenticationTopIV;
    //上传图片
    private Button toRealAuthenticationBTN;

    //是否人工上传照片认证
    private Boolean artificial = false;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_real_rg_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //标题
        mActionbar = findViewById(R.id.actionbar);
        //顶部
        realAuthenticationTopIV = findViewById(R.id.iv_real_authentication_top);
        //上传图片
        toRealAuthenticationBTN = findViewById(R.id.btn_to_real_authentication);

        mActionbar.setStyle(getString(R.string.app_real_person_certify));

        //按性别显示相应图片
        //用户信息
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Same rule as the guide page: gender 0 selects the _nv top image, any other value or a
        // missing local user selects _nan.
        if (tUser != null && tUser.getGender() == 0) {
            //女
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);

        } else {
            //男
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);

        }

        //查询认证方式，非人工认证则关闭页面
        SelfRepository.getInstance().certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyTypeBean -> {
                    // The flag is cached for realPersonCertify, and a false value finishes the
                    // page at once, so it stays open only in manual mode.
                    artificial = certifyTypeBean.getArtificial();
                    if (!artificial) {
                        finish();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);

        // The button submits whatever photo localMedia holds, while tapping the top image starts a
        // new capture.
        toRealAuthenticationBTN.setOnClickListener((ThrottleClickListener) v -> {
            submitPic();
        });

        realAuthenticationTopIV.setOnClickListener((ThrottleClickListener) v -> {
            realPersonCertify();
        });
    }

    /**
     * 提交照片
     */
    private void submitPic() {
        // With no captured photo yet, or after a capture that returned nothing, the upload is
        // refused with a toast.
        if (localMedia == null) {
            CentralHub.getService(IToast.class).toastError("请先选择照片");
            return;
        }
        // A one-element list holding the upload info built from the captured media; uploadIcPhoto
        // receives it with a null second argument.
        List uploadInfos = new ArrayList<>(1);
        uploadInfos.add(LocalMediaUtil.createUploadInfoImage(localMedia));
        // Loading is shown before the upload, and doFinally hides it after success, error or
        // disposal.
        CentralHub.getService(ILoading.class).showLoading();
        ((SingleSubscribeProxy<List<String>>) SelfRepository.getInstance().uploadIcPhoto(uploadInfos, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))).subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        // A null or empty result ends without a toast or a second request;
                        // doFinally still hides the loading.
                        if (strings != null && strings.size() > 0) {

                            // The first returned string goes to realArtificial; no loading
                            // indicator is shown for this second request.
                            SelfRepository.getInstance().realArtificial(strings.get(0))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealRGAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(new Consumer<IdBean>() {
                                        @Override
                                        public void accept(IdBean idBean) throws Exception {
                                            // A non-empty certify id counts as submitted, while a
                                            // null bean or empty id shows the failure text; the
                                            // page finishes in both cases, and only an error from
                                            // realArtificial keeps it open.
                                            if (idBean != null && !StringUtils.isEmpty(idBean.getCertifyId())) {
                                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_post_success));
                                            } else {
                                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_fail));
                                            }
                                            finish();
                                        }
                                    }, CentralHub.getService(IToast.class)::toastThrowable);
                        }
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Disables the submit button, queries the type again, then branches on the cached artificial
     * field: false finishes, true opens capture, and the button is enabled again in selectPic's
     * doFinally.
     */
    private void realPersonCertify() {
        toRealAuthenticationBTN.setEnabled(false);
        SelfRepository.getInstance().certifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certifyTypeBean -> {
                    if (!artificial) {
                        finish();
                    } else {
                        //人工
                        Log.d("提示", "当前为人工上传~");
                        selectPic();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        // Registration runs here, before the views exist, so the service already knows this
        // activity when selectPic calls obtain(this).
        super.initBeforeView(savedInstanceState);
        //注册图片选择器
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    /**
     * The photo from the last capture; null means none, and submitPic refuses to upload while it
     * is null.
     */
    private LocalMedia localMedia = null;

    private void selectPic() {
        // The previous photo and the default top image are restored before capturing, so a capture
        // that returns nothing leaves no stale photo to submit.
        localMedia = null;
        //恢复默认
        //顶部
        //用户信息
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser != null && tUser.getGender() == 0) {
            //女
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);

        } else {
            //男
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);

        }

        // Both the loading indicator and the button disabled by realPersonCertify are undone in
        // doFinally, whatever the capture outcome.
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .captureImage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    toRealAuthenticationBTN.setEnabled(true);
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(localMediaOp -> {
                    LocalMedia localMedia = localMediaOp.get();
                    // The capture emits a wrapper whose content may be null; in that case
                    // localMedia stays null from the reset above.
                    if (localMedia == null) {
                        return;
                    }
                    // The photo is stored for submitPic and previewed from its real path in the
                    // top image view.
                    this.localMedia = localMedia;
                    ImageUtil.getInstance().loadImageLocal(MyRealRGAuthenticationActivity.this, localMedia.getRealPath(), realAuthenticationTopIV, 0, null);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
