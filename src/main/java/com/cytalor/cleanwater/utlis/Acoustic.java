package com.cytalor.cleanwater.utlis;

/**
 * The pop beat of LoadMusicScore's drum machine, sixteen steps read together: 1 plays, 2 is
 * silent. Prevalent1 is the hi-hat, Prevalent2 the snare, Prevalent3 the kick.
 */
public class Acoustic {
    /**
     * Here 2 means silent, unlike AcousticBean, where 0 is silent. All three arrays must stay
     * sixteen long.
     */
    public static int[] Prevalent1 = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
    public static int[] Prevalent2 = {2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2};
    public static int[] Prevalent3 = {1, 2, 2, 2, 2, 2, 2, 2, 1, 2, 1, 2, 2, 2, 2, 2};
}
