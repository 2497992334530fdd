/*
 * Builds the chat input's WeChat button as a FrameLayout holding a full-size icon and a small 27dp
 * "view" badge. The badge is shown only when isSet was true at construction. After the first
 * layout pass, a one-time listener turns off clipping on the parent and grandparent so the raised
 * badge can draw outside the frame, and moves it to line up with the visible icon. Clicks on the
 * whole frame go to the given listener.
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
import com.evdarex.uikit.util.ThrottleClickListener;

public class ChatMenuWechatHelper {
    private final FrameLayout rootFL;
    private final ImageView viewIV;


    public ChatMenuWechatHelper(ComponentActivity componentActivity, boolean isSet, View.OnClickListener clickListener){
        rootFL = new FrameLayout(componentActivity);
        //微信图标
        ImageView iconIV = new ImageView(componentActivity);
        iconIV.setImageResource(R.mipmap.app_chat_input_wechat);
        FrameLayout.LayoutParams iconLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootFL.addView(iconIV, iconLP);

        //View
        viewIV = new ImageView(componentActivity);
        viewIV.setImageResource(R.mipmap.app_chat_input_wechat_view);
        // Visibility is decided only here, so showing a changed state requires building a new
        // helper.
        viewIV.setVisibility(isSet ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(SizeUtils.dp2px(27), SizeUtils.dp2px(27));
        // The badge is raised 9dp above the frame and relies on the clipping changes made after
        // layout.
        viewLP.topMargin = -SizeUtils.dp2px(9);
        rootFL.addView(viewIV, viewLP);

        // This listener runs once. It needs rootFL to sit inside a ViewGroup that has a ViewGroup
        // parent by then.
        iconIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iconIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup p = ((ViewGroup) rootFL.getParent());
                p.setClipChildren(false);
                ((ViewGroup)p.getParent()).setClipChildren(false);

                // This is half the amount by which the icon is wider than it is tall, which is the
                // empty space left of the centred drawable. For example, width 50px and height
                // 40px gives 5px, so the badge starts at 5px + 17dp.
                int giftIVPadding = (iconIV.getWidth() - iconIV.getHeight()) / 2;
                //重新设置view位置，布局完成后才有测量值，所以动态计算一下
                FrameLayout.LayoutParams newLP = (FrameLayout.LayoutParams) viewIV.getLayoutParams();
                newLP.setMarginStart(giftIVPadding + SizeUtils.dp2px(17));
                viewIV.setLayoutParams(newLP);
            }
        });

        //点击事件
        rootFL.setOnClickListener((ThrottleClickListener) v -> {
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public View getView(){
        return rootFL;
    }
}
