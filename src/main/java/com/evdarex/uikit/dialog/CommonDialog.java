/*
 * Confirmation dialog with an optional title, image and message, a positive button and an optional
 * negative button. Setters only store values. refreshView copies them to the views once in
 * onViewCreated and again after every show, so changes made while the dialog is showing appear
 * only on the next show. Button clicks go to the Listener and do not dismiss the dialog
 * themselves.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.R;
import com.evdarex.uikit.util.ThrottleClickListener;

public class CommonDialog
        extends BaseDialog {

    private Listener mListener;

    /**
     * -1 means no image; any other value is shown as a drawable resource id.
     */
    private int mImageResId = -1;
    private String mMessage;
    private String mTitle;
    /**
     * True by default, which hides the negative button and the divider so only the positive button
     * shows.
     */
    private boolean mIsSingle = true;
    private String mPositive;
    private String mNegative;

    private Button negativeBn;
    private Button positiveBn;
    private TextView titleTv;
    private TextView messageTv;
    private ImageView imageIv;
    private View columnLineView;

    public CommonDialog(Activity act) {
        super(act, R.style.uikit_common_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_common;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        negativeBn = findViewById(R.id.negative);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
        // Clicks are cast to ThrottleClickListener. With no listener set the buttons do nothing
        // and the dialog stays open, since cancelling is also turned off below.
        positiveBn.setOnClickListener((ThrottleClickListener) view -> {
            if (mListener != null) {
                mListener.onPositiveClick(CommonDialog.this);
            }
        });
        negativeBn.setOnClickListener((ThrottleClickListener) view -> {
            if (mListener != null) {
                mListener.onNegativeClick(CommonDialog.this);
            }
        });
        refreshView();
        // With cancelling off, the dialog closes only when a listener or other code calls dismiss.
        setCancelable(false);
    }

    public CommonDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialog setImageResId(int imageResId) {
        mImageResId = imageResId;
        return this;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public String getMessage() {
        return mMessage;
    }

    public CommonDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public boolean isSingle() {
        return mIsSingle;
    }

    public CommonDialog setSingle(boolean single) {
        mIsSingle = single;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public String getPositive() {
        return mPositive;
    }

    public CommonDialog setNegative(String negative) {
        mNegative = negative;
        return this;
    }

    public String getNegative() {
        return mNegative;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views exist before refreshView uses
        // them.
        super.show();
        refreshView();
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message leaves the text the view already has, from the layout or an earlier
        // show.
        if (!TextUtils.isEmpty(mMessage)) {
            messageTv.setText(mMessage);
        }
        // Empty button labels fall back to the kit's confirm and cancel strings; the getters still
        // return the stored raw values.
        if (!TextUtils.isEmpty(mPositive)) {
            positiveBn.setText(mPositive);
        } else {
            positiveBn.setText(getContext().getString(R.string.uikit_common_confirm));
        }
        if (!TextUtils.isEmpty(mNegative)) {
            negativeBn.setText(mNegative);
        } else {
            negativeBn.setText(getContext().getString(R.string.uikit_common_cancel));
        }
        if (mImageResId != -1) {
            imageIv.setImageResource(mImageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }
        if (mIsSingle) {
            columnLineView.setVisibility(View.GONE);
            negativeBn.setVisibility(View.GONE);
        } else {
            negativeBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    public interface Listener {
        void onPositiveClick(CommonDialog dialog);

        void onNegativeClick(CommonDialog dialog);
    }
}
