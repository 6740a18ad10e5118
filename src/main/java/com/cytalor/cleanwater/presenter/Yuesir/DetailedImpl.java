/*
 * Scrapes image addresses from web pages with Jsoup and returns them to the view. Both detailed
 * and onload start a new thread per call, download and parse the page there, turn each matching
 * img into an absolute address, and call iview.success or iview.error on that worker thread, not
 * the caller's. They differ in the CSS selectors, the host prefix and which exceptions they catch.
 */
package com.cytalor.cleanwater.presenter.Yuesir;

import android.content.Context;

import com.cytalor.cleanwater.presenter.BasePresneter;
import com.cytalor.cleanwater.utlis.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailedImpl extends BasePresneter<Detailed> {
    public DetailedImpl(Context context, Detailed iview) {
        super(context, iview);
    }

    @Override
    public void release() {

    }

    /**
     * Reports the images inside .page-post-main-content-list-item blocks; a page with none still
     * yields success with an empty list.
     */
    public void detailed(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> imgs = new ArrayList<>();
                try {
                    Document doc = Jsoup.connect(url).get();
                    Elements map = doc.select(".page-post-main-content-list-item").select("img");
                    for (Element element : map) {
                        // The src value is appended as it stands to a fixed site path, so a src of
                        // x.jpg becomes that path followed by x.jpg.
                        imgs.add("http://www.yuesir.com/ipu/" + element.attr("src"));
                    }
                    LogUtils.getInstance().e("imgs:" + imgs);
                    iview.success(imgs);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, not only network errors, reaches the view as its toString
                    // text.
                    iview.error(e + "");
                }
            }
        }).start();
    }

    public void onload(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Prepending "" turns a null url into the text "null" rather than passing null
                    // to connect.
                    Document doc = Jsoup.connect("" + url).get();
                    Elements panels = doc.select(".panel-default");
                    // Only images inside .panel-body of .panel-default panels are collected, in
                    // document order.
                    Elements imgs = panels.select(".panel-body").select("img");
                    List<String> stringList = new ArrayList<>();
                    for (Element img : imgs) {
                        // lazily loaded images keep their address in data-hide-src
                        if (img.select("img").attr("src").length() == 0) {
                            System.out.println(img.select("img").attr("data-hide-src"));
                            String src = img.select("img").attr("data-hide-src");
                            // The host is prefixed to the path, so a data-hide-src of /a.png gives
                            // the host followed by /a.png; if both attributes are empty only the
                            // host is added.
                            stringList.add("http://www.haijt.com" + src + "");
                        } else {
                            System.out.println(img.select("img").attr("src"));
                            stringList.add("http://www.haijt.com" + img.select("img").attr("src") + "");
                        }
                    }
                    // An IOException is reported to the view; other exceptions end the thread.
                    iview.success(stringList);
                } catch (IOException e) {
                    e.printStackTrace();
                    iview.error(e + "");
                }

            }
        }).start();

    }

}
