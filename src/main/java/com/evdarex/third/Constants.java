/*
 * Result codes passed to the third-party listeners. The ErrorCode annotation lets lint check that
 * an int holds one of these three values. The pay callback sends PAY_CANCEL when the user backs
 * out and FAILED for other errors.
 */
package com.evdarex.third;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @IntDef({ERROR_CODE_OK, ERROR_CODE_FAILED, ERROR_CODE_PAY_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

    }
    /**
     * 第三方库执行成功
     */
    public static final int ERROR_CODE_OK = 0;
    /**
     * 第三方库执行失败
     */
    public static final int ERROR_CODE_FAILED = 1;
    /**
     * 支付失败,用户退出支付
     */
    public static final int ERROR_CODE_PAY_CANCEL = 2;
}
