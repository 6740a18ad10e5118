/*
 * Checks one runtime permission and, when it is not yet granted, asks the system for it through a
 * screenless support fragment added to the activity. The fragment sends its request on its first
 * start. When the answer comes back granted, it shows msg the same way an immediate grant does. It
 * then removes itself whatever the answer was. Showing msg is the only effect of a grant, so
 * callers get no callback.
 */
package com.cytalor.cleanwater.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Asks the system for one permission; once it is granted (at once, or when the user allows it),
 * msg is shown when it is not empty.
 */
public class XXPermissionsTool {
    private final Context context;

    private XXPermissionsTool(Context context) {
        this.context = context;
    }

    public static XXPermissionsTool getInstance(Context context) {
        return new XXPermissionsTool(context);
    }

    public void requestPermission(Activity activity, String permission, String msg) {
        // The check uses the context given to getInstance, not the activity, and an immediate
        // grant shows its toast through that same context.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            granted(context, msg);
        } else {
            // The activity must be a FragmentActivity or the cast below throws; commitNow attaches
            // the fragment, tagged with the permission name, before the method returns.
            Request request = new Request();
            request.permission = permission;
            request.msg = msg;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(request, permission).commitNow();
        }
    }

    private static void granted(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** A screenless fragment that hears the system's answer. */
    public static class Request extends Fragment {
        String permission, msg;

        @Override
        public void onStart() {
            super.onStart();
            if (permission != null) {
                requestPermissions(new String[]{permission}, 1);
                // Clearing the field keeps a later onStart of the same fragment, for example after
                // the app comes back to the foreground, from asking a second time.
                permission = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted(getActivity(), msg);
            }
            // The fragment is removed on either answer; commitAllowingStateLoss lets the removal
            // go through even after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
