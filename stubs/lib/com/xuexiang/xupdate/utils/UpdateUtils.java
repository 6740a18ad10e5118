// Stand-in for XUpdate's UpdateUtils (not served here): the installed versionCode of this app.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateUtils {

    /** -1 when the package manager does not know this app. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
