/*
 * A discount badge: a FrameLayout with a 27dp icon and a small white bold label laid over it and
 * tilted. The label is empty at runtime until setDiscount turns a ratio into the number shown in
 * the app_chat_gift_discount string.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * 折扣图标
 */
public class DiscountView extends FrameLayout {
    private ImageView discountIV;
    private TextView  discountTV;

    /**
     * Every constructor chains down to the four-argument one, so init runs exactly once whichever
     * constructor is used.
     */
    public DiscountView(Context context) {
        this(context, null);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DiscountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        //图标
        discountIV = new ImageView(context);
        discountIV.setImageResource(R.mipmap.app_chat_input_gift_discount);
        // Badge icon of 27x27dp, the same size the chat helpers give the "new" and "view" badges.
        LayoutParams discountIVLP = new LayoutParams(SizeUtils.dp2px(context, 27), SizeUtils.dp2px(context, 27));
        addView(discountIV, discountIVLP);



        //文本
        discountTV = new TextView(context);
        discountTV.setTextColor(getResources().getColor(R.color.app_color_white));
        discountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        discountTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
        // With the X pivot at the left edge, the -17 degree rotation turns the label
        // counter-clockwise around its left side, so the text tilts upward toward the right.
        discountTV.setPivotX(0);
        discountTV.setRotation(-17);
        discountTV.setGravity(Gravity.CENTER);
        // The sample text appears only in the layout editor preview.
        if(isInEditMode()) {
            discountTV.setText(context.getString(R.string.app_chat_gift_discount));
        }

        // A 10.3dp-high box placed 9.86dp down and 8dp in from the start, so the label lands on
        // the icon's face.
        LayoutParams discountTVLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(context, 10.3f));
        discountTVLP.topMargin = SizeUtils.dp2px(context, 9.86f);
        discountTVLP.setMarginStart(SizeUtils.dp2px(context, 8));
        addView(discountTV, discountTVLP);
    }


    /**
     * @param discount 折扣比例，如 0.68、0.8
     */
    public void setDiscount(float discount){
        // The ratio is scaled to a percentage and truncated. A multiple of ten is reduced to one
        // digit, otherwise the two digits stay. For example, 0.68 gives 68 and 0.8 gives 80, which
        // becomes 8.
        int scale = (int) (discount * 100);
        int discountInt = scale % 10 == 0 ? scale / 10 : scale;
        // The string is read through the application context from Utils rather than the view's
        // context.
        discountTV.setText(I18nUtil.formatString(Utils.getApp().getString(R.string.app_chat_gift_discount), discountInt));
    }
}
