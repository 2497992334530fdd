/*
 * A TextView used as a banner page indicator that shows the current page as a one-based fraction
 * such as 3/5 and hides itself when there is exactly one page.
 */
package com.evdarex.sliao.ui.user.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdarex.core.utils.I18nUtil;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

public class TextViewIndicator extends AppCompatTextView implements Indicator {

    private int count;

    public TextViewIndicator(Context context) {
        super(context);
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        IndicatorConfig config = new IndicatorConfig();
        // Not attached to the banner, so this view stays wherever its own layout places it.
        config.setAttachToBanner(false);
        return config;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        setText(I18nUtil.formatString("%d/%d", currentPosition + 1, count));
        // Saved for onPageSelected, which gets no count argument. Before the first onPageChanged
        // it is 0, giving text such as 1/0.
        this.count = count;
        // Only a count of exactly 1 hides the view; a count of 0 leaves it visible.
        setVisibility(count==1 ? GONE : VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setText(I18nUtil.formatString("%d/%d", position + 1, count));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public View getIndicatorView() {
        return this;
    }
}
