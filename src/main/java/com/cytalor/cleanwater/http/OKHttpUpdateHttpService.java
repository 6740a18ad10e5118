/*
 * Implements XUpdate's async GET on OkHttp. Each map entry becomes a query parameter of the URL,
 * the request is enqueued, and the body is read on OkHttp's thread. The result or error is then
 * handed to the main thread, with only 2xx codes counting as success.
 */
package com.cytalor.cleanwater.http;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * XUpdate's network access over OkHttp: a GET with the params as query, answered on the main
 * thread so the update dialog can be shown from the callback.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        // params must not be null, since its entries are iterated directly.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" rather than dropping the
            // parameter.
            builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here on the network thread, because string() blocks, and it is
                // read before close() releases the response.
                final String body = response.body().string();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a 500 answer posts onError with an IOException whose
                        // message is "HTTP 500", and the read body is discarded.
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(body);
                        } else {
                            callBack.onError(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
