/*
 * Scrapes a site's home page list with Jsoup into MusicBean entries for the view. release() starts
 * a worker thread that calls haijt() and then reports through iview.success or iview.error from
 * that thread. haijt() itself blocks on the network, so it has to run off the Android main thread.
 */
package com.cytalor.cleanwater.presenter.Yuesir;

import android.content.Context;

import com.cytalor.cleanwater.bean.MusicBean;
import com.cytalor.cleanwater.presenter.BasePresneter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YuesirHomeImpl extends BasePresneter<YuesirHome> {
    public YuesirHomeImpl(Context context, YuesirHome iview) {
        super(context, iview);
    }

    @Override
    public void release() {
        List<String> pagesize = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // haijt() returns null only if creating the document failed, which is reported
                // as an error; the page list passed on is always empty.
                List<MusicBean> haijtList = haijt();
                if (haijtList != null) {
                    iview.success(haijtList, pagesize);
                } else {
                    iview.error("load failed");
                }

            }
        }).start();
    }


    /**
     * Runs on the calling thread; beans stays null when the fetch throws, because the list is
     * created only after the document is parsed.
     */
    public List<MusicBean> haijt() {
        List<MusicBean> beans = null;
        try {

            Document doc = Jsoup.connect("http://www.haijt.com/").get();
            Elements dom = doc.select(".col-sm-6").select(".list-group");
            // count spans all groups, so with groups of 20 and 15 items the first gives all 20 and
            // the second only its first 10.
            int count = 0;
            beans = new ArrayList<>();
            // collect at most 30 entries across all groups
            for (Element group : dom) {
                Elements list = group.select(".list-group-item");
                // Checked before each group as well as each item, so once 30 beans exist no
                // further group is scanned.
                if (count == 30) {
                    break;
                }
                for (Element item : list) {
                    if (count == 30) {
                        break;
                    }
                    System.out.println(item.select("a").text());
                    System.out.println(item.select("a").attr("href"));
                    System.out.println(item.select("span").text());
                    System.out.println(item.select(".badge").text());

                    // Name is the link text, title the .badge text, url the host plus the relative
                    // href, and every home entry gets state 2.
                    MusicBean bean = new MusicBean();
                    bean.setName(item.select("a").text() + "");
                    bean.setTitle(item.select(".badge").text() + "");
                    bean.setUrl("http://www.haijt.com" + item.select("a").attr("href"));
                    bean.setState(2);
                    count++;
                    beans.add(bean);
                }

            }
        } catch (IOException e) {
            // Only IOException is caught; other exceptions escape to the worker thread and neither
            // callback runs.
            e.printStackTrace();
        }

        return beans;
    }


}
