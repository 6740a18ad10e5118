/*
 * Searches two music score sites with Jsoup and reports MusicBean lists to the view. Getdata
 * queries one site with GET and filters the results; serch posts a search to another site and
 * keeps every hit. Each call starts its own thread, parses the result page there and calls
 * iview.success or iview.error from that thread.
 */
package com.cytalor.cleanwater.presenter.Yuesir;

import android.content.Context;

import com.cytalor.cleanwater.bean.MusicBean;
import com.cytalor.cleanwater.presenter.BasePresneter;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YuesirImpl extends BasePresneter<Yuesir> {

    public YuesirImpl(Context context, Yuesir iview) {
        super(context, iview);
    }

    @Override
    public void release() {

    }


    /**
     * The name goes into the query string URL-encoded.
     */
    public void Getdata(String Musicname) {
        // Both lists are built on the caller's thread and filled by the worker; each call gets new
        // lists, so results from separate searches never mix.
        List<MusicBean> listbean = new ArrayList<>();
        List<String> pagesize = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // URLEncoder.encode can throw UnsupportedEncodingException; the broad catch
                    // below reports that as well as any fetch or parse error.
                    Document doc = Jsoup.connect("http://www.yuesir.com/ipu/search.php?kw=" + URLEncoder.encode(Musicname, "UTF-8")).get();
                    Elements dom = doc.select(".page-search-main-content-list-result");
                    Elements lists = dom.select("ul");
                    Elements items = lists.select("li");
                    for (Element item : items) {
                        MusicBean musicBean = new MusicBean();
                        String name = item.select("a").text();
                        boolean isTab = name.contains("吉他谱");
                        boolean isGtp = name.contains("GTP吉他谱");
                        // The .lyrics text is an empty string when the item has none, which the
                        // filter below rejects.
                        String lyrics = item.select(".lyrics").text();
                        // keep plain guitar tabs that have lyrics, skip GTP tabs
                        if (isTab && !isGtp && lyrics.length() != 0) {
                            // The address is the item's .url text with a plain http scheme
                            // prepended.
                            String src = item.select(".url").text();
                            // Getdata does not call setState, unlike serch and the home page
                            // scrape, which both set 2.
                            musicBean.setName(name + "");
                            musicBean.setTitle(lyrics + "");
                            musicBean.setUrl("http://" + src);
                            listbean.add(musicBean);
                        }

                    }
                    // One fixed "11" string is added per link in .pages, so only the list's size
                    // varies: five page links give five entries.
                    for (Element link : dom.select(".pages").select("a")) {
                        System.out.println("==========");
                        System.out.println(link);
                        pagesize.add("11");
                    }

                    iview.success(listbean, pagesize);
                } catch (Exception e) {
                    e.printStackTrace();
                    iview.error(e + "");
                }
            }
        }).start();
    }


    /**
     * Reports every .list-group-item as a bean without filtering; pagesize stays empty.
     */
    public void serch(String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> pagesize = new ArrayList<>();
                try {
                    // The keyword is URL-encoded and sent with POST together with an
                    // X-Requested-With parameter; the UnsupportedEncodingException encode may
                    // throw is an IOException, so the catch below covers it.
                    Document doc = Jsoup.connect("http://www.haijt.com/pu/sou?keyword=" + URLEncoder.encode(name, "UTF-8") + "&X-Requested-With=XMLHttpRequest").post();


                    Elements dom = doc.select(".list-group-item");
                    List<MusicBean> listbean = new ArrayList<>();
                    for (Element m : dom) {
                        System.out.println(m.select("a").select(".text-success").text());
                        System.out.println(m.select("a").select(".text-success").attr("href"));
                        System.out.println(m.select(".badge").text());
                        System.out.println(m.select("span").text());
                        MusicBean musicBean = new MusicBean();
                        musicBean.setState(2);
                        // Name and url come from the .text-success link, the title from .badge,
                        // and the relative href is prefixed with the host; state is 2 as on the
                        // home page.
                        musicBean.setName(m.select("a").select(".text-success").text() + "");
                        musicBean.setUrl("http://www.haijt.com" + m.select("a").select(".text-success").attr("href"));
                        musicBean.setTitle(m.select(".badge").text() + "");
                        listbean.add(musicBean);
                    }
                    iview.success(listbean, pagesize);
                } catch (IOException e) {
                    // Only IOException is handled; other exceptions end the thread without calling
                    // the view.
                    e.printStackTrace();
                    iview.error(e + "");
                }
            }
        }).start();

    }


}
