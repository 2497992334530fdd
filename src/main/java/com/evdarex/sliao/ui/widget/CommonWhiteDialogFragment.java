/*
 * Shows a centered dialog with a title, content and two buttons, built as a DialogFragment. Its
 * texts and an optional extra Bundle are packed by newInstance and read back in onCreateDialog, so
 * they survive recreation. In onAttach it collects its listeners: either the host activity alone,
 * or every fragment in the activity's support fragment manager that implements the interface.
 * Either button dismisses the dialog and then calls every collected listener in list order, and
 * getExtra lets a listener read back the data attached at creation.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;
import com.blankj.utilcode.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommonWhiteDialogFragment extends DialogFragment {

    private final static String TITLE = "title";
    private final static String CONTENT = "content";
    private final static String CONFIRM = "confirm";
    private final static String CANCEL = "cancel";
    /**
     * Optional caller Bundle, stored as given and returned by getExtra; it may be null.
     */
    private final static String EXTRA = "extra";
    private final static String IS_ACTIVITY = "is_activity";

    private TextView titleTV;
    private TextView contentTV;
    /**
     * Despite its name, this holds the cancel button bound to btn_cancel.
     */
    private Button contentBTN;
    private Button confirmBTN;
    private String title;
    private String content;
    private String confirm;
    private String cancel;
    /**
     * Rebuilt on every attach; clearing it first keeps a reattached fragment from notifying the
     * same listener twice.
     */
    private final List<CommonWhiteDialogFragmentListener> mListeners = new ArrayList<>();

    public interface CommonWhiteDialogFragmentListener{
        void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment whiteDialogFragment);

        void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment whiteDialogFragment);
    }

    @SuppressWarnings("unused")
    public static CommonWhiteDialogFragment newInstance(boolean isActivity , String title , String content , String confirm , String cancel , @Nullable Bundle extra) {

        CommonWhiteDialogFragment fragment = new CommonWhiteDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE , title);
        args.putBoolean(IS_ACTIVITY , isActivity);
        args.putString(CONTENT , content);
        args.putString(CONFIRM , confirm);
        args.putString(CANCEL , cancel);
        args.putBundle(EXTRA , extra);
        fragment.setArguments(args);
        return fragment;
    }

    public Bundle getExtra(){
        return getArguments().getBundle(EXTRA);
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Shares CommonWhiteDialog's layout but never touches vw_bottom_line or the cancel
        // button's visibility.
        View contentView = View.inflate(getContext() , R.layout.app_dialog_common_white, null);

        titleTV = contentView.findViewById(R.id.tv_title);
        contentTV = contentView.findViewById(R.id.tv_content);
        contentBTN = contentView.findViewById(R.id.btn_cancel);
        confirmBTN = contentView.findViewById(R.id.btn_confirm);

        Bundle args = getArguments();

        title = args.getString(TITLE);
        content = args.getString(CONTENT);
        confirm = args.getString(CONFIRM);
        cancel = args.getString(CANCEL);

        contentBTN.setOnClickListener(v -> {
            dismiss();
            for(CommonWhiteDialogFragmentListener listener:mListeners){
                listener.commonWhiteDialogFragmentCancelClick(this);
            }
        });

        confirmBTN.setOnClickListener(v -> {
            dismiss();
            for(CommonWhiteDialogFragmentListener listener:mListeners){
                listener.commonWhiteDialogFragmentConfirmClick(this);
            }
        });

        // Title and content are applied only together: if either is null, both keep the layout's
        // text. A null cancel or confirm likewise keeps the layout's label.
        if(title != null && content != null){
            titleTV.setText(title);
            contentTV.setText(content);
        }

        if(cancel != null){
            contentBTN.setText(cancel);
        }

        if(confirm != null){
            confirmBTN.setText(confirm);
        }


        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);

        //是否交由Activity处理
        boolean isActivity = requireArguments().getBoolean(IS_ACTIVITY);
        // When true, the context must implement the interface or attaching fails with
        // ClassCastException. Otherwise fragments are scanned and the list may end up empty, in
        // which case the buttons only dismiss.
        if (isActivity) { // Activity 实现接口
            try {
                mListeners.clear();
                CommonWhiteDialogFragmentListener listener = (CommonWhiteDialogFragmentListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        } else { // 查找所有实现了接口的 fragment
            // Only fragments already added when this one attaches are found; fragments added later
            // are not notified.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            mListeners.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommonWhiteDialogFragmentListener) {
                    CommonWhiteDialogFragmentListener listener = (CommonWhiteDialogFragmentListener) fragment;
                    mListeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Converts 311 dp to pixels for the current density, for example 933 px at density
            // 3.0. The height wraps the content, and the window is centered with a 50% dim.
            wlp.width = SizeUtils.dp2px(311);
            wlp.dimAmount = 0.5f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }


}
