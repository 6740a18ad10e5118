package com.cytalor.cleanwater.widget;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small string store kept as files, one per key, under the app's cache folder (ACache).
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        // Lives under getCacheDir, which the system may clear when storage runs low, so a stored
        // key can later read as null.
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /** A null value (a field missing from a response) removes the key. */
    public void put(String key, String value) {
        // The key is used as the file name, so it must be a valid name with no '/'.
        File file = new File(dir, key);
        if (value == null) {
            file.delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored value, or null when the key was never stored. */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // A read error returns null, the same as a key that was never stored.
            return null;
        }
    }
}
