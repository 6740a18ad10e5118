package com.cytalor.cleanwater.utlis;

/**
 * A heard frequency and the nearest note of equal temperament (A4 = 440 Hz). Call
 * calculateNearestNote() before reading the note's name or frequency.
 */
public class Note {
    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private final float frequency;
    private String noteName;
    private float offNote;

    public Note(float frequency) {
        this.frequency = frequency;
    }

    public void calculateNearestNote() {
        // Semitones from A4, rounded to the nearest note.
        int n = (int) Math.round(12 * Math.log(frequency / 440.0) / Math.log(2));
        // n counts from A and NAMES starts at C, hence +9. The second modulo keeps negatives in
        // range: n = -10 gives 11, which is B.
        noteName = NAMES[((n + 9) % 12 + 12) % 12];
        offNote = (float) (440.0 * Math.pow(2, n / 12.0));
    }

    public String getNoteName() {
        return noteName;
    }

    /** The nearest note's frequency. */
    public float getOffNote() {
        return offNote;
    }

    public float getFrequency() {
        return frequency;
    }

    /**
     * 0 when get is within about 5 cents of off, -1 when it is above (loosen the string), 1 when
     * below (tighten it).
     */
    public int compareFloat(float off, float get) {
        // 0.003 of off is about 5.2 cents; at 440 Hz the window is ±1.32 Hz.
        if (Math.abs(get - off) <= off * 0.003f) {
            return 0;
        }
        return get > off ? -1 : 1;
    }
}
