package com.cytalor.cleanwater.datasource;

import com.cytalor.cleanwater.bean.AcousticBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The ten patterns of the drummer, one bar of sixteen 16th-note steps each. Rows: state1 is the
 * hi-hat (1 drum_1 closed, 2 drum_2 open), state2 the snare (1 drum_3, 2 drum_4 ghost note),
 * state3 the kick (1 drum_5). '.' is a silent step. Every call returns a new list, because Drummer
 * clears the old one.
 */
public class DrummerDatas {
    /**
     * The class holds no state, so one shared instance serves every caller; only the returned
     * lists are new.
     */
    private static final DrummerDatas instance = new DrummerDatas();

    public static DrummerDatas getInstance() {
        return instance;
    }

    /**
     * Length is taken from hat, so snare and kick must be at least as long: a shorter row throws
     * StringIndexOutOfBoundsException and a longer one is cut.
     */
    private List<AcousticBean> pattern(String hat, String snare, String kick) {
        List<AcousticBean> beans = new ArrayList<>();
        for (int i = 0; i < hat.length(); i++) {
            AcousticBean bean = new AcousticBean();
            bean.setState1(step(hat, i));
            bean.setState2(step(snare, i));
            bean.setState3(step(kick, i));
            beans.add(bean);
        }
        return beans;
    }

    private int step(String row, int i) {
        char c = row.charAt(i);
        // A digit minus '0' gives its value, e.g. '2' becomes 2. Any other character gives a
        // meaningless number, so rows hold only '.', '1' and '2'.
        return c == '.' ? 0 : c - '0';
    }

    public List<AcousticBean> prevalent1() {
        return pattern("1.1.1.1.1.1.1.1.", "....1.......1...", "1.......1.1.....");
    }

    public List<AcousticBean> prevalent2() {
        return pattern("1111111111111111", "....1.......1...", "1.....1.1.......");
    }

    public List<AcousticBean> prevalent3() {
        return pattern("1.1.1.1.1.1.1.2.", "....1.......1...", "1..1....1.1.....");
    }

    public List<AcousticBean> prevalent4() {
        return pattern("1...1...1...1...", "........1.......", "1.....1...1.....");
    }

    public List<AcousticBean> prevalent5() {
        return pattern("1.1.1.1.1.1.1.1.", "....1..2....1..2", "1.1.....1.1.....");
    }

    public List<AcousticBean> prevalent6() {
        return pattern("2.1.1.1.2.1.1.1.", "....1.......1.1.", "1......11.......");
    }

    public List<AcousticBean> Putke1() {
        return pattern("1111111111111111", "....1..2.2..1..2", "1.1....1..1.....");
    }

    public List<AcousticBean> Putke2() {
        return pattern("1.1.1.1.1.1.2.1.", ".2..1.2..2..1...", "1..1..1...11....");
    }

    public List<AcousticBean> Disco1() {
        return pattern("1.2.1.2.1.2.1.2.", "....1.......1...", "1...1...1...1...");
    }

    public List<AcousticBean> Disco2() {
        return pattern("1121112111211121", "....1.......1...", "1...1...1...1...");
    }
}
