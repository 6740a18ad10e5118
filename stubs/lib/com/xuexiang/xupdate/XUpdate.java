// Stand-in for XUpdate (not served here): keeps the settings, asks the registered http service for the update
// JSON (versionCode, versionName, modifyContent) and shows a plain dialog when it names a newer versionCode.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();
    private final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Only debug is read in this stub, so wifiOnly, autoMode and silentInstall change nothing,
     * while in XUpdate they steer when and how updates install.
     */
    private boolean debug, wifiOnly, useGet, autoMode, silentInstall;
    private OnUpdateFailureListener failureListener;
    private IUpdateHttpService httpService;
    private Application application;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate debug(boolean debug) { this.debug = debug; return this; }
    public XUpdate isWifiOnly(boolean wifiOnly) { this.wifiOnly = wifiOnly; return this; }
    public XUpdate isGet(boolean get) { useGet = get; return this; }
    public XUpdate isAutoMode(boolean autoMode) { this.autoMode = autoMode; return this; }
    public XUpdate param(String key, Object value) { params.put(key, value); return this; }
    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) { failureListener = listener; return this; }
    public XUpdate supportSilentInstall(boolean silent) { silentInstall = silent; return this; }
    public XUpdate setIUpdateHttpService(IUpdateHttpService service) { httpService = service; return this; }

    public void init(Application application) {
        this.application = application;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String updateUrl;
        private boolean backgroundUpdate;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String url) { updateUrl = url; return this; }
        public Builder supportBackgroundUpdate(boolean support) { backgroundUpdate = support; return this; }

        public void update() {
            // This is always a GET here, whatever isGet said, while XUpdate uses asyncPost when
            // isGet is false.
            INSTANCE.httpService.asyncGet(updateUrl, INSTANCE.params, new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(final String result) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            check(result);
                        }
                    });
                }

                @Override
                public void onError(final Throwable error) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(new UpdateError("update check failed: " + updateUrl, error));
                        }
                    });
                }
            });
        }

        private void check(String result) {
            if (INSTANCE.debug) {
                Log.d("XUpdate", updateUrl + " -> " + result);
            }
            try {
                JSONObject answer = new JSONObject(result);
                // When no newer versionCode arrives, this stub stays silent, while XUpdate reports
                // a no-new-version error to the failure listener.
                if (answer.getInt("versionCode") > UpdateUtils.getVersionCode(context)) {
                    // This is a plain notice with no download or install, unlike XUpdate's update
                    // prompt.
                    new AlertDialog.Builder(context)
                            .setTitle("New version " + answer.optString("versionName"))
                            .setMessage(answer.optString("modifyContent"))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            } catch (JSONException e) {
                fail(new UpdateError("update answer is not understood: " + result, e));
            }
        }

        private void fail(UpdateError error) {
            if (INSTANCE.failureListener != null) {
                INSTANCE.failureListener.onFailure(error);
            }
        }
    }
}
