/*
 * Compound title bar inflated into itself. The constructor finds the five child views and gives
 * the back button a default that finishes the hosting activity. Each setStyle variant first calls
 * the one-argument setStyle, which shows the centred title and hides the left title and both
 * menus. It then turns on only what it needs, so calling another style resets the previous one.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.sliao.R;

/**
 * The title bar of the app's screens: a back button (finishes the activity unless another click
 * listener is set), a title in the middle or next to the back button, and on the right either a
 * menu text or a menu icon.
 */
public class CustomActionBar extends FrameLayout {
    private final ImageView headerBack;
    private final TextView headerTitle;
    private final TextView headerTitleLeft;
    private final TextView headerMenuText;
    private final ImageView headerMenuImage;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views go directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.app_widget_custom_actionbar, this, true);
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerTitleLeft = findViewById(R.id.header_title_left);
        headerMenuText = findViewById(R.id.header_menu);
        headerMenuImage = findViewById(R.id.header_img);
        headerBack.setOnClickListener(v -> {
            // Finishes only when the context is itself an Activity; with a wrapped context the
            // click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * A centred title and no menu.
     */
    public void setStyle(String title) {
        headerTitle.setText(title);
        headerTitle.setVisibility(VISIBLE);
        headerTitleLeft.setVisibility(GONE);
        headerMenuText.setVisibility(GONE);
        headerMenuImage.setVisibility(GONE);
    }

    /**
     * No title, only a menu text on the right.
     */
    public void setStyle(String menuText, View.OnClickListener menuListener) {
        // Passes a null title, so the centred title stays visible but shows no text.
        setStyle(null, menuText, menuListener);
    }

    /**
     * A centred title and a menu text on the right.
     */
    public void setStyle(String title, String menuText, View.OnClickListener menuListener) {
        setStyle(title);
        headerMenuText.setText(menuText);
        headerMenuText.setOnClickListener(menuListener);
        headerMenuText.setVisibility(VISIBLE);
    }

    /**
     * A centred title and a menu icon on the right.
     */
    public void setStyle(String title, int menuIconRes, View.OnClickListener menuListener) {
        setStyle(title);
        headerMenuImage.setImageResource(menuIconRes);
        headerMenuImage.setOnClickListener(menuListener);
        headerMenuImage.setVisibility(VISIBLE);
    }

    /**
     * The title next to the back button instead of in the middle.
     */
    public void setLeftStyle(String title) {
        // Goes through setStyle(title) first to hide both menus, then swaps which title view is
        // visible.
        setStyle(title);
        headerTitle.setVisibility(GONE);
        headerTitleLeft.setText(title);
        headerTitleLeft.setVisibility(VISIBLE);
    }

    /**
     * The colour of the titles and the menu text (e.g. white on a dark header).
     */
    public void setStyleColor(int color) {
        // The menu icon is not tinted here; only the text views change colour.
        headerTitle.setTextColor(color);
        headerTitleLeft.setTextColor(color);
        headerMenuText.setTextColor(color);
    }

    public void setBackIconResource(int resId) {
        headerBack.setImageResource(resId);
    }

    /**
     * Replaces the default finish behaviour; a null listener leaves the button with none.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        headerBack.setOnClickListener(listener);
    }

    public ImageView getHeaderBack() {
        return headerBack;
    }

    /**
     * A later setStyle call hides or reconfigures this view again.
     */
    public TextView getHeaderMenuText() {
        return headerMenuText;
    }
}
