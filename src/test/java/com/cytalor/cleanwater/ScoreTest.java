/*
 * Robolectric tests for the score list, search, the score viewer, and the scraping and config code
 * under them. setUp calls Servers.start before each test. Static switches on Servers.config and
 * ScoreSites are changed inside single tests and put back in finally blocks, so later tests see
 * the defaults. Screen tests open activities with the same extras the app sends, wait for
 * background loads with await, and read private fields such as soundPool, stop and metstop by
 * reflection. The viewer's metronome and drum machine run on real threads, so their checks allow a
 * beat in flight and compare counts across real sleeps.
 */
package com.cytalor.cleanwater;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytalor.cleanwater.bean.MusicBean;
import com.cytalor.cleanwater.presenter.ADload;
import com.cytalor.cleanwater.presenter.ADloadImpl;
import com.cytalor.cleanwater.presenter.IsloadImpl;
import com.cytalor.cleanwater.presenter.Yuesir.Detailed;
import com.cytalor.cleanwater.presenter.Yuesir.DetailedImpl;
import com.cytalor.cleanwater.presenter.Yuesir.Yuesir;
import com.cytalor.cleanwater.presenter.Yuesir.YuesirHomeImpl;
import com.cytalor.cleanwater.presenter.Yuesir.YuesirImpl;
import com.cytalor.cleanwater.view.MainActivity;
import com.cytalor.cleanwater.view.activity.LoadMusicScore;
import com.cytalor.cleanwater.view.activity.SerchActivity;
import com.cytalor.cleanwater.view.fragment.MusicScore;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.AutoPollRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ScoreSites;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The score list, search and viewer against the site stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    /**
     * The song page used to open the viewer and expected as the search hit's url; the image and
     * file names checked below carry its number 3.
     */
    private static final String SONG3 = "http://www.haijt.com/pu/3";

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Fails the test unless Servers.waitFor reports the condition met.
        assertTrue(Servers.waitFor(done));
    }

    private static void idle(int ms) {
        // Moves the main looper clock forward by ms, running the tasks due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads a text view in a row that has been bound; an unbound row gives a null holder and
        // throws.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** MainActivity (cached isload "1") on its 曲谱 tab. */
    private static MusicScore scoreTab() {
        // isload "1" is needed for the score tab to exist at index 1.
        ACache.get(getApplication()).put("isload", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout.Tab tab = ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1);
        assertEquals("曲谱", tab.getText());
        tab.select();
        // Found by type, not by visibility, so the fragment is returned even before its list has
        // loaded.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicScore) {
                return (MusicScore) f;
            }
        }
        throw new AssertionError("no MusicScore page");
    }

    /**
     * Controller of the last viewer opened, kept so a test can destroy it.
     */
    private ActivityController<LoadMusicScore> opened;

    /** The viewer as a row tap opens it, pages listed. */
    private LoadMusicScore viewer() throws Exception {
        // The same extras a tapped list row sends: the song url and state "2".
        Intent tap = new Intent(getApplication(), LoadMusicScore.class).putExtra("url", SONG3).putExtra("state", "2");
        opened = Robolectric.buildActivity(LoadMusicScore.class, tap).setup();
        LoadMusicScore viewer = opened.get();
        RecyclerView pages = viewer.findViewById(R.id.autorecyclerview);
        // The page list gets its adapter only once the pages have loaded; this song has two.
        await(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getItemCount());
        return viewer;
    }

    private static View inDialog(int id) {
        // Always reads the latest dialog, so views must be looked up before another dialog opens.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static int played(LoadMusicScore viewer, int raw) {
        SoundPool pool = ReflectionHelpers.getField(viewer, "soundPool");
        return shadowOf(pool).getResourcePlaybacks(raw).size();
    }

    @Test
    public void scoreListAndSearch() throws Exception {
        MusicScore score = scoreTab();
        RecyclerView list = score.getView().findViewById(R.id.recyclerview);
        // Row 3 bound means all four rows are on screen.
        await(() -> list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("2", text(list, 1, R.id.serch_pahe));
        assertEquals("茉莉花", text(list, 1, R.id.serch_name));
        assertEquals("民歌", text(list, 1, R.id.serch_jq));

        score.getView().findViewById(R.id.music_serch).performClick();
        shadowOf(getMainLooper()).idle();
        // The search box is the fragment tagged SearchFragment; child 0 is the text field and
        // child 1 the button.
        ViewGroup box = (ViewGroup) score.getFragmentManager().findFragmentByTag("SearchFragment").getView();
        ((EditText) box.getChildAt(0)).setText("Green");
        box.getChildAt(1).performClick();
        Intent search = shadowOf(score.getActivity()).getNextStartedActivity();
        assertEquals(SerchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Green", search.getStringExtra("serch_pwd"));
        // state "2" is carried unchanged from list to search to viewer.
        assertEquals("2", search.getStringExtra("state"));

        SerchActivity results = Robolectric.buildActivity(SerchActivity.class, search).setup().get();
        RecyclerView found = results.findViewById(R.id.serch_recycler);
        await(() -> found.findViewHolderForAdapterPosition(0) != null);
        // Exactly one hit for this query.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Greensleeves", text(found, 0, R.id.serch_name));
        // The row's serch_liner view takes the tap, not the whole item.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.serch_liner).performClick();
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(LoadMusicScore.class.getName(), open.getComponent().getClassName());
        assertEquals(SONG3, open.getStringExtra("url"));
        assertEquals("2", open.getStringExtra("state"));
    }

    @Test
    public void viewerPagesAndAutoScroll() throws Exception {
        LoadMusicScore viewer = viewer();
        AutoPollRecyclerView pages = viewer.findViewById(R.id.autorecyclerview);
        viewer.findViewById(R.id.load_gd).performClick();
        Dialog speed = ShadowDialog.getLatestDialog();
        // The speed dialog opens at 9.
        assertEquals("9", ((TextView) inDialog(R.id.progress_sp_text)).getText().toString());
        inDialog(R.id.progress_start).performClick();
        assertFalse(speed.isShowing());
        // 2 pages plus 30 copies of both pages: 62 items after one start.
        assertEquals(2 + 30 * 2, pages.getAdapter().getItemCount());
        // A nonzero offset shows auto-scroll has moved the list.
        await(() -> pages.computeVerticalScrollOffset() > 0);
        viewer.findViewById(R.id.load_gd).performClick(); // each start adds the pages 30 times, no more
        inDialog(R.id.progress_start).performClick();
        // After the second start: 62 + 60 = 122 items.
        assertEquals(2 + 2 * 30 * 2, pages.getAdapter().getItemCount());

        viewer.findViewById(R.id.load_gd).performClick();
        inDialog(R.id.progress_fin).performClick();
        // 100 ms lets the finish take effect; the offset must then hold through 500 ms more.
        idle(100);
        int at = pages.computeVerticalScrollOffset();
        idle(500);
        assertEquals(at, pages.computeVerticalScrollOffset());
    }

    @Test
    public void viewerMetronome() throws Exception {
        LoadMusicScore viewer = viewer();
        viewer.findViewById(R.id.load_jp).performClick();
        inDialog(R.id.metdr_stop).performClick(); // a stop while idle does not block the next start
        ((SeekBar) inDialog(R.id.metdr_seek)).setProgress(0);
        inDialog(R.id.metdr_start).performClick();
        assertEquals("节拍不能为0", ShadowToast.getTextOfLatestToast());
        ((SeekBar) inDialog(R.id.metdr_seek)).setProgress(240);
        assertEquals("240", ((TextView) inDialog(R.id.metdr_text)).getText().toString());
        ((Spinner) inDialog(R.id.metdr_spinner)).setSelection(2);
        inDialog(R.id.metdr_start).performClick();
        // soundPool is made on start, so it is checked for null before counting; four plain beats
        // are two full bars.
        await(() -> ReflectionHelpers.getField(viewer, "soundPool") != null && played(viewer, R.raw.meter_start) >= 4);
        // bars of three: each accent (meter_def) is followed by two plain beats (meter_start)
        int accents = played(viewer, R.raw.meter_def), beats = played(viewer, R.raw.meter_start);
        // With a accents, plain beats must lie between 2a-2 and 2a, since the last bar may have
        // just begun; for example a=3 allows 4 to 6.
        assertTrue(accents + " accents, " + beats + " beats", beats >= 2 * accents - 2 && beats <= 2 * accents);

        inDialog(R.id.metdr_stop).performClick();
        // Counting waits until metstop reads false.
        await(() -> !(Boolean) ReflectionHelpers.getField(viewer, "metstop"));
        idle(100);
        int all = played(viewer, R.raw.meter_def) + played(viewer, R.raw.meter_start);
        // A real sleep, since the beat thread runs on wall time; no play may be added meanwhile.
        Thread.sleep(600);
        idle(100);
        assertEquals(all, played(viewer, R.raw.meter_def) + played(viewer, R.raw.meter_start));
    }

    @Test
    public void viewerDrumMachine() throws Exception {
        LoadMusicScore viewer = viewer();
        viewer.findViewById(R.id.load_gsq).performClick();
        // The step grid in machin_re5 has 16 steps.
        assertEquals(16, ((RecyclerView) inDialog(R.id.machin_re5)).getAdapter().getItemCount());
        inDialog(R.id.mac_gsq_start).performClick();
        inDialog(R.id.mac_gsq_start).performClick(); // refused: one stop ends the one drum thread
        // The third kick falls on step 10 of the first cycle.
        await(() -> played(viewer, R.raw.stortromme) >= 3);
        inDialog(R.id.mac_gsq_stop).performClick();
        // Counting waits until the stop field reads false.
        await(() -> !(Boolean) ReflectionHelpers.getField(viewer, "stop"));
        idle(100);
        // Counts at stop, read after idling so posted plays are in.
        int[] heard = {played(viewer, R.raw.hihat), played(viewer, R.raw.lilletromme), played(viewer, R.raw.stortromme)};
        // the Acoustic pattern played step by step: hi-hat, snare, kick
        String[] pattern = {"x.x.x.x.x.x.x.x.", "....x.......x...", "x.......x.x....."};
        int[] steps = new int[3];
        boolean prefix = false;
        // Adds one step at a time until the running totals equal what was heard; for example after
        // five steps the totals are hi-hat 3, snare 1, kick 1.
        for (int n = 0; n < 1000 && !prefix; n++) {
            for (int v = 0; v < 3; v++) {
                steps[v] += pattern[v].charAt(n % 16) == 'x' ? 1 : 0;
            }
            prefix = Arrays.equals(steps, heard);
        }
        assertTrue(Arrays.toString(heard), prefix);
        Thread.sleep(500);
        idle(100);
        // Hi-hat plus kick must not grow after stop; the snare is left out of this sum.
        assertEquals(heard[0] + heard[2], played(viewer, R.raw.hihat) + played(viewer, R.raw.stortromme));
        // closing the viewer ends a running drum thread
        inDialog(R.id.mac_gsq_start).performClick();
        await(() -> played(viewer, R.raw.hihat) > 0);
        // The activity is destroyed with no stop pressed.
        opened.pause().stop().destroy();
        // 300 ms for a hit already in flight, then 500 ms in which none may follow.
        Thread.sleep(300);
        idle(100);
        int last = played(viewer, R.raw.hihat);
        Thread.sleep(500);
        idle(100);
        assertEquals(last, played(viewer, R.raw.hihat));
    }

    @Test
    public void viewerDownload() throws Exception {
        LoadMusicScore viewer = viewer();
        // Granted up front so no permission prompt holds the download.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.load_down_img).performClick();
        // The first tap answers with this toast; the saved-files toast comes later.
        assertTrue(ShadowToast.showedToast("获取成功,重新点击下载按钮"));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        await(() -> ShadowToast.showedToast("已保存2张图片到" + dir.getAbsolutePath()));
        String[] names = dir.list();
        // Sorted so the names compare in page order, whatever order the directory lists them in.
        Arrays.sort(names);
        assertEquals(2, names.length);
        // Each name ends in the song number and its page, 3-1 and 3-2.
        assertTrue(names[0] + " " + names[1], names[0].endsWith("_3-1.png") && names[1].endsWith("_3-2.png"));
    }

    @Test
    public void loadFailures() throws Exception {
        // Saved so finally can put it back.
        String port = System.getProperty("http.proxyPort");
        // Binding a free loopback port and closing it at once leaves a port nothing listens on, so
        // requests sent through that proxy port fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        try {
            MusicScore score = scoreTab();
            // The loading dialog is up right after the tab opens.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The failure toast, then the dismissed dialog, mark the failed list load.
            await(() -> "曲谱加载失败.请检查网络后在尝试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
            // a search with no list loaded goes to the home list's site
            score.getView().findViewById(R.id.music_serch).performClick();
            shadowOf(getMainLooper()).idle();
            ViewGroup box = (ViewGroup) score.getFragmentManager().findFragmentByTag("SearchFragment").getView();
            // Search is pressed with the box left empty.
            box.getChildAt(1).performClick();
            assertEquals("2", shadowOf(score.getActivity()).getNextStartedActivity().getStringExtra("state"));
            // callbacks that come after the fragment has left its activity are dropped
            new MusicScore().success(Arrays.asList(), Arrays.asList());
            new MusicScore().error("late");
            // the viewer's auto-scroll start with no pages loaded
            Intent tap = new Intent(getApplication(), LoadMusicScore.class).putExtra("url", SONG3).putExtra("state", "2");
            LoadMusicScore viewer = Robolectric.buildActivity(LoadMusicScore.class, tap).setup().get();
            viewer.findViewById(R.id.load_gd).performClick();
            inDialog(R.id.progress_start).performClick();
            // With no pages, start leaves the page list without an adapter.
            assertNull(((RecyclerView) viewer.findViewById(R.id.autorecyclerview)).getAdapter());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void scraperFilters() throws Exception {
        // Slot 0 gets the scraped songs, slot 1 the page images.
        List<MusicBean>[] got = new List[2];
        new YuesirImpl(getApplication(), new Yuesir() {
            public void success(List<MusicBean> beans, List<String> pages) {
                got[0] = beans;
            }

            public void error(String msg) {
            }
        }).Getdata("");
        await(() -> got[0] != null);
        // four songs listed twice (plain and GTP); the GTP ones and the one without lyrics go
        assertEquals(3, got[0].size());
        assertEquals("Greensleeves 吉他谱", got[0].get(2).getName());
        assertEquals("Alas my love you do me wrong", got[0].get(2).getTitle());
        assertEquals("http://www.yuesir.com/ipu/3.html", got[0].get(2).getUrl());

        // filler is static; set to 40, haijt must still return only 30 items, and finally resets
        // it to 0 for other tests.
        ScoreSites.filler = 40;
        try {
            assertEquals(30, new YuesirHomeImpl(getApplication(), null).haijt().size());
        } finally {
            ScoreSites.filler = 0;
        }

        new DetailedImpl(getApplication(), new Detailed() {
            public void success(List<String> imgs) {
                // A raw cast so the String list fits the array's slot.
                got[1] = (List) imgs;
            }

            public void error(String msg) {
            }
        }).onload(SONG3);
        await(() -> got[1] != null);
        // Two page images, in page order.
        assertEquals(Arrays.asList("http://www.haijt.com/img/3-1.png", "http://www.haijt.com/img/3-2.png"), got[1]);
    }

    @Test
    public void configFailureAndCacheMisses() throws Exception {
        ACache cache = ACache.get(getApplication());
        // Nothing is cached under this key before the test puts it.
        assertNull(cache.getAsString("CSJ_download"));
        cache.put("CSJ_download", "1");
        String[] error = new String[1];
        ADload view = new ADload() {
            public void success(JsonObject o) {
            }

            public void error(String msg) {
                error[0] = msg;
            }
        };
        // a field missing from the answer removes its cached value
        String was = Servers.config.adload.remove("CSJ_download");
        try {
            new ADloadImpl(getApplication(), view).GetAD(getApplication());
            // The missing field clears its key, while a field still in the answer, SP_CSJ, is
            // stored.
            await(() -> cache.getAsString("CSJ_download") == null);
            assertEquals("1", cache.getAsString("SP_CSJ"));
        } finally {
            Servers.config.adload.put("CSJ_download", was);
        }

        cache.put("isload", "1");
        // With failing set, the calls below expect an HTTP 500 answer.
        Servers.config.failing = true;
        try {
            new IsloadImpl(getApplication(), null).release();
            // A failed release call sets isload to "0", which gives four tabs on the next start.
            await(() -> "0".equals(cache.getAsString("isload")));
            new ADloadImpl(getApplication(), view).GetAD(getApplication());
            await(() -> error[0] != null);
            // The error text carries the status code.
            assertEquals("HTTP 500", error[0]);
        } finally {
            Servers.config.failing = false;
        }
    }
}
