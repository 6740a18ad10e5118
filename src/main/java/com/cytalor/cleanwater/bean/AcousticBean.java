package com.cytalor.cleanwater.bean;

/**
 * One step of a drum pattern: the state of each of its three voices. 0 is silent and 1 plays;
 * 2 plays a second sample in Drummer and is silent in LoadMusicScore's drum machine.
 */
public class AcousticBean {
    /**
     * Hi-hat voice in DrummerDatas patterns. Values come from pattern digits, so only 0, 1 or 2
     * appear there.
     */
    private int state1;
    private int state2;
    private int state3;

    public int getState1() {
        return state1;
    }

    public void setState1(int state1) {
        this.state1 = state1;
    }

    public int getState2() {
        return state2;
    }

    public void setState2(int state2) {
        this.state2 = state2;
    }

    public int getState3() {
        return state3;
    }

    public void setState3(int state3) {
        this.state3 = state3;
    }
}
