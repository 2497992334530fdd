package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

/**
 * Replacement for the modified TUIKit: the title bar of the chat, with a back button on the left,
 * the title in the middle, and a right title, icon and free area on the right. The left button
 * finishes the activity.
 */
public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private LinearLayout mLeftGroup;
    private LinearLayout mRightGroup;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private TextView mMiddleTitle;
    private TextView mRightTitle;
    private FrameLayout mRightContent;

    public TitleBarLayout(Context context) {
        super(context);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.tuikit_title_bar, this);
        mLeftGroup = findViewById(R.id.page_title_left_group);
        mRightGroup = findViewById(R.id.page_title_right_group);
        mLeftIcon = findViewById(R.id.page_title_left_icon);
        mRightIcon = findViewById(R.id.page_title_right_icon);
        mMiddleTitle = findViewById(R.id.page_title);
        mRightTitle = findViewById(R.id.page_title_right_text);
        mRightContent = findViewById(R.id.page_title_right_content);
        mLeftGroup.setOnClickListener(v -> {
            Activity activity = activity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The left side holds only the back button, so a left title is not shown.
     */
    @Override
    public void setTitle(String title, POSITION position) {
        // A LEFT title is silently dropped here, unlike TUIKit's TitleBarLayout, which shows it in
        // a text view in the left group beside the back icon.
        if (position == POSITION.MIDDLE) {
            mMiddleTitle.setText(title);
        } else if (position == POSITION.RIGHT) {
            mRightTitle.setText(title);
        }
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
        mRightIcon.setVisibility(View.VISIBLE);
    }

    public TextView getMiddleTitle() {
        return mMiddleTitle;
    }

    public TextView getRightTitle() {
        return mRightTitle;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public FrameLayout getRightContent() {
        return mRightContent;
    }
}
