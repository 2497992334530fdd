package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment (the served alipaysdk-android would reach Alipay's
 * service): a payment is never made. An order answers "6001" (cancelled by the user), an empty
 * order "4000" (failed). Only a test may make the next payment answer otherwise, through
 * {@link #setNextResultStatus}.
 */
public class PayTask {
    private static String sNextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the resultStatus the next payment answers with (e.g. "9000", paid); it applies
     * once.
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    private static synchronized String takeNextResultStatus() {
        String status = sNextResultStatus;
        sNextResultStatus = null;
        return status;
    }

    /**
     * Returns at once and ignores isShowPayLoading, where the real payV2 blocks until the user has
     * finished paying.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = takeNextResultStatus();
        if (status == null) {
            status = TextUtils.isEmpty(orderInfo) ? "4000" : "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
