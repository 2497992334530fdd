/*
 * Shows a popup of four share rows and passes each tap to a SharePopupListener, one method per
 * row. The constructor sets the layout, and onViewCreated then sets up views, listeners, placement
 * and animations. The popup sits below its anchor and slides vertically over 300 ms.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow {
    private LinearLayout mLlWxFriend, mLlWxCircle, mLlQqFriend, mLlQqZone;
    private SharePopupListener mListener;

    public SharePopupWindow(Context context){
        super(context);
        setContentView(R.layout.app_widget_share_pop);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        mLlWxFriend = findViewById(R.id.ll_wx_friend);
        mLlWxCircle = findViewById(R.id.ll_wx_circle);
        mLlQqFriend = findViewById(R.id.ll_qq_friend);
        mLlQqZone = findViewById(R.id.ll_qq_zone);

        // No row dismisses the popup itself. The listener is used without a null check, so
        // setListener must be called before any tap.
        mLlWxFriend.setOnClickListener((view)->{
            mListener.wxFriendItem();
        });
        mLlWxCircle.setOnClickListener((view)->{
            mListener.wxCircleItem();
        });
        mLlQqFriend.setOnClickListener((view)->{
            mListener.qqFriendItem();
        });

        mLlQqZone.setOnClickListener((view)->{
            mListener.qqZoneItem();
        });
        // Offsets are fractions of the popup's own size. For the show animation, fromY 1 starts
        // one full popup height below the final position and ends at 0, so the popup slides up;
        // the dismiss animation reverses this.
        Animation showAnimation = createTranslateAnimation(0, 0, 1, 0);
        Animation dismissAnimation = createTranslateAnimation(0, 0, 0, 1);
        setBlurBackgroundEnable(false);
        // Both axes are positioned relative to the anchor, and Gravity.BOTTOM then puts the popup
        // below it.
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR,GravityMode.RELATIVE_TO_ANCHOR);
        setPopupGravity(Gravity.BOTTOM);
        setShowAnimation(showAnimation);
        setDismissAnimation(dismissAnimation);
    }

    private Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY){
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                fromX,
                Animation.RELATIVE_TO_SELF,
                toX,
                Animation.RELATIVE_TO_SELF,
                fromY,
                Animation.RELATIVE_TO_SELF,
                toY);
        // Runs for 300 ms with deceleration, so the slide starts fast and eases into place.
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public void setListener(SharePopupListener listener) {
        mListener = listener;
    }

    public interface SharePopupListener {
        void wxFriendItem();
        void wxCircleItem();
        void qqFriendItem();
        void qqZoneItem();
    }
}
