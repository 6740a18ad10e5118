package com.cytalor.cleanwater.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Process-wide singleton holding the most recently opened dialog and its view; each open() call
 * replaces both, so dialog always refers to the latest one. MainActivity clears both when it is
 * destroyed.
 */
public class Ad_Diaolog {
    private static Ad_Diaolog instance;
    public View view;
    public AlertDialog dialog;

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Throws NameNotFoundException when the package is not installed, which is mapped to
            // false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Ad_Diaolog() {
    }

    public static Ad_Diaolog getInstance() {
        if (instance == null) {
            instance = new Ad_Diaolog();
        }
        return instance;
    }


    public View open(Context context, int style, int layout) {
        dialog = new AlertDialog.Builder(context, style).create();
        view = View.inflate(context, layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView and setAttributes so the window is created before its
        // content and layout are set.
        dialog.show();

        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the content behind the dialog to half strength.
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        return view;
    }

    public void load_ad(View view) {

    }
}
