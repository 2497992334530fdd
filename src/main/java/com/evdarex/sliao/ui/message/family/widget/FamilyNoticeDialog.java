/*
 * Dialog that shows a family notice with one confirm button that closes it. newInstance stores the
 * notice in the fragment arguments and onViewCreated reads it back into the text view, so the text
 * is kept when the fragment is recreated. onStart applies the window style on each start:
 * animation, transparent background, 0.4 dim, wrap-content size and centring.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 家族公告对话框。
 */
public class FamilyNoticeDialog extends DialogFragment {
    private static final String FAMILY_NOTICE = "family_notice";

    /**
     * A null notice is stored as is and leaves the text view empty.
     */
    public static FamilyNoticeDialog newInstance(String notice) {
        FamilyNoticeDialog f = new FamilyNoticeDialog();

        Bundle b = new Bundle();
        b.putString(FAMILY_NOTICE, notice);

        f.setArguments(b);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_family_notice, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireArguments throws if the dialog was created without arguments, as happens when
        // newInstance is bypassed.
        String familyNotice = requireArguments().getString(FAMILY_NOTICE);

        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> dismiss());

        TextView tvContext = view.findViewById(R.id.tv_context);
        tvContext.setText(familyNotice);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Throws if there is no dialog, and returns early without sizing when the window has no
        // attributes.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
