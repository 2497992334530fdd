/*
 * Copies the activity window's system UI visibility flags onto the dialog's window each time show
 * runs.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.view.Window;

/**
 * A dialog that keeps the system bars as the activity shows them: its window takes the
 * activity's system UI flags before it is shown, so a full-screen or immersive activity stays so.
 */
public abstract class KeepStatusDialog extends BaseDialog {

    public KeepStatusDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        final Window window = getWindow();
        final Window activityWindow = mActivity.getWindow();
        if (window != null && activityWindow != null) {
            // Done before super.show, so the dialog's window appears already carrying the flags.
            // If either window is missing, the dialog shows without them.
            window.getDecorView().setSystemUiVisibility(activityWindow.getDecorView().getSystemUiVisibility());
        }
        super.show();
    }
}
