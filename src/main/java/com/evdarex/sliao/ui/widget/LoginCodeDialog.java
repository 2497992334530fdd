/*
 * The dialog is built through newInstance, whose arguments carry the phone and the first captcha;
 * onCreateDialog reads them and shows that picture. mCaptcha always holds the captcha last shown,
 * so confirm sends the id that matches the picture on screen. Network calls are bound to the
 * fragment's lifecycle with AutoDispose and deliver on the main thread. The host activity is
 * reached only through mListener, which is set only while the dialog is attached to a context that
 * implements LoginCodeDialogListener.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The captcha asked for before an SMS code is sent again: the user types the picture's code, and
 * the SMS code is requested with it. On success the dialog closes and tells the activity (its
 * LoginCodeDialogListener); a wrong code (error 6 again) brings a new picture. Tapping the
 * picture also brings a new one.
 */
public class LoginCodeDialog extends DialogFragment {
    private static final String PHONE = "phone";
    private static final String CAPTCHA = "captcha";
    /**
     * Server error code meaning the typed captcha was wrong; only this code fetches a new picture.
     */
    private static final int ERROR_CAPTCHA = 6;

    private ImageView codeIV;
    private EditText codeET;
    private CaptchaBean mCaptcha;
    private LoginCodeDialogListener mListener;

    public interface LoginCodeDialogListener {
        void loginCodeDialogSuccess(@NonNull LoginCodeDialog dialog);
    }

    public static LoginCodeDialog newInstance(@NonNull String phone, @NonNull CaptchaBean captcha) {
        LoginCodeDialog instance = new LoginCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(PHONE, phone);
        bundle.putParcelable(CAPTCHA, captcha);
        // Kept in the arguments so the phone and captcha survive the fragment being recreated.
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets no success call, but the dialog still
        // closes.
        if (context instanceof LoginCodeDialogListener) {
            mListener = (LoginCodeDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a reply that arrives after detach does not call an activity that is gone.
        mListener = null;
    }

    public String getPhone() {
        // requireArguments throws when the fragment was not made by newInstance.
        return requireArguments().getString(PHONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.app_dialog_login_code, null);
        codeIV = view.findViewById(R.id.iv_code);
        codeET = view.findViewById(R.id.et_code);
        codeIV.setOnClickListener((ThrottleClickListener) v -> refreshCaptcha());
        view.findViewById(R.id.iv_refresh).setOnClickListener((ThrottleClickListener) v -> refreshCaptcha());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> confirm());
        showCaptcha(requireArguments().getParcelable(CAPTCHA));
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void showCaptcha(CaptchaBean captcha) {
        mCaptcha = captcha;
        // Clears what was typed, since it belonged to the previous picture.
        codeET.setText(null);
        ImageUtil.getInstance().loadImage(requireContext(), captcha.getCaptchaUrl(), codeIV, 0, null);
    }

    private void refreshCaptcha() {
        // A failure is only toasted; the old picture and its id stay in place.
        CommonRepository.getInstance()
                .getCaptcha()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showCaptcha, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void confirm() {
        String code = codeET.getText().toString().trim();
        // Input of only whitespace trims to empty and is refused locally, with no request sent.
        if (TextUtils.isEmpty(code)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_login_code_dialog_input_code);
            return;
        }
        CommonRepository.getInstance()
                .getVerify(getPhone(), mCaptcha.getCaptchaId(), code)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    if (mListener != null) {
                        mListener.loginCodeDialogSuccess(this);
                    }
                    // The listener runs before dismiss, while the dialog is still attached.
                    dismiss();
                }, throwable -> {
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                    // Every error is toasted; other codes keep the same picture so the user can
                    // try again.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == ERROR_CAPTCHA) {
                        refreshCaptcha();
                    }
                });
    }
}
