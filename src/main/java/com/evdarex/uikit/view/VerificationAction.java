/*
 * Declares setters for a verification-code input's digit count, margin, bottom-line height and
 * colors, plus a listener that receives text-change callbacks and a call when input completes.
 */
package com.evdarex.uikit.view;

public interface VerificationAction {
    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    void setBottomLineHeight(int height);

    void setBottomNormalColor(int color);

    void setBottomSelectedColor(int color);

    void setSelectedBackgroundColor(int color);

    void setFigures(int figures);

    void setVerCodeMargin(int margin);

    interface OnVerificationCodeChangedListener {
         void onVerCodeChanged(CharSequence s, int start, int before, int count);
         void onInputCompleted(CharSequence s);
    }
}
