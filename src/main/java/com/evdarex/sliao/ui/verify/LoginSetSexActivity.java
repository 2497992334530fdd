/*
 * Collects a first-login profile (gender, nickname, birthday, optional invite code and avatar) and
 * passes it to LoginManager.loginByFirstSetUserInfo. An avatar picked from the device, or supplied
 * as a URL, is uploaded in the background; the uploaded result is kept in portrait. The confirm
 * click waits for any running upload through waitAvatarUpload and the emitters list before logging
 * in. Choosing a gender picks a default avatar and, while the name still holds a generated
 * nickname, fetches a new one. initBeforeView must run before onViewCreated, because it builds
 * defaultInfo, which onViewCreated uses to pre-fill the form.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoginSetSexActivity extends BaseActivity {
    /**
     * Extra keys are prefixed with the class name so they cannot collide with other extras in the
     * same Bundle.
     */
    private static final String NAME = LoginSetSexActivity.class.getName();
    private static final String EXT_DEFAULT = NAME + ".default";
    private static final String EXT_GENDER = NAME + ".gender";
    private static final String EXT_NICKNAME = NAME + ".nickname";
    private static final String EXT_AVATAR = NAME + ".avatar";

    /**
     * True only while nameET holds a nickname from randomNickname; the input filter clears it on
     * any edit, including setText.
     */
    private boolean isUpdateUserName = false;
    private boolean isLogin;//是否正在登录
    private ImageView avatarIV;
    private RadioGroup sexRG;
    private EditText nameET;
    private TextView refreshNameTV;
    private TextView timeTV;
    private EditText invitationCodeET;
    private Button confirmBTN;
    /**
     * 1 is male, 0 is female, 2 is unchosen; updateConfirm and the confirm click both refuse 2.
     */
    private int gender = 2;//默认未选择
    private Long birthday;//选择的生日

    /**
     * Set when an upload starts and cleared in its subscriber; waitAvatarUpload and
     * isAvatarSelected read it.
     */
    private boolean isAvatarUploading;
    /**
     * Uploaded avatar value passed to login; stays null when no upload has succeeded, and a failed
     * upload leaves the previous value.
     */
    private String portrait;
    @Nullable
    private Disposable mAvatarUploadDisposable;
    private DefaultInfo defaultInfo;//默认信息
    /**
     * Pending waitAvatarUpload subscribers, each given onSuccess(true) by the upload subscriber on
     * success or error.
     */
    private final List<SingleEmitter<Boolean>> emitters = new ArrayList<>();

    /**
     * Bundle with no defaults, which makes onViewCreated fetch a random nickname instead of
     * pre-filling.
     */
    public static Bundle createBundle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_DEFAULT, false);
        return bundle;
    }

    //提供默认信息
    public static Bundle createBundle(int gender, String nickname, String avatar){
        // An empty avatar is not stored, so bundle.getString returns null later and no remote
        // avatar is loaded.
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_DEFAULT, true);
        bundle.putInt(EXT_GENDER, gender);
        bundle.putString(EXT_NICKNAME, nickname);
        if(!TextUtils.isEmpty(avatar)){
            bundle.putString(EXT_AVATAR, avatar);
        }
        return bundle;
    }

    public LoginSetSexActivity(){

    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent, so the defaults survive recreation; the activity must
        // be started with a createBundle bundle, since a null bundle is dereferenced.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if(bundle.getBoolean(EXT_DEFAULT)){
            defaultInfo = new DefaultInfo();
            defaultInfo.gender = bundle.getInt(EXT_GENDER);
            defaultInfo.nickname = bundle.getString(EXT_NICKNAME);
            defaultInfo.avatar = bundle.getString(EXT_AVATAR);
        }
        // Registered here, ahead of onViewCreated, where the avatar click calls obtain(this) on
        // the same service.
        CentralHub.getService(IPictureSelectorRegister.class)
                .register(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same keys that initBeforeView reads back.
        super.onSaveInstanceState(outState);
        if(defaultInfo == null){
            outState.putBoolean(EXT_DEFAULT, false);
        }else {
            outState.putBoolean(EXT_DEFAULT, true);
            outState.putInt(EXT_GENDER, defaultInfo.gender);
            outState.putString(EXT_NICKNAME, defaultInfo.nickname);
            outState.putString(EXT_AVATAR, defaultInfo.avatar);
        }
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_set_sex;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarIV = findViewById(R.id.iv_avatar);
        sexRG = findViewById(R.id.rg_sex);
        nameET = findViewById(R.id.et_name);
        timeTV = findViewById(R.id.tv_time);
        refreshNameTV = findViewById(R.id.tv_refresh_name);
        invitationCodeET = findViewById(R.id.et_invitation_code);
        confirmBTN = findViewById(R.id.btn_confirm);


        // Loading stays visible until selection ends; an empty result (nothing picked) returns,
        // otherwise the local file is previewed at once and its upload starts.
        avatarIV.setOnClickListener(v -> {
            CentralHub.getService(ILoading.class).showLoading();
            CentralHub.getService(IPictureSelectorRegister.class)
                    .obtain(this)
                    .selectForAvatar()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        if(!result.isPresent()){
                            return;
                        }
                        UploadInfoImageBean uploadInfoImageBean = LocalMediaUtil.createUploadInfoImage(result.get());
                        ImageUtil.getInstance().loadImageLocal(this, uploadInfoImageBean.getLocalPath(), avatarIV, null);
                        uploadLocalAvatar(uploadInfoImageBean);

                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        // With no local config the avatar keeps whatever the layout shows, and gender changes load
        // no default head.
        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        if(configBean != null){
            ImageUtil.getInstance().loadAvatar(this, configBean.getDefaultMaleHead(), avatarIV, null);
        }



        // timeTV and birthday start from the same default string, so updateConfirm's text check
        // passes and pickTime opens on that date.
        timeTV.setText(R.string.app_login_set_sex_set_your_start_data);//默认时间

        birthday = TimeUtil.getStringToCalendar(
                getString(R.string.app_login_set_sex_set_your_start_data)).getTimeInMillis();//默认

        // Also fires on the programmatic sexRG.check used for defaults, so the notice dialog
        // appears then as well.
        sexRG.setOnCheckedChangeListener((group, checkedId) -> {
            showSexModifyDialog();

            if (checkedId == R.id.btn_male) {
                gender = 1;
                // A default head is shown only when no avatar is uploading or uploaded, so a
                // picked photo is never replaced.
                if(!isAvatarSelected() && configBean != null){
                    ImageUtil.getInstance().loadAvatar(this, configBean.getDefaultMaleHead(), avatarIV, null);
                }
            } else if (checkedId == R.id.btn_female) {
                gender = 0;
                if(!isAvatarSelected() && configBean != null){
                    ImageUtil.getInstance().loadAvatar(this, configBean.getDefaultFemaleHead(), avatarIV, null);
                }
            } else {
                gender = 2;
            }
            // Only a generated nickname is replaced; a typed or supplied one is kept.
            if (isUpdateUserName) {
                randomNickname(gender);
            }
            updateConfirm();
        });

        timeTV.setOnClickListener(v -> pickTime());

        nameET.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // Returning null keeps the input unchanged; the filter is used only to record
                    // that the text was edited, so a gender change keeps it.
                    isUpdateUserName = false;
                    return null;
                }
        });

        // Each text change re-runs updateConfirm so the button follows whether the name is blank.
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirm();
            }
        });

        // Checks run in order (gender, non-blank name, sensitive words, birthday, age of at least
        // 18 by getTimeAge, invite code format if one was typed), and each failure shows one toast
        // and stops.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (gender == 2) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_set_sex_set_your_sex);
                return;
            }
            String name = nameET.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_set_sex_set_your_name);
                return;
            }
            if(SensitiveWordUtil.getInstance().contains(name)){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_input_sensitive_word);
                return;
            }

            if (birthday == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_set_sex_set_your_date);
                return;
            }
            //判断年龄
            int age = com.evdarex.datacenter.utils.TimeUtil.getTimeAge(birthday);
            if(age < 18){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_set_sex_set_your_date_err);
                return;
            }
            String inviteCode = invitationCodeET.getText().toString();
            if (!TextUtils.isEmpty(inviteCode)
                    && !ValidUtil.isValidInviteCode(inviteCode)) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_set_sex_set_invitation_code_error);
                return;
            }
            // isLogin blocks a second submit while the first waits; doFinally resets it whether
            // login starts or the wait fails.
            if(isLogin){
                return;
            }
            isLogin = true;

            CentralHub.getService(ILoading.class).showLoading();

            // waitAvatarUpload always emits true, so login proceeds even after a failed upload,
            // with portrait possibly null; an empty invite code is sent as null.
            waitAvatarUpload()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        isLogin = false;
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(success -> LoginManager.getInstance()
                            .loginByFirstSetUserInfo(this, name, gender, portrait, null,
                                    null, birthday, null, null, TextUtils.isEmpty(inviteCode) ? null : inviteCode),
                            CentralHub.getService(IToast.class)::toastThrowable);

        });


        // Uses the current gender, which may still be 2 when no gender is chosen.
        refreshNameTV.setOnClickListener((ThrottleClickListener) v -> randomNickname(gender));




        //需要提供默认的信息
        if(defaultInfo != null){
            // gender is set directly because values other than 0 and 1 check no button, so the
            // listener never runs for them.
            gender = defaultInfo.gender;
            switch(defaultInfo.gender){
                case 0:
                    sexRG.check(R.id.btn_female);
                    break;
                case 1:
                    sexRG.check(R.id.btn_male);
                    break;
            }

            nameET.setText(defaultInfo.nickname);
            // setText passes through the input filter, which clears the flag; it stays cleared to
            // keep the supplied nickname from being replaced on a gender change.
            isUpdateUserName = false;

            //加载远程头像
            if(!TextUtils.isEmpty(defaultInfo.avatar)){
                // The remote avatar is shown at once and then downloaded and re-uploaded so
                // portrait gets an uploaded value.
                ImageUtil.getInstance().loadAvatar(this, defaultInfo.avatar, avatarIV, null);
                uploadRemoteAvatar(defaultInfo.avatar);
                updateConfirm();
            }

        }else{
            // Without defaults the first nickname is fetched for gender 2, since nothing is chosen
            // yet.
            randomNickname(gender);
        }
    }

    /**
     * True while an upload is running or once one has set portrait.
     */
    private boolean isAvatarSelected() {
        return isAvatarUploading || !TextUtils.isEmpty(this.portrait);
    }

    /**
     * The flag is set after setText because setText passes through the input filter, which clears
     * it.
     */
    private void randomNickname(int gender) {
        MoLiaoRepository.getInstance()
                .randomNickname(gender)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    nameET.setText(bean.getNickname());
                    isUpdateUserName = true;
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Starts disabled and enables only when gender, non-blank name and date text all pass; age and
     * invite code are checked only on click.
     */
    private void updateConfirm() {
        confirmBTN.setEnabled(false);
        confirmBTN.setBackgroundResource(R.drawable.app_solid_5eb1b1b1_corners_22dp);
        if (gender == 2) {
            return;
        }
        if (TextUtils.isEmpty(nameET.getText().toString().trim())) {
            return;
        }
        if (timeTV.getText().toString().isEmpty()) {
            return;
        }
        confirmBTN.setEnabled(true);
        confirmBTN.setBackgroundResource(R.drawable.app_new_btn_bg);

    }

    /**
     * The picker cannot go past today; on pick it stores the epoch millis in birthday and the
     * formatted date in timeTV.
     */
    private void pickTime() {
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.app_common_date_format), LanguageUtils.getAppContextLanguage());
            String timeStr = sdf.format(date);
            birthday = date.getTime();
            timeTV.setText(timeStr);
            updateConfirm();
        }).setRangDate(null, Calendar.getInstance()).build();
        // Opens on the default date while birthday is null, otherwise on the shown text; this
        // relies on getStringToCalendar reading text formatted with app_common_date_format.
        pvTime.setDate(TimeUtil.getStringToCalendar(birthday == null ? getString(R.string.app_login_set_sex_set_your_start_data) : timeTV.getText().toString()));
        pvTime.show();
    }

    //修改性别提示
    private void showSexModifyDialog(){
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(getString(R.string.app_common_dialog_title));
        commonWhiteDialog.setContent(getString(R.string.app_login_set_sex_dialog_context));
        commonWhiteDialog.disableCancel();
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dlg) {
                dlg.dismiss();
            }
        });
        commonWhiteDialog.show();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the user cannot
        // return from this step.
        moveTaskToBack(true);
    }

    private Single<Boolean> waitAvatarUpload(){
        // The check and add run on the main thread, the same thread the upload subscribers use, so
        // an upload cannot finish between reading isAvatarUploading and adding the emitter.
        return Single.<Boolean>create(emitter ->{
            if(isAvatarUploading){
                emitters.add(emitter);
            }else{
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void uploadLocalAvatar(UploadInfoImageBean uploadInfoImageBean){
        // Disposing the old upload means its subscriber never runs; waiters already in emitters
        // are signaled by the new upload instead.
        if(mAvatarUploadDisposable != null){
            mAvatarUploadDisposable.dispose();
        }
        isAvatarUploading = true;
        mAvatarUploadDisposable = CentralHub.getService(IUploader.class)
                .upload(uploadInfoImageBean, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // Flags are cleared and portrait set before signaling, so a waiting login
                    // reads the new value.
                    mAvatarUploadDisposable = null;
                    isAvatarUploading = false;

                    portrait = result;
                    for(SingleEmitter<Boolean> emitter : emitters){
                        emitter.onSuccess(true);
                    }
                }, (e) -> {
                    mAvatarUploadDisposable = null;
                    isAvatarUploading = false;

                    // During a login the error is not toasted and the login goes ahead without the
                    // new avatar.
                    if(!isLogin){
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    }
                    for(SingleEmitter<Boolean> emitter : emitters){
                        emitter.onSuccess(true);
                    }
                });
    }

    /**
     * Downloads the avatar URL to a local file, then uploads that file; state handling matches
     * uploadLocalAvatar.
     */
    private void uploadRemoteAvatar(String avatar){
        if(mAvatarUploadDisposable != null){
            mAvatarUploadDisposable.dispose();
        }
        isAvatarUploading = true;
        mAvatarUploadDisposable = Single
                .create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) throws Exception {
                        // Turns the downloader's callback into the Single's success or error.
                        CentralHub.getService(IDownloader.class).download(avatar, 1, false,
                                null,
                                new IDownloader.CompletionListener() {
                                    @Override
                                    public void onSuccess(IDownloader downloader, String path) {
                                        emitter.onSuccess(path);
                                    }

                                    @Override
                                    public void onError(IDownloader downloader, Throwable e) {
                                        emitter.onError(e);
                                    }

                                });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(path -> CentralHub.getService(IUploader.class)
                        .upload(new UploadInfoImageBean(path, 0, 0), null))

                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(IDownloader.class)
                        .removeDownloadByUrl(avatar)
                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace))

                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    mAvatarUploadDisposable = null;
                    isAvatarUploading = false;

                    portrait = result;
                    for(SingleEmitter<Boolean> emitter : emitters){
                        emitter.onSuccess(true);
                    }

                }, (e) -> {
                    mAvatarUploadDisposable = null;
                    isAvatarUploading = false;

                    if(!isLogin){
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    }
                    for(SingleEmitter<Boolean> emitter : emitters){
                        emitter.onSuccess(true);
                    }
                });
    }

    /**
     * Holds the defaults read from the Bundle; onSaveInstanceState writes them back under the same
     * keys.
     */
    private static class DefaultInfo{
        private int gender;
        private String nickname;
        private String avatar;
    }
}
