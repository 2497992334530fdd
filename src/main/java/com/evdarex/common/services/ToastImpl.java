/*
 * Implements the toast service by forwarding plain info and error toasts to ToastManager, and adds
 * a filter for throwables. toastThrowable decides whether an error is shown at all: database
 * errors while logged out and a fixed set of API error codes produce no toast, and everything else
 * is toasted with its message or a generic failure string, then logged with the throwable.
 */
package com.evdarex.common.services;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.common.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.uikit.manager.ToastManager;

public class ToastImpl implements IToast {
    private static final String TAG = "ToastImpl";
    private static ToastImpl sInstance;

    private ToastImpl() {
    }

    public static ToastImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ToastImpl();
        }
        return sInstance;
    }

    @Override
    public void toastInfo(String info) {
        ToastManager.getInstance().toastInfo(info);
    }

    @Override
    public void toastInfo(int resId) {
        ToastManager.getInstance().toastInfo(resId);
    }

    @Override
    public void toastError(String error) {
        ToastManager.getInstance().toastError(error);
    }

    @Override
    public void toastError(int resId) {
        ToastManager.getInstance().toastError(resId);
    }

    @Override
    public void toastThrowable(Throwable throwable) {
        // Checked first, so a database error while logged out returns before any toast or logging.
        if (throwable instanceof DatabaseException && !VerifyRepository.getInstance().isLogined()) {
            // 未登录时数据库报错不提示
            return;
        }
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            // An ApiException with any of these codes ends here silently, with neither toast nor
            // log; other codes fall through to the generic toast below.
            if (
                    code == HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED
                            || code == HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY
                            || code == HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY
                            || code == HttpResponseBaseBean.RESPONSE_CODE_NEED_UPGRADE
                            || code == HttpResponseBaseBean.RESPONSE_CODE_NEED_REAL_PERSON_VERIFY
                            || code == HttpResponseBaseBean.RESPONSE_CODE_IM_GREET_LIMITED
                            || code == HttpResponseBaseBean.RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED
                            || code == HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED
                            || code == HttpResponseBaseBean.RESPONSE_CODE_TOKEN_NOT_EXIST
            ) {
                // 这些错误码不需要toastError
                return;
            }
        }
        // A null or empty localized message falls back to the common_failed string resource, so
        // the user always sees some text.
        toastError(TextUtils.isEmpty(throwable.getLocalizedMessage())
                ? Utils.getApp().getString(R.string.common_failed)
                : throwable.getLocalizedMessage());
        // Logging comes only after the toast, so the early returns above also skip the log entry.
        CentralHub.getService(ILogger.class).e(TAG, throwable.getLocalizedMessage(), throwable);
    }
}
