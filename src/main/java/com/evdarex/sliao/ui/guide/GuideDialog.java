/*
 * A full-screen, transparent, non-cancelable dialog fragment that highlights one area of the
 * screen for a guide. A view is placed by margins taken from a Rect passed through the arguments,
 * and it pulses in scale only while the fragment is resumed. The host context must implement
 * GuideDialogListener, which is checked in onAttach, and a tap on the highlighted view is reported
 * to it along with the dialog.
 */
package com.evdarex.sliao.ui.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.transform.Rect;
import com.evdarex.uikit.util.ViewUtils;

import java.util.Objects;

public class GuideDialog extends DialogFragment {
    private static final String ARG_RECT = "rect";
    private GuideDialogListener mListener;
    private View rectVW;
    private ImageView maskIV;
    private Rect mRect;
    private ValueAnimator mRectAnimator;

    /**
     * Stores the Rect in the arguments so it survives fragment recreation; onCreate reads it back,
     * so the fragment should be created only through this method.
     */
    public static GuideDialog newInstance(Rect rect) {

        GuideDialog fragment = new GuideDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RECT, rect);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without arguments.
        mRect = requireArguments().getParcelable(ARG_RECT);
        // Back press and outside touches do not dismiss it; only code can.
        setCancelable(false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_dialog_guide, container);
        maskIV = view.findViewById(R.id.iv_mask);
        rectVW = view.findViewById(R.id.vw_rect);
        // The four Rect values are passed as the view's start, end, top and bottom margins in dp,
        // so right and bottom act as insets from those edges rather than coordinates.
        ViewUtils.setViewMarginStartInDP(rectVW, mRect.getLeft());
        ViewUtils.setViewMarginEndInDP(rectVW, mRect.getRight());
        ViewUtils.setViewMarginTopInDP(rectVW, mRect.getTop());
        ViewUtils.setViewMarginBottomInDP(rectVW, mRect.getBottom());
        rectVW.setOnClickListener(v -> mListener.onGuideDialogRectClick(GuideDialog.this));
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast failure is rethrown with a message naming the host context that lacks the
            // interface.
            mListener = (GuideDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GuideDialogListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playRectAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRectAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so it is sized here; requireNonNull throws if no
        // dialog was created.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.dimAmount = 0.f;//遮罩
            window.setAttributes(wlp);
        }
    }

    /**
     * The animator is built once and reused; stopping first keeps a second resume from starting an
     * already running one. Scale goes 1 to 1.2 in 300 ms and reverses forever, so one full pulse
     * takes 600 ms.
     */
    private void playRectAnimation() {
        stopRectAnimation();
        if (mRectAnimator == null) {
            mRectAnimator = ValueAnimator.ofFloat(1f, 1.2f);
            mRectAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                rectVW.setScaleX(value);
                rectVW.setScaleY(value);
            });
            mRectAnimator.setDuration(300);
            mRectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        mRectAnimator.start();
    }

    private void stopRectAnimation() {
        if (mRectAnimator != null) {
            // cancel leaves the current scale in place until the next start begins again from 1.
            mRectAnimator.cancel();
        }
    }

    public interface GuideDialogListener {
        void onGuideDialogRectClick(GuideDialog dialog);
    }
}
