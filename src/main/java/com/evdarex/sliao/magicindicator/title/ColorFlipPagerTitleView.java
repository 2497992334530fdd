/*
 * Title view that flips between its normal and selected styling once the scroll passes a
 * threshold, instead of blending colors, while the text size follows the scroll fraction smoothly.
 * onEnter and onLeave do all the work and mirror each other, and the selection callbacks do
 * nothing. A plain color field left at 0 makes that state use a horizontal gradient shader built
 * from the inherited gradient colors.
 */
package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 换颜色直接闪的效果
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    /**
     * Threshold for the flip: with 0.8, an entering title turns to the selected style at
     * enterPercent 0.8, and a leaving title turns to the normal style at leavePercent 0.8.
     */
    private float mChangePercent = 0.8F;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Empty so selection changes apply no plain text color; styling here comes only from onEnter
     * and onLeave.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        getPaint().setFakeBoldText(true);
        // Clears any gradient from an earlier call, so a plain-color branch is not painted over by
        // a stale shader.
        getPaint().setShader(null);
        if (enterPercent >= mChangePercent) {
            if (mSelectedColor == 0) {
                setTextColor(Color.parseColor("#000000"));
                // The text color is set to black, but the gradient shader on the paint supplies
                // the glyph colors, repeating every 100dp from the view's left edge.
                Shader shader = new LinearGradient(0, 0, SizeUtils.dp2px(100), 0, mSelectedLinearGradientStarColor, mSelectedLinearGradientEndColor,
                        Shader.TileMode.REPEAT);
                getPaint().setShader(shader);
            } else {
                setTextColor(mSelectedColor);
            }
        } else {
            if (mNormalColor == 0) {
                setTextColor(Color.parseColor("#000000"));
                Shader shader = new LinearGradient(0, 0, SizeUtils.dp2px(100), 0, mNormaledLinearGradientStarColor, mNormaledLinearGradientEndColor,
                        Shader.TileMode.REPEAT);
                getPaint().setShader(shader);
            } else {
                setTextColor(mNormalColor);
            }
        }
        // Size interpolation runs only when both sizes are set; e.g. normal 14 and selected 18 at
        // enterPercent 0.5 give 14 + 4 × 0.5 = 16.
        if (mSelectedSize != 0 && mNormalSize != 0) {
            setTextSize(mNormalSize + (mSelectedSize - mNormalSize) * enterPercent);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        getPaint().setFakeBoldText(true);
        getPaint().setShader(null);
        if (leavePercent >= mChangePercent) {
            if (mNormalColor == 0) {
                setTextColor(Color.parseColor("#000000"));
                Shader shader = new LinearGradient(0, 0, SizeUtils.dp2px(100), 0, mNormaledLinearGradientStarColor, mNormaledLinearGradientEndColor,
                        Shader.TileMode.REPEAT);
                getPaint().setShader(shader);
            } else {
                setTextColor(mNormalColor);
            }
        } else {
            if (mSelectedColor == 0) {
                setTextColor(Color.parseColor("#000000"));
                Shader shader = new LinearGradient(0, 0, SizeUtils.dp2px(100), 0, mSelectedLinearGradientStarColor, mSelectedLinearGradientEndColor,
                        Shader.TileMode.REPEAT);
                getPaint().setShader(shader);
            } else {
                setTextColor(mSelectedColor);
            }
        }
        // Mirror of onEnter: selected 18 and normal 14 at leavePercent 0.25 give 18 − 4 × 0.25 =
        // 17.
        if (mSelectedSize != 0 && mNormalSize != 0) {
            setTextSize(mSelectedSize - (mSelectedSize - mNormalSize) * leavePercent);
        }
    }

    public float getChangePercent() {
        return mChangePercent;
    }

    public void setChangePercent(float mChangePercent) {
        this.mChangePercent = mChangePercent;
    }
}
