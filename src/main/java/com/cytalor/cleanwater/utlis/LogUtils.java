/*
 * Logs debug and error messages through Android's Log under the single tag "cleanwater", using one
 * shared instance.
 */
package com.cytalor.cleanwater.utlis;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "cleanwater";
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
