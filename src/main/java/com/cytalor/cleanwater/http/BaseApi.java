/*
 * Builds Retrofit services on one shared OkHttp client and runs their calls asynchronously.
 * request posts each outcome to the main thread, so listeners can touch views directly. The
 * listener gets the body on a 2xx answer with a non-null body, and otherwise a short failure
 * message.
 */
package com.cytalor.cleanwater.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services and runs their calls, answering on the main thread.
 */
public class BaseApi {
    /**
     * One client for every service, so all of them share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface IResponseListener<T> {
        void onSuccess(T data);

        void onFail(String msg);
    }

    /**
     * Each call builds a new Retrofit instance on the shared client. Retrofit rejects a base URL
     * that lacks a trailing '/'.
     */
    public static <T> T createApi(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Enqueues the call. A non-2xx answer or an empty body is a failure.
     */
    public static <T> void request(Call<T> call, final IResponseListener<T> listener) {
        // Enqueue answers on OkHttp's callback executor, and this handler moves the listener call
        // onto the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a 404 or a 200 with an empty body both end in onFail, the
                        // first as "HTTP 404".
                        if (response.isSuccessful() && response.body() != null) {
                            listener.onSuccess(response.body());
                        } else {
                            listener.onFail("HTTP " + response.code());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The throwable's message may be null, so listeners should not rely on a
                        // non-null msg.
                        listener.onFail(t.getMessage());
                    }
                });
            }
        });
    }
}
