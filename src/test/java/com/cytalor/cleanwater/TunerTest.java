package com.cytalor.cleanwater;

import android.Manifest;
import android.graphics.Color;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;
import android.widget.TextView;

import com.cytalor.cleanwater.utlis.Note;
import com.cytalor.cleanwater.view.MainActivity;
import com.cytalor.cleanwater.view.fragment.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tuner tab (Home) hearing made tones on the emulated microphone, and Note's rules. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {
    /**
     * The six string buttons; hear() checks that exactly one of them is lit.
     */
    private static final int[] STRINGS = {R.id.home_D, R.id.home_G, R.id.home_A, R.id.home_B, R.id.home_E1, R.id.home_E2};
    /**
     * Volatile because the AudioRecord reader thread reads it while the test thread changes it.
     */
    private volatile float tone; // Hz played into the microphone, 0 = silence
    private ActivityController<MainActivity> app;

    /** Starts the app's main screen with the microphone allowed; the tuner tab listens at once. */
    private MainActivity tuner() throws Exception {
        Servers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every AudioRecord created after this reads the synthetic sine below instead of a device.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // 1e9 / (22050 samples × 2 bytes) ≈ 22676 ns per byte; a 2048-byte read parks
                // about 46 ms.
                LockSupport.parkNanos(len * 22_676L); // a microphone's pace: 16-bit mono at 22050 Hz
                // A trailing odd byte is left unwritten; n counts samples across reads, so the
                // wave's phase runs on without a jump.
                for (int i = off; i + 1 < off + len; i += 2, n++) {
                    // Amplitude 8000 of the 32767 a 16-bit sample allows.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * tone * n / 22050));
                    // Low byte first: the stream is little-endian 16-bit PCM.
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                return len;
            }
        });
        app = Robolectric.buildActivity(MainActivity.class).setup();
        return app.get();
    }

    /** Plays hz until the hint starts with hint and string is the only lit one. */
    private void hear(MainActivity a, float hz, String hint, int string) throws Exception {
        tone = hz;
        TextView point = a.findViewById(R.id.home_text_point);
        // The wait's result is ignored; the assertion below reports the hint and the tone when it
        // timed out.
        Servers.waitFor(() -> point.getText().toString().startsWith(hint) && lit(a, string));
        assertTrue(point.getText() + " " + hz, point.getText().toString().startsWith(hint));
        for (int id : STRINGS) {
            assertEquals(id == string, lit(a, id));
        }
    }

    /**
     * A string counts as lit only when its label is drawn in white.
     */
    private static boolean lit(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor() == Color.WHITE;
    }

    /**
     * Gives null when no Home fragment is attached.
     */
    private static Home home(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Home) {
                return (Home) f;
            }
        }
        return null;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void stop() {
        if (app != null) {
            app.pause().stop().destroy(); // ends the dispatcher thread
        }
    }

    @Test
    public void autoModeLightsTheHeardStringAndHints() throws Exception {
        MainActivity a = tuner();
        a.findViewById(R.id.home_switch).performClick();
        hear(a, 111f, "松动和铉", R.id.home_A); // sharp A2: loosen, in red
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.home_text_point)).getCurrentTextColor());
        assertEquals("A:110.0  hz", text(a, R.id.home_chord_hz));
        hear(a, 82.41f, "完美", R.id.home_E1); // low E in tune: green, and the chime
        assertEquals(Color.GREEN, ((TextView) a.findViewById(R.id.home_hz)).getCurrentTextColor());
        // Reads the private field soundPool by name, so renaming that field breaks this line.
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(home(a), "soundPool")).wasResourcePlayed(R.raw.chord_audio));
        hear(a, 326f, "拧紧和铉", R.id.home_E2); // flat high E (above the 150 Hz cut): tighten
        assertEquals(a.getResources().getColor(R.color.colorAccent),
                ((TextView) a.findViewById(R.id.home_text_point)).getCurrentTextColor());
        // Ukulele: the buttons are relabelled C E G A, so a heard G lights home_A (now "G").
        a.findViewById(R.id.home_standard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the standard dialog is the ukulele tuning.
        assertEquals("G", text(a, R.id.home_A));
        hear(a, 392f, "完美", R.id.home_A);
    }

    @Test
    public void aStringButtonLeavesAutoModeAndBecomesTheTarget() throws Exception {
        MainActivity a = tuner();
        Switch auto = a.findViewById(R.id.home_switch);
        auto.performClick();
        a.findViewById(R.id.home_A).performClick();
        assertFalse(auto.isChecked());
        assertEquals("A:110.0", text(a, R.id.home_chord_hz));
        hear(a, 108f, "拧紧和铉", R.id.home_A); // flat A: tighten
        assertTrue(text(a, R.id.home_hz).startsWith("108.0"));
        a.findViewById(R.id.home_B).performClick(); // the A still sounding is not the B string
        // Waits for the toast because the check runs on the next heard frame, not on the click.
        Servers.waitFor(() -> ShadowToast.showedToast("当前非B和铉"));
        assertEquals("当前非B和铉", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.home_E1).performClick(); // E1 and E2 target the note E
        hear(a, 82.41f, "完美", R.id.home_E1);
        a.findViewById(R.id.home_standard).performClick(); // ukulele: home_A reads G and targets G
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        a.findViewById(R.id.home_A).performClick();
        hear(a, 388f, "拧紧和铉", R.id.home_A);
    }

    @Test
    public void noteNamesTheNearestNote() {
        // 113 Hz names A and 113.5 Hz names A#: the boundary between A (110) and A# (116.54) lies
        // between them.
        float[] heard = {110f, 196f, 138.6f, 82.41f, 113f, 113.5f};
        String[] names = {"A", "G", "C#", "E", "A", "A#"};
        // getOffNote gives the nearest note's frequency, checked to within 0.01 Hz.
        float[] notes = {110f, 196f, 138.59f, 82.41f, 110f, 116.54f};
        for (int i = 0; i < heard.length; i++) {
            Note note = new Note(heard[i]);
            note.calculateNearestNote();
            assertEquals(names[i], note.getNoteName());
            assertEquals(notes[i], note.getOffNote(), 0.01f);
        }
    }

    @Test
    public void compareFloatIsInTuneWithinAboutFiveCents() {
        // 0.3 % is about 5.2 cents (1200 × log2 1.003), hence "about five cents".
        Note note = new Note(440f);
        assertEquals(0, note.compareFloat(440f, 440f));
        assertEquals(0, note.compareFloat(440f, 441.3f)); // 0.3 % is the tolerance (1.32 Hz here)
        assertEquals(-1, note.compareFloat(440f, 441.4f)); // above: loosen
        assertEquals(0, note.compareFloat(440f, 438.7f));
        assertEquals(1, note.compareFloat(440f, 438.6f)); // below: tighten
    }
}
