/*
 * Holds the codes that select the full-screen or dialog portrait login page.
 */
package com.evdarex.sliao.util.onekeylogin.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {
    public static final int UI_TYPE_FULL_PORT = 0;
    public static final int UI_TYPE_DIALOG_PORT = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface UIType {
    }
}
