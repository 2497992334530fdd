/*
 * Shows a small menu popup below an anchor view with report and block rows, and passes each tap to
 * a ReportShareListener set by the caller. The constructor sets the layout, and onViewCreated
 * looks up and wires the rows. The share row is hidden there, so only report and block can be
 * reached. Showing and dismissing both use a 100 ms fade.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class ReportSharePopup extends BasePopupWindow {
    private View lineVW;
    private TextView mTvReport, tv_join_block;
    private TextView mTvShare;
    private ReportShareListener mListener;


    public ReportSharePopup(Context context){
        super(context);
        setContentView(R.layout.app_widget_popup_user_home);
    }



    @Override
    public void onViewCreated(@NonNull View contentView) {
        setBlurBackgroundEnable(false);
        // Places the popup under the anchor it is shown against, centred horizontally on that
        // anchor.
        setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mTvReport = findViewById(R.id.tv_report);
        tv_join_block = findViewById(R.id.tv_join_block);
        lineVW = findViewById(R.id.vw_line);
        mTvShare = findViewById(R.id.tv_share);
        // The share row stays in the layout but is gone, so its handler below fires only if the
        // row is made visible again.
        mTvShare.setVisibility(View.GONE);
        // The handlers call mListener without a null check, so setListener must be called before
        // the popup can be tapped.
        mTvReport.setOnClickListener((ThrottleClickListener) view -> {
            mListener.clickReportItem();
        });
        tv_join_block.setOnClickListener((ThrottleClickListener) view -> {
            mListener.clickBlockItem();
        });
        mTvShare.setOnClickListener((ThrottleClickListener)view -> {
            mListener.clickShareItem();
        });
    }
    @Nullable
    @Override
    protected Animation onCreateShowAnimation(int width, int height) {
        // Fades in over 100 ms; the duration is set in the callback the helper runs on the
        // animation it builds.
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow(new AnimationHelper.OnAnimationCreateListener() {
            @Override
            public void onAnimationCreated(Animation animation) {
                animation.setDuration(100);
            }
        });
    }



    @Nullable
    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        // Fades out with the same 100 ms duration as the show fade.
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss(new AnimationHelper.OnAnimationCreateListener() {
            @Override
            public void onAnimationCreated(Animation animation) {
                animation.setDuration(100);
            }
        });
    }

    private void showFocusDialog(){
    }

    public void setListener(ReportShareListener listener) {
        mListener = listener;
    }


    public interface ReportShareListener {
        void clickReportItem();
        void clickBlockItem();
        void clickShareItem();
    }

}
