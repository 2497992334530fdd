/*
 * Installs a filter that checks every edit against a regular expression taken from the view's
 * attributes. The filter is appended to the view's existing filters, and only when a pattern was
 * found. For each edit, filter rebuilds the text as it would read afterwards and lets the edit
 * through only if that text matches or is empty.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evdarex.uikit.R;

import java.util.regex.Pattern;

/**
 * An edit text that takes only input whose whole resulting text matches a regular expression,
 * given as uikit_input_regex or chosen by uikit_regex_type; without either it takes anything.
 * An edit that would break the pattern is dropped.
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {
    /**
     * Values of the uikit_regex_type attribute.
     */
    private static final int REGEX_MOBILE = 1;
    private static final int REGEX_CHINESE = 2;
    private static final int REGEX_ENGLISH = 3;
    private static final int REGEX_COUNT = 4;
    private static final int REGEX_NAME = 5;
    private static final int REGEX_NONNULL = 6;

    /**
     * Stays null when neither attribute gives a pattern; filter is registered only after this is
     * set, so filter never reads it as null.
     */
    private Pattern mPattern;

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.uikit_regex_edit_text, defStyleAttr, 0);
        // An explicit uikit_input_regex wins; uikit_regex_type is read only when it is missing or
        // empty.
        String regex = a.getString(R.styleable.uikit_regex_edit_text_uikit_input_regex);
        if (TextUtils.isEmpty(regex)) {
            // A missing type reads as 0, which regexOfType maps to null, so no filter is installed
            // and any input is accepted.
            regex = regexOfType(a.getInt(R.styleable.uikit_regex_edit_text_uikit_regex_type, 0));
        }
        a.recycle();
        if (regex != null) {
            mPattern = Pattern.compile(regex);
            // Copies the current filters and adds this one at the end, so filters set earlier (for
            // example a length limit) keep working; setFilters replaces the whole array.
            InputFilter[] filters = getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = this;
            setFilters(newFilters);
        }
    }

    private static String regexOfType(int type) {
        switch (type) {
            case REGEX_MOBILE:
                // a mainland mobile number as it is typed: 1 and up to ten more digits
                return "1\\d{0,10}";
            case REGEX_CHINESE:
                return "[\\u4e00-\\u9fa5]*";
            case REGEX_ENGLISH:
                return "[a-zA-Z]*";
            case REGEX_COUNT:
                // a positive whole number without leading zeros
                return "[1-9]\\d*";
            case REGEX_NAME:
                return "[\\u4e00-\\u9fa5a-zA-Z0-9_]*";
            case REGEX_NONNULL:
                return "\\S*";
            default:
                return null;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the new characters into the current text. For example, with "13" in the field
        // and "5" typed at the end (dstart = dend = 2), the result is "135", which matches the
        // mobile pattern.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Emptying the field is always allowed.
        if (result.isEmpty() || mPattern.matcher(result).matches()) {
            return null;
        }
        // Returning the replaced part of dest puts the old text back, so the edit is undone. For
        // example, typing "2" into an empty mobile field gives "2", which fails "1\\d{0,10}", so
        // "" (dest from 0 to 0) is returned.
        return dest.subSequence(dstart, dend);
    }
}
