package com.cytalor.cleanwater.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Asks the system for one permission. When it is already granted, msg (if not empty) is shown;
 * otherwise the system request is made and msg shows on the next call after the grant.
 */
public class XXPermissionsTool {
    private static final int REQUEST_CODE = 1001;
    private final Context context;

    private XXPermissionsTool(Context context) {
        this.context = context;
    }

    public static XXPermissionsTool getInstance(Context context) {
        return new XXPermissionsTool(context);
    }

    public void requestPermission(Activity activity, String permission, String msg) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }
}
