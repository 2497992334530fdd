/*
 * Dialog that lets the user ask to join a family, with a message typed into the text field.
 * newInstance puts the family id in the fragment arguments and onCreate reads it back, so the id
 * is restored when the fragment is recreated. Confirm first checks the user's locally stored
 * family id and stops with a tip if one exists. Otherwise it sends the request and, on success,
 * shows a toast and closes the dialog. onStart styles the dialog window each time it starts.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 申请加入家族对话框。
 */
public class ApplyJoinFamilyDialog extends DialogFragment {
    /**
     * Argument key used by both newInstance and onCreate; if they disagree, getLong returns its
     * default of 0.
     */
    private static final String FAMILY_ID = "family_id";

    private long familyId;

    public static ApplyJoinFamilyDialog newInstance(long familyId) {
        ApplyJoinFamilyDialog f = new ApplyJoinFamilyDialog();

        Bundle b = new Bundle();
        b.putLong(FAMILY_ID, familyId);

        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familyId = requireArguments().getLong(FAMILY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_apply_join_family, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any touch on the root view hides the soft keyboard, and returning false leaves the event
        // unconsumed so normal touch handling still runs.
        view.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(v);
            return false;
        });

        EditText etInputContext = view.findViewById(R.id.et_input_context);

        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            // A non-null local family id means the user already belongs to a family, so no request
            // is sent.
            if(SelfRepository.getInstance().getSelfFamilyIdFromLocal() != null){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_apply_join_family_tip_exist);
                return;
            }

            // The result is observed on the main thread so the toast and dismiss run on the UI
            // thread, and AutoDispose drops the subscription at ON_DESTROY so a late reply does
            // not reach a destroyed dialog; errors go to the toast service.
            MoLiaoRepository.getInstance()
                    .applyJoinFamily(familyId, etInputContext.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(o -> {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_apply_join_family_tip_success);
                        dismiss();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // requireNonNull throws if the fragment has no dialog, and these window settings are
        // reapplied on every start.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A dim amount of 0.4 on the 0 to 1 scale darkens the content behind the dialog, and
        // WRAP_CONTENT with CENTER sizes the window to its layout and centres it.
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
