/*
 * Keeps at most one progress dialog in a static field.
 */
package com.cytalor.cleanwater.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One spinning progress dialog at a time, shown while a list loads.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context) {
        // Dismissing any current dialog first keeps two show() calls from leaving an orphan dialog
        // on screen.
        hide();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Not cancelable, so only hide() removes it, not the back key or an outside tap.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes a repeated hide() do nothing.
            dialog = null;
        }
    }
}
