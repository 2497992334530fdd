/*
 * TextView title that centers single-line, end-ellipsized text and switches between a normal and a
 * selected text color on selection changes. It also holds the style fields (colors, sizes,
 * gradient colors) that subclasses read while animating. It reports the bounds of the drawn text,
 * so an indicator can match the text rather than the whole view. Horizontal content edges come
 * from measuring the longest line and are offset by getLeft() into the parent's coordinates.
 * Vertical edges come from font metrics and stay relative to the view itself.
 */
package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdarex.sliao.magicindicator.interfaceIndector.IMeasurablePagerTitleView;

/**
 * 指示器标题TextView<br>
 * 可设置选中和未选中时的文本颜色
 */
public class SimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    /**
     * Plain text colors as ints; a value of 0 makes ColorFlipPagerTitleView draw that state with
     * its gradient colors instead.
     */
    protected int mNormalColor;
    protected int mSelectedColor;

    /**
     * Text sizes passed to setTextSize; the subclass interpolates size only when both are nonzero.
     */
    protected int mSelectedSize;
    protected int mNormalSize;

    /**
     * Start and end colors of the horizontal gradients that ColorFlipPagerTitleView uses when the
     * matching plain color is 0.
     */
    protected int mSelectedLinearGradientStarColor;
    protected int mSelectedLinearGradientEndColor;
    protected int mNormaledLinearGradientStarColor;
    protected int mNormaledLinearGradientEndColor;

    private boolean isNormalBold;
    private boolean isSelectedBold;


    public SimplePagerTitleView(Context context) {
        // A null attribute set means all styling comes from init and the setters, not from XML.
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        // 居中
        setGravity(Gravity.CENTER);
        // Wrap-content layout params let each title size itself to its text as a LinearLayout
        // child.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 单行显示，超出部分末尾省略
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Applies mSelectedColor directly; if it was never set it is 0, which is a fully
        // transparent color.
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }


    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        // Measures the longest line by character count, keeping the first one on ties, not by
        // pixel width; empty text gives width 0, so left equals the center.
        Rect bound = new Rect();
        String s;
        if (getText().toString().contains("\n")) {
            String[] strings = getText().toString().split("\\n");
            s = "";
            for (String string : strings) {
                if (string.length() > s.length())
                    s = string;
            }
        } else {
            s = getText().toString();
        }
        getPaint().getTextBounds(s, 0, s.length(), bound);
        int contentWidth = bound.width();
        // Center of the view in parent coordinates minus half the text width; e.g. left 100, width
        // 80 and text 50 give 100 + 40 − 25 = 115.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Full font height from the top to the bottom metric, the same whatever characters are
        // shown.
        float contentHeight = metrics.bottom - metrics.top;
        // Centered in the view's own coordinates; e.g. height 60 with metrics top −20 and bottom 6
        // gives 30 − 13 = 17.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String s;
        if (getText().toString().contains("\n")) {
            String[] strings = getText().toString().split("\\n");
            s = "";
            for (String string : strings) {
                if (string.length() > s.length())
                    s = string;
            }
        } else {
            s = getText().toString();
        }
        getPaint().getTextBounds(s, 0, s.length(), bound);
        int contentWidth = bound.width();
        // Same measurement as getContentLeft; with the example there, 100 + 40 + 25 = 165.
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Same metrics as getContentTop; with its example, 30 + 13 = 43.
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
    }

    public int getmSelectedSize() {
        return mSelectedSize;
    }

    public void setmSelectedSize(int mSelectedSize) {
        this.mSelectedSize = mSelectedSize;
    }

    public int getmNormalSize() {
        return mNormalSize;
    }

    public void setmNormalSize(int mNormalSize) {
        this.mNormalSize = mNormalSize;
    }

    public int getSelectedLinearGradientStarColor() {
        return mSelectedLinearGradientStarColor;
    }

    public void setSelectedLinearGradientStarColor(int mSelectedLinearGradientStarColor) {
        this.mSelectedLinearGradientStarColor = mSelectedLinearGradientStarColor;
    }

    public int getSelectedLinearGradientEndColor() {
        return mSelectedLinearGradientEndColor;
    }

    public void setSelectedLinearGradientEndColor(int mSelectedLinearGradientEndColor) {
        this.mSelectedLinearGradientEndColor = mSelectedLinearGradientEndColor;
    }

    public int getNormaledLinearGradientStarColor() {
        return mNormaledLinearGradientStarColor;
    }

    public void setNormaledLinearGradientStarColor(int mNormaledLinearGradientStarColor) {
        this.mNormaledLinearGradientStarColor = mNormaledLinearGradientStarColor;
    }

    public int getNormaledLinearGradientEndColor() {
        return mNormaledLinearGradientEndColor;
    }

    public void setNormaledLinearGradientEndColor(int mNormaledLinearGradientEndColor) {
        this.mNormaledLinearGradientEndColor = mNormaledLinearGradientEndColor;
    }

    public boolean isNormalBold() {
        return isNormalBold;
    }

    public void setNormalBold(boolean normalBold) {
        isNormalBold = normalBold;
    }

    public boolean isSelectedBold() {
        return isSelectedBold;
    }

    public void setSelectedBold(boolean selectedBold) {
        isSelectedBold = selectedBold;
    }
}
