/*
 * Builds the chat input's gift button as a FrameLayout that stacks a full-size gift icon, a
 * discount badge and a "new" badge, with both badges hidden at first. GiftDiscountNewHelper then
 * decides which badge shows and installs the click handler on the root frame. After the first
 * layout pass, a one-time listener lets the badges draw outside the frame and moves them sideways
 * to line up with the visible icon.
 */
package com.evdarex.sliao.ui.message.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.evdarex.sliao.R;
import com.blankj.utilcode.util.SizeUtils;

public class ChatMenuGiftHelper {
    private final FrameLayout rootFL;
    private final DiscountView discountVW;
    private final ImageView newIV;


    public ChatMenuGiftHelper(ComponentActivity componentActivity,  View.OnClickListener clickListener){
        rootFL = new FrameLayout(componentActivity);

        //礼物
        ImageView giftIV = new ImageView(componentActivity);
        giftIV.setImageResource(R.mipmap.app_chat_input_gift);
        // The icon fills the frame, so the frame's size, set by whatever parent it is added to,
        // decides the icon's size.
        FrameLayout.LayoutParams giftLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootFL.addView(giftIV, giftLP);

        //折扣
        discountVW = new DiscountView(componentActivity);
        discountVW.setVisibility(View.GONE);
        FrameLayout.LayoutParams discountLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative top margin lifts the badge 9dp above the frame. It is only visible because
        // clipping is turned off on the parent and grandparent after layout.
        discountLP.topMargin = -SizeUtils.dp2px(9);
        rootFL.addView(discountVW, discountLP);


        //new
        newIV = new ImageView(componentActivity);
        newIV.setImageResource(R.mipmap.app_chat_input_gift_new);
        newIV.setVisibility(View.GONE);
        FrameLayout.LayoutParams newLP = new FrameLayout.LayoutParams(SizeUtils.dp2px(27), SizeUtils.dp2px(27));
        newLP.topMargin = -SizeUtils.dp2px(9);
        rootFL.addView(newIV, newLP);

        // The listener removes itself first, so the repositioning runs only on the first layout.
        giftIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                giftIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This requires rootFL to have been added to a ViewGroup that itself has a
                // ViewGroup parent by the time of the first layout.
                ViewGroup p = ((ViewGroup) rootFL.getParent());
                p.setClipChildren(false);
                ((ViewGroup)p.getParent()).setClipChildren(false);

                // ImageView centres its drawable by default, so when the icon is wider than it is
                // tall, half of the extra width sits empty on each side. For example, with width
                // 60px and height 40px, the padding is 10, and each badge starts at 10px + 17dp.
                int giftIVPadding = (giftIV.getWidth() - giftIV.getHeight()) / 2;
                //重新设置discount位置，布局完成后才有测量值，所以动态计算一下
                FrameLayout.LayoutParams discountLP = (FrameLayout.LayoutParams) discountVW.getLayoutParams();
                discountLP.setMarginStart(giftIVPadding + SizeUtils.dp2px(17));
                discountVW.setLayoutParams(discountLP);
                //重新设置new位置，布局完成后才有测量值，所以动态计算一下
                FrameLayout.LayoutParams newLP = (FrameLayout.LayoutParams) newIV.getLayoutParams();
                newLP.setMarginStart(giftIVPadding + SizeUtils.dp2px(17));
                newIV.setLayoutParams(newLP);
            }
        });

        //礼物
        new GiftDiscountNewHelper(componentActivity, rootFL, discountVW, newIV, clickListener);
    }

    public View getView(){
        return rootFL;
    }
}
