/*
 * A lazily created singleton that shows short toasts through Toaster and accepts either string
 * resources or text. An info or error call made from a background thread logs a stack trace and
 * re-posts itself to the main thread, so safeToast is reached only on the main thread. Info and
 * error calls log differently but show the same kind of toast.
 */
package com.evdarex.uikit.manager;

import android.util.Log;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.toast.Toaster;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

public class ToastManager {
    private static final String TAG = "ToastManager";

    private static ToastManager sInstance;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (sInstance == null) {
            sInstance = new ToastManager();
        }
        return sInstance;
    }

    /**
     * 显示提示toast
     *
     * @param resId 消息资源id
     */
    public void toastInfo(@StringRes int resId) {
        // The string is resolved against the application, so no activity is needed.
        toastInfo(Utils.getApp().getString(resId));
    }

    /**
     * 显示提示toast
     *
     * @param msg 消息
     */
    public void toastInfo(String msg) {
        if (!ThreadUtils.isMainThread()) {
            //子线程时打印错误栈
            Log.w(TAG, "toast not main thread", new Throwable());
            //切换到主线程
            ThreadUtils.runOnUiThread(() -> toastInfo(msg));
            // Returns here so that the toast is shown once, by the re-posted call that passes the
            // main-thread check.
            return;
        }
        safeToast(msg);
    }

    /**
     * 显示错误toast
     *
     * @param resId 消息资源id
     */
    public void toastError(@StringRes int resId) {
        toastError(Utils.getApp().getString(resId));
    }

    /**
     * 显示错误toast
     *
     * @param msg 消息
     */
    public void toastError(String msg) {
        if (!ThreadUtils.isMainThread()) {
            //子线程时打印错误栈
            CentralHub.getService(ILogger.class).e(TAG, "toast not main thread", new Throwable());
            //切换到主线程
            ThreadUtils.runOnUiThread(() -> toastError(msg));
            // Unlike toastInfo, which uses Log.w, the error path logs the stack trace through the
            // central logger at error level.
            return;
        }
        safeToast(msg);
    }

    private void safeToast(String msg) {
        Toaster.showShort(msg);
    }
}
