// Stand-in for ImmersionBar's BarHide (served only for AndroidX): which system bars to hide.
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_BAR, FLAG_HIDE_NAVIGATION_BAR
}
