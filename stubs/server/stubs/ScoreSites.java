// Stand-in for the tab sites www.haijt.com and www.yuesir.com (and the chord pages of www.guitar-app.example), reached as an HTTP proxy.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class ScoreSites {
    /** Title, artist, lyrics; the last has no lyrics, so the yuesir search skips it. */
    static final String[][] SONGS = {
            {"小星星", "儿歌", "一闪一闪亮晶晶"},
            {"茉莉花", "民歌", "好一朵美丽的茉莉花"},
            {"Greensleeves", "Folk", "Alas my love you do me wrong"},
            {"Scarborough Fair", "Folk", ""}};
    public static final List<String> TITLES = Arrays.asList(SONGS[0][0], SONGS[1][0], SONGS[2][0], SONGS[3][0]);
    /** Plain entries appended to every haijt list (a catalogue over 30 for the home list's cap). */
    public static int filler;
    private static byte[] png;
    private HttpServer server;

    /** Starts on 127.0.0.1 and returns the port to use as http.proxyPort. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String host = ("" + ex.getRequestHeaders().getFirst("Host")).split(":")[0];
            boolean h = host.equals("www.haijt.com"), y = host.equals("www.yuesir.com");
            String path = ex.getRequestURI().getPath(), html = null;
            if (path.endsWith(".png")) {
                send(ex, 200, "image/png", png());
                return;
            }
            if (h && path.equals("/")) {
                html = "<div class=\"col-sm-6\">" + haijtList("") + "</div>";
            } else if (h && path.equals("/pu/sou")) {
                html = haijtList(param(ex.getRequestURI().getRawQuery(), "keyword"));
            } else if (h && path.matches("/pu/\\d")) {
                String n = path.substring(4);
                html = "<div class=\"panel panel-default\"><div class=\"panel-body\"><img src=\"/img/" + n
                        + "-1.png\"><img data-hide-src=\"/img/" + n + "-2.png\"></div></div>";
            } else if (y && path.equals("/ipu/search.php")) {
                html = yuesirSearch(param(ex.getRequestURI().getRawQuery(), "kw"));
            } else if (y && path.matches("/ipu/\\d\\.html")) {
                String n = path.substring(5, 6);
                html = "<div class=\"page-post-main-content-list-item\"><img src=\"img/" + n + "-1.png\"><img src=\"img/"
                        + n + "-2.png\"></div>";
            } else if (host.equals("www.guitar-app.example") && path.matches("/guitar/\\w+\\.html")) {
                html = "<p>Stand-in page " + path + "</p>";
            }
            if (html == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "text/html; charset=utf-8",
                        ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String haijtList(String keyword) {
        StringBuilder s = new StringBuilder("<ul class=\"list-group\">");
        for (int i = 0; i < SONGS.length; i++) {
            if (SONGS[i][0].toLowerCase().contains(keyword.toLowerCase())) {
                s.append("<li class=\"list-group-item\"><a class=\"text-success\" href=\"/pu/").append(i + 1).append("\">")
                        .append(SONGS[i][0]).append("</a><span class=\"badge\">").append(SONGS[i][1]).append("</span></li>");
            }
        }
        for (int i = 0; i < filler; i++) {
            s.append("<li class=\"list-group-item\"><a href=\"/pu/1\">").append(i).append("</a></li>");
        }
        return s.append("</ul>").toString();
    }

    /** Each match is listed twice: as a plain tab (kept when it has lyrics) and as a GTP tab (always skipped). */
    private static String yuesirSearch(String keyword) {
        StringBuilder s = new StringBuilder("<div class=\"page-search-main-content-list-result\"><ul>");
        for (int i = 0; i < SONGS.length; i++) {
            if (SONGS[i][0].toLowerCase().contains(keyword.toLowerCase())) {
                for (String kind : new String[]{" 吉他谱", " GTP吉他谱"}) {
                    s.append("<li><a href=\"/ipu/").append(i + 1).append(".html\">").append(SONGS[i][0]).append(kind)
                            .append("</a><p class=\"lyrics\">").append(SONGS[i][2]).append("</p><span class=\"url\">www.yuesir.com/ipu/")
                            .append(i + 1).append(".html</span></li>");
                }
            }
        }
        return s.append("</ul><div class=\"pages\"><a href=\"?page=1\">1</a></div></div>").toString();
    }

    private static String param(String query, String name) {
        for (String p : ("" + query).split("&")) {
            if (p.startsWith(name + "=")) {
                return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(0xF0F0E8));
            g.fillRect(0, 0, 120, 160);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
