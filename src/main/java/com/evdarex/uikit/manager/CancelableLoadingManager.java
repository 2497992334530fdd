/*
 * A lazily created singleton that keeps at most one cancelable loading dialog per activity, in a
 * weak map whose entries go away with the activity. showLoading reuses an existing dialog. Each
 * dialog's dismiss listener removes its entry, so the next showLoading creates a fresh dialog.
 */
package com.evdarex.uikit.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.evdarex.uikit.dialog.CommonCancelableLoadingDialog;

import java.util.WeakHashMap;

public class CancelableLoadingManager {
    private static CancelableLoadingManager sInstance;

    private final WeakHashMap<Activity, CommonCancelableLoadingDialog> mDialogMap = new WeakHashMap<>();

    public static CancelableLoadingManager getInstance() {
        if (sInstance == null) {
            sInstance = new CancelableLoadingManager();
        }
        return sInstance;
    }

    public void showLoading(@NonNull Activity activity) {
        // An existing entry means a dialog is already showing for this activity, so repeated calls
        // do not stack dialogs.
        CommonCancelableLoadingDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonCancelableLoadingDialog(activity);
            dialog.setOnDismissListener(dialog1 -> mDialogMap.remove(activity));
            mDialogMap.put(activity, dialog);
            dialog.show();
        }
    }

    public void hideLoading(Activity activity) {
        CommonCancelableLoadingDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            return;
        }
        // The map entry is removed by the dismiss listener set in showLoading, not here.
        dialog.dismiss();
    }
}
