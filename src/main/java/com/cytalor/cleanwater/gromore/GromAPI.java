/*
 * Holds the app ID and the ad unit IDs passed to the GroMore loaders. For example, GromSplash
 * loads SP_CSJ and GromBanner matches its unit argument against the banner IDs.
 */
package com.cytalor.cleanwater.gromore;

public class GromAPI {
    public static  String APP_CSJ_ID = "5372544";
    public static String TabScr_CSJ = "102291561";//首页插屏广告
    public static String banner_CSJ = "102292003";//首页插屏广告
    public static String banner_CSJ_serch = "102294680";//搜索页面banner广告
    public static String banner_CSJ_serch_act = "102295404";//搜索页面banner广告，act
    public static String SP_CSJ = "102290741";//开屏广告Ad id
    public static String CSJ_download = "102294538";//下载广告
    public static String CSJ_Metronome = "102292493";
    public static String CSJ_Drummer = "102294946";//架子鼓OVER 广告
    public static String CSJ_service = "102294486";
}
