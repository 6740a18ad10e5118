package com.cytalor.cleanwater;

import android.os.Looper;

import com.cytalor.cleanwater.api.API;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ConfigServer;
import stubs.ScoreSites;

import static org.robolectric.Shadows.shadowOf;

/** Starts the two server stand-ins once per test JVM and points the app at them. */
public final class Servers {
    public static ConfigServer config;
    public static ScoreSites sites;
    public static String base;

    public static synchronized void start() throws Exception {
        if (config == null) {
            config = new ConfigServer();
            sites = new ScoreSites();
            base = config.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + sites.start());
            // The update check's fixed https address goes to the stand-in too, which refuses it.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", System.getProperty("http.proxyPort"));
        }
        API.gitee_ad = API.base_APP_url = base;
    }

    /** Runs the main looper until the condition holds (background threads post back), 10 s at most. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // The check follows each idle, so work posted back by background threads is seen at
            // once; the sleep gives those threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
