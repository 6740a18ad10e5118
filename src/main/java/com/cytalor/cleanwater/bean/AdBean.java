/*
 * Plain holder for the five string fields of one app ad, each with a setter for filling it from
 * the parsed JSON.
 */
package com.cytalor.cleanwater.bean;

/**
 * One app ad entry as read by AD_loadImpl from the load_app_ad JSON.
 */
public class AdBean {
    private String pack_name;
    private String pack_img;
    private String pack_text;
    private String load_url;
    /**
     * Held as a string rather than a boolean, so callers compare it as text.
     */
    private String isload;

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getPack_img() {
        return pack_img;
    }

    public void setPack_img(String pack_img) {
        this.pack_img = pack_img;
    }

    public void setPack_text(String pack_text) {
        this.pack_text = pack_text;
    }

    public String getLoad_url() {
        return load_url;
    }

    public void setLoad_url(String load_url) {
        this.load_url = load_url;
    }

    public String getIsload() {
        return isload;
    }

    public void setIsload(String isload) {
        this.isload = isload;
    }
}
