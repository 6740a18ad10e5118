// Stand-in for the remote config server behind API.gitee_ad / API.base_APP_url: serves app_ad.json, adload.json and isload.json.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigServer {
    public final Map<String, String> adload = new LinkedHashMap<>();
    public final Map<String, String> isload = new LinkedHashMap<>();
    public final Map<String, String> appAd = new LinkedHashMap<>();
    /** When true every document answers HTTP 500. */
    public volatile boolean failing;
    private HttpServer server;

    public ConfigServer() {
        for (String k : new String[]{"SP_CSJ", "TabScr_CSJ", "CSJ_download", "banner_CSJ", "banner_CSJ_serch",
                "banner_CSJ_serch_act", "CSJ_Metronome", "CSJ_Drummer", "CSJ_service"}) {
            adload.put(k, "1");
        }
        isload.put("huawei", "1");
        appAd.put("pack_name", "com.example.tabs");
        appAd.put("pack_img", "http://www.haijt.com/img/ad.png");
        appAd.put("pack_text", "示例曲谱");
        appAd.put("load_url", "http://www.haijt.com/");
        appAd.put("isload", "1");
    }

    /** Returns the base URL "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Map<String, String> doc = path.equals("/adload.json") ? adload : path.equals("/isload.json") ? isload
                    : path.equals("/app_ad.json") ? appAd : null;
            if (doc == null || failing) {
                ScoreSites.send(ex, doc == null ? 404 : 500, "text/plain", new byte[0]);
                return;
            }
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, String> e : doc.entrySet()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                        .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            ScoreSites.send(ex, 200, "application/json; charset=utf-8",
                    json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
