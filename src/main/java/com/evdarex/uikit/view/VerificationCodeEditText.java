/*
 * Draws a fixed row of cells for a numeric code instead of the normal edit text. Its attributes,
 * or the VerificationAction setters, set the look, and each setter redraws the view. onTextChanged
 * and onSelectionChanged keep the caret pinned after the last digit. onDraw lays the cells out
 * from the current text length, so the drawing is always recomputed from the text and never
 * stored.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.R;

/**
 * Code entry with one cell per figure: digits only, at most as many as there are figures. Each
 * cell shows its digit (a dot in password mode) over a bottom line; the cell to fill next is
 * marked by the selected colours. The listener hears every change and, once all cells are
 * filled, gets onInputCompleted.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {
    /**
     * Number of cells, which is also the maximum input length given to the LengthFilter and the
     * length that triggers onInputCompleted.
     */
    private int mFigures;
    private int mVerCodeMargin;
    private int mBottomLineHeight;
    private int mBottomNormalColor;
    private int mBottomSelectedColor;
    private int mSelectedBackgroundColor;
    private int mCursorColor;
    private int mCursorWidth;
    private Drawable mItemBackground;
    private Drawable mItemBackgroundAlready;
    private boolean mPassWord;
    private OnVerificationCodeChangedListener mListener;
    /**
     * Reused for every shape in onDraw; its colour is reset before each draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.uikit_verification_code_edit_text, defStyleAttr, 0);
        mFigures = a.getInteger(R.styleable.uikit_verification_code_edit_text_uikit_figures, 4);
        mVerCodeMargin = a.getDimensionPixelSize(R.styleable.uikit_verification_code_edit_text_uikit_ver_code_margin, SizeUtils.dp2px(10));
        mBottomLineHeight = a.getDimensionPixelSize(R.styleable.uikit_verification_code_edit_text_uikit_bottom_line_height, SizeUtils.dp2px(1));
        mBottomNormalColor = a.getColor(R.styleable.uikit_verification_code_edit_text_uikit_bottom_line_normal_color, Color.GRAY);
        // The selected line and the cursor default to whatever the text colour is when the view is
        // built.
        mBottomSelectedColor = a.getColor(R.styleable.uikit_verification_code_edit_text_uikit_bottom_line_selected_color, getCurrentTextColor());
        mSelectedBackgroundColor = a.getColor(R.styleable.uikit_verification_code_edit_text_uikit_selected_background_color, Color.TRANSPARENT);
        mCursorColor = a.getColor(R.styleable.uikit_verification_code_edit_text_uikit_cursor_color, getCurrentTextColor());
        mCursorWidth = a.getDimensionPixelSize(R.styleable.uikit_verification_code_edit_text_uikit_cursor_width, SizeUtils.dp2px(1));
        mItemBackground = a.getDrawable(R.styleable.uikit_verification_code_edit_text_uikit_item_background);
        mItemBackgroundAlready = a.getDrawable(R.styleable.uikit_verification_code_edit_text_uikit_item_background_already);
        a.recycle();
        // Removes the standard edit-text background and the system caret so only the cells drawn
        // in onDraw are seen; turning off long click keeps the selection menu from appearing.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This replaces any filters already set, such as a maxLength from XML, with a single
        // length limit of mFigures.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Shows a dot in each filled cell instead of the digit.
     */
    public void setPassWord(boolean passWord) {
        mPassWord = passWord;
        invalidate();
    }

    @Override
    public void setBottomLineHeight(int height) {
        mBottomLineHeight = height;
        invalidate();
    }

    @Override
    public void setBottomNormalColor(int color) {
        mBottomNormalColor = color;
        invalidate();
    }

    @Override
    public void setBottomSelectedColor(int color) {
        mBottomSelectedColor = color;
        invalidate();
    }

    @Override
    public void setSelectedBackgroundColor(int color) {
        mSelectedBackgroundColor = color;
        invalidate();
    }

    @Override
    public void setFigures(int figures) {
        mFigures = figures;
        // A new LengthFilter array replaces the old one so the input limit follows the new cell
        // count.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        invalidate();
    }

    @Override
    public void setVerCodeMargin(int margin) {
        mVerCodeMargin = margin;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The cursor always stays after the last digit.
        if (text.length() != getSelectionEnd()) {
            // Moving the caret here also makes onSelectionChanged run, and it then finds the
            // selection already at the end.
            setSelection(text.length());
        }
        invalidate();
        if (mListener != null) {
            mListener.onVerCodeChanged(text, start, lengthBefore, lengthAfter);
            // Fires on every change that leaves the text at full length, and only while a listener
            // is set.
            if (text.length() == mFigures) {
                mListener.onInputCompleted(text);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        final int length = getText() == null ? 0 : getText().length();
        // Any tap or selection gesture is collapsed back to the end. The nested setSelection call
        // comes back here with both ends equal to the length, which ends the recursion.
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final CharSequence text = getText() == null ? "" : getText();
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Shares the inner width between the cells after removing the gaps. For example, a width
        // of 400 with 4 figures and a margin of 20 gives (400 - 60) / 4 = 85 per cell.
        final float cellWidth = (width - mVerCodeMargin * (mFigures - 1f)) / mFigures;
        mPaint.setTextSize(getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mFigures; i++) {
            // Each cell starts one cell width plus one margin after the previous one; with the
            // numbers above, cell 2 starts 210 px after the left padding.
            final int left = (int) (getPaddingLeft() + i * (cellWidth + mVerCodeMargin));
            final int right = (int) (left + cellWidth);
            final int top = getPaddingTop();
            final int bottom = top + height;
            // The next cell to fill is the one at index text.length(). Once every cell is filled
            // that index is outside the loop, so no cell is drawn as selected; nothing is marked
            // while the view lacks focus.
            final boolean selected = i == text.length() && isFocused();
            // Filled cells use the "already" drawable when one is set; otherwise every cell uses
            // mItemBackground, and with neither drawable no background is painted.
            final Drawable background = i < text.length() && mItemBackgroundAlready != null ? mItemBackgroundAlready : mItemBackground;
            if (background != null) {
                background.setBounds(left, top, right, bottom);
                background.draw(canvas);
            }
            if (selected) {
                mPaint.setColor(mSelectedBackgroundColor);
                canvas.drawRect(left, top, right, bottom, mPaint);
                mPaint.setColor(mCursorColor);
                // Draws the cursor as a vertical bar mCursorWidth wide, centred in the cell and
                // covering the middle half of its height.
                canvas.drawRect(left + cellWidth / 2 - mCursorWidth / 2f, top + height / 4f,
                        left + cellWidth / 2 + mCursorWidth / 2f, bottom - height / 4f, mPaint);
            }
            mPaint.setColor(selected ? mBottomSelectedColor : mBottomNormalColor);
            canvas.drawRect(left, bottom - mBottomLineHeight, right, bottom, mPaint);
            if (i < text.length()) {
                mPaint.setColor(getCurrentTextColor());
                final float centerX = left + cellWidth / 2;
                final float centerY = top + height / 2f;
                if (mPassWord) {
                    // The dot's radius is a quarter of the text size, so it scales with the font.
                    canvas.drawCircle(centerX, centerY, getTextSize() / 4, mPaint);
                } else {
                    final Paint.FontMetrics fm = mPaint.getFontMetrics();
                    canvas.drawText(String.valueOf(text.charAt(i)), centerX,
                            centerY - (fm.ascent + fm.descent) / 2, mPaint);
                }
            }
        }
    }
}
