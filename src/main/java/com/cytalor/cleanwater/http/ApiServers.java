package com.cytalor.cleanwater.http;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The three JSON documents of the config server, relative to API.gitee_ad or API.base_APP_url.
 */
public interface ApiServers {
    /**
     * No leading '/', so the paths resolve under the base URL's path rather than at the host root.
     */
    @GET("app_ad.json")
    Call<JsonObject> load_app_ad();

    @GET("adload.json")
    Call<JsonObject> ADload();

    @GET("isload.json")
    Call<JsonObject> Isload();
}
