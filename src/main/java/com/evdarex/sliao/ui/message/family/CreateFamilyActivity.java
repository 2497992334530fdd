/*
 * Lets the user pick a cover picture and type a name, then creates a family through the repository
 * and opens the new family's detail screen. The activity registers itself with the picture
 * selector service in initBeforeView, and picSelector later obtains a selector for it. The shared
 * cover field links the two flows: the picker callback fills it, and the confirm handler reads it.
 * Both requests are observed on the main thread and are disposed automatically when the activity
 * reaches ON_DESTROY.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 创建家族Activity
 */
public class CreateFamilyActivity extends BaseActivity {
    private CustomActionBar actionbar;
    private ImageView familyAvatarIV;
    private EditText inputNameET;
    private Button confirmBTN;

    /**
     * Holds the picked cover and stays null until a picture is chosen, which is how the confirm
     * handler knows no cover exists yet; each new pick replaces it.
     */
    private UploadInfoImageBean cover;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_create_famify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registration runs before the views exist, so the selector is ready by the time the
        // avatar is tapped and picSelector calls obtain(this).
        CentralHub.getService(IPictureSelectorRegister.class)
                .register(this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar    = findViewById(R.id.actionbar);
        familyAvatarIV =  findViewById(R.id.iv_family_avatar);
        inputNameET = findViewById(R.id.et_input_name);
        confirmBTN = findViewById(R.id.btn_confirm);

        actionbar.setStyle(getString(R.string.app_activity_family_create));
        // The throttled listener keeps a rapid double tap from opening the picker twice.
        familyAvatarIV.setOnClickListener((ThrottleClickListener) v -> picSelector());
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String name = inputNameET.getText().toString();
            // The cover is checked before the name, so when both are missing only the cover-empty
            // toast appears.
            if(null == cover){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_family_create_cover_empty);
                return;
            }
            // The text is not trimmed, so a name made only of spaces passes this check and is
            // sent.
            if(TextUtils.isEmpty(name)){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_family_create_name_empty);
                return;
            }
            createFamily(name,cover);
        });
    }

    public void picSelector(){
        // The loading indicator is shown before the picker opens and is hidden in doFinally, which
        // runs after success, error or disposal.
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .selectForAvatar()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(item -> {
                            // An empty result means the user left without choosing, so any earlier
                            // cover and its preview are kept.
                            if (!item.isPresent()) {  // 如果没有图片则返回
                                return;
                            }
                    // The picked media is turned into an upload bean, and its local path is used
                    // to preview the image at once without waiting for an upload.
                    cover = LocalMediaUtil.createUploadInfoImage(item.get());
                            ImageUtil.getInstance().loadImageLocal(this, cover.getLocalPath(), familyAvatarIV, null);
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The name and cover are passed straight to the repository, and on success the result's id
     * drives the navigation; errors are shown as a toast and the form stays open.
     */
    private void createFamily(String name,UploadInfoImageBean cover){
        MoLiaoRepository.getInstance()
                .createFamily(name,cover)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(familyInfo->{
                    // The form is finished before the detail screen opens, so pressing back from
                    // the new family does not return to this form.
                    finish();
                    RouterImpl.getInstance().toFamilyDetailActivity(this,familyInfo.getId());
                },CentralHub.getService(IToast.class)::toastThrowable);
    }


}
