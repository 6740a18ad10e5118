/*
 * Robolectric tests for the metronome and drum machine pages. Each test opens MainActivity,
 * selects a page by its tab title, presses its views, and reads back labels, toasts, and the
 * fragment's private soundPool and thread fields through reflection. Plays are counted from the
 * shadow SoundPool's record, and lit metronome cells are caught by an adapter observer, so timing
 * is checked by counts rather than clocks. Beat threads run for real: tests wait on conditions,
 * press stop, then join the thread before their final asserts. The last test checks that every
 * drum pattern call builds a new list.
 */
package com.cytalor.cleanwater;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytalor.cleanwater.bean.AcousticBean;
import com.cytalor.cleanwater.datasource.DrummerDatas;
import com.cytalor.cleanwater.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The metronome and drum machine tabs of MainActivity, driven by their buttons and pickers. */
@RunWith(RobolectricTestRunner.class)
public class RhythmTest {
    /**
     * Kept so tests can pause, stop and destroy the activity and check that beat threads end with
     * it.
     */
    private ActivityController<MainActivity> app;

    /** Starts MainActivity against the stand-ins and selects the tab with this title. */
    private Fragment tab(String title) throws Exception {
        Servers.start();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        // Each tab whose title matches is selected in turn, so the last match wins; if none
        // matches, nothing is selected and the page already shown is returned.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The selected page is a fragment whose user-visible hint is set and that is resumed;
            // the first such fragment is returned.
            if (f.getUserVisibleHint() && f.isResumed()) {
                return f;
            }
        }
        throw new AssertionError(title);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idling after the click runs whatever the click posted, so texts and toasts are current
        // for the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row reading label in the picker dialog that is showing, then OK. */
    private static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Taps the row with the label, then the platform OK button; findViewsWithText matches
        // views whose text contains the string, ignoring case, and only the first match is
        // clicked.
        for (String text : new String[]{label, dialog.getContext().getString(android.R.string.ok)}) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int plays(Fragment f, int res) {
        // soundPool is a private field read by reflection; the shadow keeps each play keyed by
        // resource id.
        SoundPool pool = ReflectionHelpers.getField(f, "soundPool");
        return shadowOf(pool).getResourcePlaybacks(res).size();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The beat thread has ended after stop. */
    private static void stopped(Fragment f) throws InterruptedException {
        // Joins for at most two seconds; a thread still alive after that fails the test.
        Thread beats = ReflectionHelpers.getField(f, "thread");
        beats.join(2000);
        assertFalse(beats.isAlive());
        // Idling delivers the UI updates the last beats posted before the thread ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At each cell change: the cell if lit, and accents so far (read now: a relayout swaps cell views). */
    private static List<String> watch(Fragment metro) {
        List<String> lit = new ArrayList<>();
        RecyclerView cells = metro.getView().findViewById(R.id.metron_recyclew);
        cells.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // Only the first changed position is read; a cell with the diao_blue background
                // counts as lit, anything else as unlit.
                View cell = cells.findViewHolderForLayoutPosition(start).itemView;
                boolean blue = shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.diao_blue;
                // Each entry is the lit cell or "unlit", a slash, then the meter_def plays so far;
                // for example "3/1" is cell 3 lit in the first bar.
                lit.add((blue ? start : "unlit") + "/" + plays(metro, R.raw.meter_def));
            }
        });
        return lit;
    }

    /** Starts at the seek bar's fastest BPM (250 ms a beat). */
    private static List<String> start(Fragment metro) {
        ((SeekBar) metro.getView().findViewById(R.id.metron_seek)).setProgress(240);
        // Progress maps one to one onto the shown BPM.
        assertEquals("240", text(metro, R.id.metron_bpm_text));
        // The observer is attached before start so the first beat's changes are caught.
        List<String> lit = watch(metro);
        click(metro, R.id.metron_start);
        return lit;
    }

    @Test
    public void metronomePlaysAndLightsBeats() throws Exception {
        Fragment metro = tab("节拍器");
        List<String> lit = start(metro);
        // 26 entries are 13 beats at two notifications each, past two full bars of six.
        assertTrue(Servers.waitFor(() -> lit.size() >= 26));
        click(metro, R.id.metron_stop);
        int seen = lit.size();
        stopped(metro);
        // A beat already under way when stop is pressed may still add its pair of entries, so at
        // most two more appear.
        assertTrue(lit.size() <= seen + 2);
        // beat b lights its cell (notified twice), six beats a bar; beat 0 plays the accent (box ticked)
        int beats = lit.size() / 2;
        for (int j = 0; j < lit.size(); j++) {
            // Entry j belongs to beat j/2, lighting cell j/2 mod 6, in bar j/12+1; for example
            // j=13 is beat 6, cell 0, with 2 accents played by then.
            assertEquals(j / 2 % 6 + "/" + (j / 12 + 1), lit.get(j));
        }
        // One accent per started bar, (beats+5)/6 rounding up, and meter_start for the rest; for
        // 14 beats that is 3 accents and 11 plain plays.
        assertEquals(beats - (beats + 5) / 6, plays(metro, R.raw.meter_start));
    }

    /** The k for which each drum sound played as often as in the first k steps. */
    private static int drumSteps(Fragment drum, List<AcousticBean> steps) {
        int[] sounds = {R.raw.drum_1, R.raw.drum_2, R.raw.drum_3, R.raw.drum_4, R.raw.drum_5};
        int[] got = new int[5], want = new int[5];
        for (int i = 0; i < 5; i++) {
            // How often each of the five drum sounds has played so far.
            got[i] = plays(drum, sounds[i]);
        }
        // Replays the pattern from its start, cycling through it; the bound of 16 times the total
        // plays keeps the search finite when the counts match no prefix.
        for (int k = 0; k <= 16 * Arrays.stream(got).sum(); k++) {
            // The check comes before step k is added, so k=0 matches when nothing has played, and
            // the smallest matching k is returned.
            if (Arrays.equals(want, got)) {
                return k;
            }
            AcousticBean b = steps.get(k % steps.size());
            // hat 1, 2: drum_1, drum_2; snare 1, 2: drum_3, drum_4; kick 1: drum_5
            if (b.getState1() > 0) want[b.getState1() - 1]++;
            if (b.getState2() > 0) want[b.getState2() + 1]++;
            if (b.getState3() > 0) want[b.getState3() + 3]++;
        }
        throw new AssertionError(Arrays.toString(got));
    }

    @Test
    public void drummerPlaysPickedPattern() throws Exception {
        Fragment drum = tab("鼓声器");
        click(drum, R.id.drummer_prein);
        pick("迪斯科1");
        // The button label takes the picked pattern's name.
        assertEquals("迪斯科1", text(drum, R.id.drummer_prein));
        List<AcousticBean> disco1 = DrummerDatas.getInstance().Disco1();
        ((EditText) drum.getView().findViewById(R.id.drummer_edit)).setText("240");
        click(drum, R.id.drummer_stop); // a stop while idle does not block the next start
        click(drum, R.id.drummer_start);
        // at every look, each drum sound has played as often as in the pattern's first k steps
        assertTrue(Servers.waitFor(() -> drumSteps(drum, disco1) > 20));
        click(drum, R.id.drummer_stop);
        int k = drumSteps(drum, disco1);
        stopped(drum);
        // After the thread has ended, at most two more steps have sounded beyond the count taken
        // at stop.
        assertTrue(drumSteps(drum, disco1) <= k + 2);
    }

    /** Runs the action and checks that it showed this toast. */
    private static void toasts(String toast, Runnable action) {
        // Clearing earlier toasts makes a missing toast read as null and fail, instead of passing
        // on an old one.
        ShadowToast.reset();
        action.run();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beatCountBoundsAndRunningRefusals() throws Exception {
        Fragment metro = tab("节拍器");
        // The count starts at 6: the first add shows 7, and the loop ends at 12.
        for (int i = 7; i <= 12; i++) {
            click(metro, R.id.ic_metron_add);
            assertEquals(i + "/拍", text(metro, R.id.ic_metron_text));
        }
        // A 13th add is refused with a toast and the count stays at 12.
        toasts("节拍已达最大化", () -> click(metro, R.id.ic_metron_add));
        assertEquals("12/拍", text(metro, R.id.ic_metron_text));
        // a bar of 12 beats plays up to its last cell
        List<String> lit = start(metro);
        // "11/1" is cell 11 lit in the first bar, so all twelve cells are reached before a second
        // accent.
        assertTrue(Servers.waitFor(() -> lit.contains("11/1")));
        // while running: beat count and sound are refused
        toasts("请停止重新然后设置拍数", () -> click(metro, R.id.ic_metron_add));
        // The subtract button answers with the sound-source message; the test pins that text.
        toasts("请先停止..重新设置声源", () -> click(metro, R.id.ic_metron_sub));
        assertEquals("12/拍", text(metro, R.id.ic_metron_text));
        toasts("请先停止..重新设置声源", () -> {
            click(metro, R.id.metron_audio);
            pick("声源2");
        });
        // The refused pick leaves the first sound source in place.
        assertEquals("声源1", text(metro, R.id.metron_audio));
        // once stopped they act again
        click(metro, R.id.metron_stop);
        stopped(metro);
        click(metro, R.id.metron_audio);
        pick("声源2");
        assertEquals("声源2", text(metro, R.id.metron_audio));
        // Back down from 12 to 1 one step at a time; one more subtract is then refused.
        for (int i = 11; i >= 1; i--) {
            click(metro, R.id.ic_metron_sub);
            assertEquals(i + "/拍", text(metro, R.id.ic_metron_text));
        }
        toasts("节拍已达最小化", () -> click(metro, R.id.ic_metron_sub));
        assertEquals("1/拍", text(metro, R.id.ic_metron_text));
    }

    @Test
    public void drummerRefusesNoTempoAndStopsWithTheScreen() throws Exception {
        Fragment drum = tab("鼓声器");
        EditText bpm = drum.getView().findViewById(R.id.drummer_edit);
        // Both an empty field and "0" are refused before any thread is made, so the thread field
        // stays null.
        for (String no : new String[]{"", "0"}) {
            bpm.setText(no);
            toasts("请输入大于0的节拍", () -> click(drum, R.id.drummer_start));
            assertNull(ReflectionHelpers.getField(drum, "thread"));
        }
        bpm.setText("240");
        click(drum, R.id.drummer_start);
        assertTrue(Servers.waitFor(() -> plays(drum, R.raw.drum_5) > 0));
        // Destroying the activity without pressing stop must end the drum thread; stopped then
        // joins it.
        app.pause().stop().destroy();
        stopped(drum);
    }

    @Test
    public void metronomeRefusesZeroRestartsCleanAndStopsWithTheScreen() throws Exception {
        Fragment metro = tab("节拍器");
        ((SeekBar) metro.getView().findViewById(R.id.metron_seek)).setProgress(0);
        // Progress 0 gives BPM 0, which start refuses.
        toasts("节拍不能为0", () -> click(metro, R.id.metron_start));
        start(metro);
        // The thread of the first run, taken before stop.
        Thread first = ReflectionHelpers.getField(metro, "thread");
        click(metro, R.id.metron_stop);
        click(metro, R.id.metron_start); // within the same beat: the first thread ends
        first.join(2000);
        assertFalse(first.isAlive());
        // The second start made a new thread rather than reusing the first.
        assertNotSame(first, ReflectionHelpers.getField(metro, "thread"));
        app.pause().stop().destroy();
        stopped(metro);
    }

    @Test
    public void drumPatternsAreTenDistinctFreshLists() {
        DrummerDatas d = DrummerDatas.getInstance();
        List<String> seen = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            // The same ten pattern calls, made again in round two.
            List<List<AcousticBean>> all = List.of(d.prevalent1(), d.prevalent2(), d.prevalent3(), d.prevalent4(),
                    d.prevalent5(), d.prevalent6(), d.Putke1(), d.Putke2(), d.Disco1(), d.Disco2());
            for (List<AcousticBean> steps : all) {
                StringBuilder b = new StringBuilder();
                for (AcousticBean s : steps) {
                    // Each step becomes three digits, for example states 1, 0, 1 give "101"; a
                    // pattern's key is all its steps joined.
                    b.append(s.getState1()).append(s.getState2()).append(s.getState3());
                }
                assertFalse(steps.isEmpty());
                // In round 0 every key must be new, so the ten patterns differ; in round 1 every
                // key must already be seen, so each call rebuilds the same content.
                assertEquals(round == 0, !seen.contains(b.toString()));
                seen.add(b.toString());
                // Drummer clears the list it leaves: the next call must not hand back the same one
                steps.clear();
            }
        }
    }
}
