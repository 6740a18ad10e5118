package com.cytalor.cleanwater.bean;

/**
 * One score in a list. state tells LoadMusicScore which source the url belongs to: 1 (the
 * default) opens it with detailed(), 2 with onload().
 */
public class MusicBean {
    private String name;
    private String title;
    private String url;
    /**
     * Defaults to 1, so a bean whose state is never set opens through detailed().
     */
    private int state = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
