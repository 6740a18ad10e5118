package com.cytalor.cleanwater.api;

/**
 * Base addresses of the config server (Retrofit needs the trailing '/'). Not final, so a run can
 * point them at a stand-in on this machine.
 */
public class API {
    public static String gitee_ad = "https://config.example/cleanwater/";//广告与开关配置
    /**
     * Resolved with the same ApiServers paths as gitee_ad, so it must hold the same three
     * documents.
     */
    public static String base_APP_url = "https://config-backup.example/cleanwater/";//二次获取广告配置
}
