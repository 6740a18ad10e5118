/*
 * Downloads a list of image URLs one by one on a new thread into the public pictures folder, or
 * the app's own pictures folder when that is unavailable. A failure skips only that image, and a
 * summary toast is then posted to the main thread.
 */
package com.cytalor.cleanwater.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Saves a score's page images to the pictures folder on a background thread and tells the user
 * the outcome in a toast.
 */
public class DownloadImg {
    /**
     * Returns a fresh object each call, and it holds no state.
     */
    public static DownloadImg getInstance(Context context) {
        return new DownloadImg();
    }

    public void downloadAndSaveImage(final List<String> urls, final Context context) {
        // The thread and the toast hold the application context, so they do not depend on the
        // calling screen.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The fallback is the app-specific external pictures folder.
                if (dir == null) {
                    dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                }
                dir.mkdirs();
                int saved = 0;
                // All files from one call share this timestamp prefix, which separates them from
                // files saved by earlier calls.
                long time = System.currentTimeMillis();
                for (String url : urls) {
                    // For example, ".../p/page1.png" becomes "T_page1.png", where T is the
                    // timestamp. Two URLs with the same last segment write the same file, and the
                    // later one replaces the earlier.
                    File file = new File(dir, time + "_" + Uri.parse(url).getLastPathSegment());
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                            saved++;
                        } finally {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed or half-written file is removed so that only complete images
                        // remain.
                        file.delete();
                    }
                }
                // For example, 3 URLs with 2 saved gives the "saved 2, failed 1" form. An empty
                // list gives 0 == 0 and so the success form with a count of 0.
                final String msg = saved == urls.size()
                        ? "已保存" + saved + "张图片到" + dir.getAbsolutePath()
                        : "已保存" + saved + "张图片,失败" + (urls.size() - saved) + "张";
                // The toast must be shown from a Looper thread, so it is posted to the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
