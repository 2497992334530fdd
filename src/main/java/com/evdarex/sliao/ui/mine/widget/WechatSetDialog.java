/*
 * A dialog for editing a WeChat ID and a price, pre-filled from the InfoBean given to the
 * constructor. It checks both values when confirm is tapped and passes valid ones to an optional
 * Listener. The views are bound in onViewCreated, and the listener is read at click time, so
 * setListener can be called any time before the user confirms.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LanguageUtils;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * 微信设置dialog
 */
public class WechatSetDialog extends BaseDialog {
    private EditText wechatET;
    private EditText priceET;
    private TextView tipTV;
    private Button confirmBTN;

    /**
     * Read only in onViewCreated to pre-fill the fields, so it must be non-null by the time the
     * view is built.
     */
    private final InfoBean mInfo;
    @Nullable
    private Listener mListener;

    public WechatSetDialog(Activity activity, InfoBean info) {
        super(activity);
        mInfo = info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_set;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        wechatET = findViewById(R.id.et_wechat);
        priceET = findViewById(R.id.et_price);
        tipTV = findViewById(R.id.tv_tip);
        confirmBTN = findViewById(R.id.btn_confirm);

        wechatET.setText(mInfo.getWechat());
        // Typed characters are limited to ASCII letters, digits, '-' and '_', and the field
        // reports the visible-password input type.
        wechatET.setKeyListener(new DigitsKeyListener(LanguageUtils.getAppContextLanguage()) {
            @Override
            protected char[] getAcceptedChars() {
                return "-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
        // setFilters replaces every existing filter; the cap of 20 matches the upper bound checked
        // on confirm.
        wechatET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // The price is shown only when both a WeChat ID and a price exist; otherwise setText(null)
        // leaves the field empty.
        priceET.setText(mInfo.getWechat() != null && mInfo.getPrice() != null ? mInfo.getPrice().toString() : null);
        // Ten characters of digits always fit in a long, so parsing overflows only if non-digit
        // input is pasted in.
        priceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String wechat = wechatET.getEditableText().toString().trim();
            // The length is checked after trimming and the bounds are inclusive, e.g. "abc12" (5)
            // fails while "abc123" (6) passes.
            if (wechat.length() < 6 || wechat.length() > 20) {
                tipTV.setText(R.string.app_dialog_wechat_set_tip_wechat_error);
                return;
            }
            String priceStr = priceET.getEditableText().toString().trim();
            long price;
            // Empty or non-numeric text fails to parse and shows the same price error as an
            // out-of-range value.
            try {
                price = Long.parseLong(priceStr);
            } catch (NumberFormatException e) {
                tipTV.setText(R.string.app_dialog_wechat_set_tip_price_error);
                return;
            }
            // The bounds are inclusive: 99 is rejected, while 100 and 29990 are accepted.
            if (price < 100 || price > 29990) {
                tipTV.setText(R.string.app_dialog_wechat_set_tip_price_error);
                return;
            }
            // The dialog does not dismiss itself or clear the tip on success; the listener gets
            // the dialog so it can close it.
            if (mListener != null) {
                mListener.onConfirm(this, wechat, price);
            }
        });
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(WechatSetDialog dialog, String wechat, long price);
    }
}
