package com.cytalor.cleanwater.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Shows a layout in a dialog of the given theme; callers look up the layout's views through view.
 */
public class AlertDiailog {
    public View view;
    public Dialog dialog;

    public void machine(Context context, int style, int layout) {
        dialog = new Dialog(context, style);
        // Inflated with the dialog's themed context so the layout takes the style. With a null
        // parent the root's layout params are dropped.
        view = LayoutInflater.from(dialog.getContext()).inflate(layout, null);
        dialog.setContentView(view);
        dialog.show();
    }
}
