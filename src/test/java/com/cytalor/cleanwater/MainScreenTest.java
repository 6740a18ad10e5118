/*
 * Robolectric tests that drive MainActivity and the screens it opens. They cover the splash flow,
 * the tab set, the service rows, ad views and dialogs switched by cached flags, the update check
 * against a local HTTP server, back navigation and the tuner's microphone. Each test first calls
 * Servers.start, writes flags into the shared ACache and then builds a fresh screen to see what it
 * shows. Every MainActivity built through main() is kept so tearDown can pause, stop and destroy
 * it; screens built through open() are left running.
 */
package com.cytalor.cleanwater;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.cytalor.cleanwater.bean.AdBean;
import com.cytalor.cleanwater.gromore.ui.GromSplash;
import com.cytalor.cleanwater.gromore.uitools.AdSplashManager;
import com.cytalor.cleanwater.view.MainActivity;
import com.cytalor.cleanwater.view.SplashActivity;
import com.cytalor.cleanwater.view.activity.About;
import com.cytalor.cleanwater.view.activity.FeedBack;
import com.cytalor.cleanwater.view.activity.WebViewS;
import com.cytalor.cleanwater.view.fragment.Home;
import com.cytalor.cleanwater.widget.ACache;
import com.sun.net.httpserver.HttpServer;
import com.xuexiang.xupdate.XUpdate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, service screens, ads behind flags, update check, back navigation and the tuner tab's microphone. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Controllers built by main(), in build order; tearDown walks all of them.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();
    private ACache cache;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // Tests put flags here before building a screen, and read back values the app writes, such
        // as isload and SP_CSJ.
        cache = ACache.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : mains) {
            c.pause().stop().destroy(); // Home leaves EventBus and stops its microphone
        }
    }

    private static void idle() {
        // Runs every task already posted to the main looper without moving its clock, so fragment
        // transactions and posted view work are done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> main(Intent intent) {
        // setup takes the activity through create, start, resume and first layout; the controller
        // is recorded before idling so tearDown still reaches it if later work throws.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(c);
        idle();
        return c;
    }

    private static TabLayout tabs(Activity m) {
        return m.findViewById(R.id.main_tablayout);
    }

    private static Intent next(Activity from, Class<?> to) {
        // getNextStartedActivity takes the intent off the queue, so calls in a row check launches
        // in a row; if nothing was started it gives null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Class<T> k, Intent i) {
        // The controller is dropped here, so these activities are never paused or destroyed by the
        // test.
        return Robolectric.buildActivity(k, i).setup().get();
    }

    @Test
    public void splashFetchesConfigThenShowsAdBeforeMain() throws Exception {
        SplashActivity first = open(SplashActivity.class, null); // empty cache: no ad, main at once
        next(first, MainActivity.class);
        assertTrue(first.isFinishing());
        // The first splash's config request finishes in the background; the test goes on only once
        // both flags read "1", which the second splash and the five-tab bar below depend on.
        assertTrue(Servers.waitFor(() -> "1".equals(cache.getAsString("SP_CSJ")) && "1".equals(cache.getAsString("isload"))));
        SplashActivity second = open(SplashActivity.class, null);
        idle();
        // With the flags set, the second splash holds one child view in its container and has not
        // started anything yet.
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.splash_container)).getChildCount());
        assertNull(shadowOf(second).peekNextStartedActivity());
        // Only after the looper clock moves three seconds does the second splash go on to
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The main screen is built from the very intent the splash started.
        MainActivity m = main(next(second, MainActivity.class)).get();
        assertTrue(second.isFinishing());
        assertEquals(5, tabs(m).getTabCount());
        assertEquals("曲谱", tabs(m).getTabAt(1).getText());
        // an ad load that times out moves on to the main screen too, and only once
        SplashActivity third = open(SplashActivity.class, null);
        // Reaches the splash ad manager's private load callback by reflection and fires a timeout
        // directly, with no real ad request.
        AdSplashManager ads = ReflectionHelpers.getField(GromSplash.getInstance(third), "mAdSplashManager");
        ((GMSplashAdLoadCallback) ReflectionHelpers.getField(ads, "mLoadCallback")).onAdLoadTimeout();
        next(third, MainActivity.class);
        assertTrue(third.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // next() already took the first launch off the queue, so null here means the timeout did
        // not start MainActivity a second time.
        assertNull(shadowOf(third).peekNextStartedActivity());
    }

    @Test
    public void tabCountFollowsCachedIsload() {
        // Traced: null and "0" give four tabs with 节拍器 second; only "1" gives five tabs with 曲谱
        // second.
        String[] flag = {null, "0", "1"};
        String[] second = {"节拍器", "节拍器", "曲谱"};
        for (int i = 0; i < 3; i++) {
            // Each round writes the flag first, then builds a new MainActivity and reads its tab
            // bar.
            cache.put("isload", flag[i]);
            TabLayout t = tabs(main(null).get());
            // The flag value is the failure message, naming the round that broke.
            assertEquals(flag[i], i < 2 ? 4 : 5, t.getTabCount());
            assertEquals(second[i], t.getTabAt(1).getText());
        }
    }

    @Test
    public void serviceRowsOpenTheirScreens() {
        MainActivity m = main(null).get();
        // Tab index 3 holds the service rows; idling lets its views attach before they are
        // clicked.
        tabs(m).getTabAt(3).select();
        idle();
        int[] rows = {R.id.ser_hxcx, R.id.ser_lljl, R.id.ser_bzzz};
        // Page names line up with rows by index: the first row must load the chord page, the
        // second Agreement, the third conceal.
        String[] pages = {"chord", "Agreement", "conceal"};
        for (int i = 0; i < 3; i++) {
            m.findViewById(rows[i]).performClick();
            // The WebViewS built from the launch intent does the loading, so the check reads the
            // last URL its WebView was asked to load.
            WebViewS w = open(WebViewS.class, next(m, WebViewS.class));
            assertEquals("http://www.guitar-app.example/guitar/" + pages[i] + ".html",
                    shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        m.findViewById(R.id.ser_gy).performClick();
        About about = open(About.class, next(m, About.class));
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_v)).getText().toString()); // manifest versionName
        m.findViewById(R.id.ser_fk).performClick();
        FeedBack feed = open(FeedBack.class, next(m, FeedBack.class));
        // Submitting feedback must both show a toast and finish the screen.
        feed.findViewById(R.id.feed_submit).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.isFinishing());
    }

    @Test
    public void adsFollowTheirCachedFlags() throws Exception {
        // Runs first with all three flags "1", then with all "0", each time on a new MainActivity;
        // "1" expects exactly one ad view in each container and "0" expects none.
        for (String flag : new String[]{"1", "0"}) {
            for (String k : new String[]{"banner_CSJ", "CSJ_service", "TabScr_CSJ"}) {
                cache.put(k, flag);
            }
            MainActivity m = main(null).get();
            int ads = flag.equals("1") ? 1 : 0;
            assertEquals(ads, ((ViewGroup) m.findViewById(R.id.home_banner)).getChildCount());
            tabs(m).getTabAt(3).select();
            idle();
            // The service page's ad frame is only checked after its tab is selected and the looper
            // is idle.
            assertEquals(ads, ((ViewGroup) m.findViewById(R.id.ser_frame)).getChildCount());
            if (ads == 1) { // app_ad.json answers isload "1": success shows the interstitial
                // The class must be exactly Dialog, so AlertDialogs and other Dialog subclasses
                // shown meanwhile do not count.
                assertTrue(Servers.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                        .anyMatch(d -> d.getClass() == Dialog.class && d.isShowing())));
            }
        }
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        // A one-element array, so the server's handler lambda sees each new answer the test sets.
        String[] answer = {""};
        // Port 0 binds a free loopback port; the real port is read back to build the update URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] b = answer[0].getBytes();
            // Every path answers 200 with whatever answer text is current.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            MainActivity m = main(null).get(); // registers OKHttpUpdateHttpService
            String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/update.json";
            answer[0] = "{\"versionCode\":1,\"versionName\":\"1.0\"}"; // the installed one
            XUpdate.newBuild(m).updateUrl(url).update();
            // A log line under the XUpdate tag starting with the URL shows the first check has
            // run, so the null-dialog assertion below is not made too early.
            assertTrue(Servers.waitFor(() -> ShadowLog.getLogsForTag("XUpdate").stream()
                    .anyMatch(l -> l.msg.startsWith(url))));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            answer[0] = "{\"versionCode\":2,\"versionName\":\"1.1\"}";
            XUpdate.newBuild(m).updateUrl(url).update();
            // versionCode 2 is above the installed 1, so this check must end in an update dialog.
            assertTrue(Servers.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            assertEquals("New version 1.1", shadowOf(d).getTitle().toString());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            s.stop(0);
        }
    }

    @Test
    public void successChoosesTheAdDialog() {
        // With TabScr_CSJ "0", an answer whose isload is "1" must not open the interstitial.
        cache.put("TabScr_CSJ", "0");
        MainActivity m = main(null).get();
        // Dialogs shown during startup are counted first, so only dialogs opened by the success
        // calls below can change the total.
        int shown = ShadowDialog.getShownDialogs().size();
        // isload null: no dialog.
        m.success(bean(null, "com.example.tabs"));
        m.success(bean("0", m.getPackageName())); // installed: no dialog
        m.success(bean("1", "com.example.tabs")); // TabScr_CSJ "0": no interstitial
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // isload "0" with a package that is not installed is the one case here that shows a
        // dialog, the one with the download button.
        m.success(bean("0", "com.example.tabs"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.ad_diao_download));
    }

    /**
     * Builds the answer that success() receives; its image URL sits under Servers.base.
     */
    private static AdBean bean(String isload, String pack) {
        AdBean b = new AdBean();
        b.setIsload(isload);
        b.setPack_name(pack);
        b.setPack_img(Servers.base + "ad.png");
        return b;
    }

    @Test
    public void backFinishesScreensAndMainSurvivesReturn() {
        ActivityController<MainActivity> c = main(null);
        // WebViewS is opened with extra type "1"; About and FeedBack get no intent.
        Intent web = new Intent().putExtra("type", "1");
        for (Class<? extends Activity> k : List.of(About.class, FeedBack.class, WebViewS.class)) {
            // Main is paused and stopped first, as when another screen covers it.
            c.pause().stop();
            Activity a = open(k, k == WebViewS.class ? web : null);
            a.onBackPressed();
            assertTrue(k.getName(), a.isFinishing());
            c.restart().resume(); // Home.onStart runs again
        }
        Home home = (Home) c.get().getSupportFragmentManager().getFragments().get(0);
        // After three round trips, the first fragment in the manager must still be subscribed to
        // EventBus.
        assertTrue(EventBus.getDefault().isRegistered(home));
    }

    @Test
    public void leavingTunerStopsMicAndReturningRestartsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A copy-on-write list, since the source provider and the test's polling may touch it from
        // different threads.
        CopyOnWriteArrayList<AudioRecord> mics = new CopyOnWriteArrayList<>();
        ShadowAudioRecord.AudioRecordSource quiet = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                try {
                    Thread.sleep(20); // silence at about the real rate
                } catch (InterruptedException e) {
                    // Returning -1 on interrupt lets an interrupted reading loop see an error
                    // instead of sleeping on.
                    return -1;
                }
                // Reports n bytes read without writing into b.
                return n;
            }
        };
        ShadowAudioRecord.setSourceProvider(r -> {
            // addIfAbsent keeps one entry per AudioRecord even if the provider is asked again for
            // the same record.
            mics.addIfAbsent(r);
            return quiet;
        });
        MainActivity m = main(null).get();
        // The microphone starts with no tap; the test waits until the first AudioRecord has been
        // handed a source.
        assertTrue(Servers.waitFor(() -> !mics.isEmpty()));
        AudioRecord first = mics.get(0);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, first.getRecordingState());
        tabs(m).getTabAt(1).select(); // MessageEvent(2)
        idle();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState()); // released by dispatcher.stop()
        tabs(m).getTabAt(0).select(); // MessageEvent(1)
        // Returning to the first tab must open a different AudioRecord and have it recording,
        // since the first one was released.
        assertTrue(Servers.waitFor(() -> mics.stream()
                .anyMatch(r -> r != first && r.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)));
    }
}
