package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the TPNS push SDK (com.tencent.android.tpush, not served) and its push service,
 * which can't be had here: registration gives this process a device token, and the accounts bound
 * to the device are kept. No push ever arrives. Answers come on the calling thread.
 */
public class XGPushManager {
    private static String sToken;
    private static final List<AccountInfo> sAccounts = new ArrayList<>();

    public static class AccountInfo {
        public int accountType;
        public String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token;
        synchronized (XGPushManager.class) {
            if (sToken == null) {
                // The token is made anew in each process, so it changes on every start of the app;
                // TPNS gives the device the token its service issued and keeps it across starts.
                sToken = UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.ROOT);
            }
            token = sToken;
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    /**
     * Binds the accounts to the device, replacing a bound account of the same type.
     */
    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        synchronized (sAccounts) {
            for (AccountInfo account : accounts) {
                sAccounts.removeIf(bound -> bound.accountType == account.accountType);
                sAccounts.add(account);
            }
        }
        if (callback != null) {
            callback.onSuccess(sToken, 0);
        }
    }

    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        synchronized (sAccounts) {
            sAccounts.clear();
        }
        if (callback != null) {
            callback.onSuccess(sToken, 0);
        }
    }
}
