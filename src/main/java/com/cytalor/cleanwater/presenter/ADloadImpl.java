/*
 * Fetches ad configuration values over HTTP and stores them in the ACache for other code to read.
 * GetAD and GetAD1 differ only in the base address passed to createApi, API.gitee_ad versus
 * API.base_APP_url. Both build a listener, send the ADload request through BaseApi.request, and on
 * success copy nine string values into the cache under their own key names. The view hears only
 * about failures, through iview.error; a successful reply writes the cache and calls nothing on
 * the view.
 */
package com.cytalor.cleanwater.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.cytalor.cleanwater.api.API;
import com.cytalor.cleanwater.http.ApiServers;
import com.cytalor.cleanwater.http.BaseApi;
import com.cytalor.cleanwater.widget.ACache;

public class ADloadImpl extends BasePresneter<ADload> {
    /**
     * Assigned at the start of each GetAD or GetAD1 call; the listeners read this field when the
     * reply arrives, so they write through the cache from the most recent call's context.
     */
    ACache aCache;

    public ADloadImpl(Context context, ADload iview) {
        super(context, iview);
    }

    @Override
    public void release() {

    }

    /**
     * 远程服务器
     *
     * @param context
     */
    public void GetAD(Context context) {
        // Must be set before the request is sent, since onSuccess uses aCache without a null
        // check.
        aCache = ACache.get(context);

        final BaseApi.IResponseListener<JsonObject> listener = new BaseApi.IResponseListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The Gson JsonObject is turned into text and reparsed with fastjson, whose
                // getString returns null for a missing key.
                JSONObject jsonObject = JSONObject.parseObject(data.toString());

                // Only SP_CSJ gates the write: when it is present all nine keys are stored, and
                // the other eight are read as they are, so any of them missing comes through as
                // null.
                if (jsonObject.getString("SP_CSJ") != null) {
                    String SP_CSJ = jsonObject.getString("SP_CSJ");
                    String TabScr_CSJ = jsonObject.getString("TabScr_CSJ");
                    String CSJ_download = jsonObject.getString("CSJ_download");
                    String banner_CSJ = jsonObject.getString("banner_CSJ");
                    String banner_CSJ_serch = jsonObject.getString("banner_CSJ_serch");
                    String banner_CSJ_serch_act = jsonObject.getString("banner_CSJ_serch_act");
                    String CSJ_Metronome = jsonObject.getString("CSJ_Metronome");
                    String CSJ_Drummer = jsonObject.getString("CSJ_Drummer");
                    String CSJ_service = jsonObject.getString("CSJ_service");
                    aCache.put("SP_CSJ", SP_CSJ);
                    aCache.put("TabScr_CSJ", TabScr_CSJ);
                    aCache.put("CSJ_download", CSJ_download);
                    aCache.put("banner_CSJ", banner_CSJ);
                    aCache.put("banner_CSJ_serch", banner_CSJ_serch);
                    aCache.put("banner_CSJ_serch_act", banner_CSJ_serch_act);
                    aCache.put("CSJ_Metronome", CSJ_Metronome);
                    aCache.put("CSJ_Drummer", CSJ_Drummer);
                    aCache.put("CSJ_service", CSJ_service);

                }

            }

            @Override
            public void onFail(String msg) {
                //网络加载失败
                iview.error(msg + "");

            }
        };
        // The request is created against API.gitee_ad; GetAD1 sends the same ADload call to
        // API.base_APP_url.
        BaseApi.request(BaseApi.createApi(ApiServers.class, API.gitee_ad).ADload(), listener);
    }


    /**
     * 二次获取广告
     *
     * @param context
     */
    public void GetAD1(Context context) {
        // Same cache setup as GetAD; calling one after the other replaces the field before either
        // reply may have arrived.
        aCache = ACache.get(context);

        final BaseApi.IResponseListener<JsonObject> listener = new BaseApi.IResponseListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                JSONObject jsonObject = JSONObject.parseObject(data.toString());
                // Same gate and the same nine keys as GetAD, so whichever reply arrives later
                // writes the keys last.
                if (jsonObject.getString("SP_CSJ") != null) {
                    String SP_CSJ = jsonObject.getString("SP_CSJ");
                    String TabScr_CSJ = jsonObject.getString("TabScr_CSJ");
                    String CSJ_download = jsonObject.getString("CSJ_download");
                    String banner_CSJ = jsonObject.getString("banner_CSJ");
                    String banner_CSJ_serch = jsonObject.getString("banner_CSJ_serch");
                    String banner_CSJ_serch_act = jsonObject.getString("banner_CSJ_serch_act");
                    String CSJ_Metronome = jsonObject.getString("CSJ_Metronome");
                    String CSJ_Drummer = jsonObject.getString("CSJ_Drummer");
                    String CSJ_service = jsonObject.getString("CSJ_service");
                    aCache.put("SP_CSJ", SP_CSJ);
                    aCache.put("TabScr_CSJ", TabScr_CSJ);
                    aCache.put("CSJ_download", CSJ_download);
                    aCache.put("banner_CSJ", banner_CSJ);
                    aCache.put("banner_CSJ_serch", banner_CSJ_serch);
                    aCache.put("banner_CSJ_serch_act", banner_CSJ_serch_act);
                    aCache.put("CSJ_Metronome", CSJ_Metronome);
                    aCache.put("CSJ_Drummer", CSJ_Drummer);
                    aCache.put("CSJ_service", CSJ_service);

                }

            }

            @Override
            public void onFail(String msg) {
                // Appending "" passes the text "null" to the view when the failure message is
                // null.
                iview.error(msg + "");
            }
        };
        // Differs from GetAD only in this base address.
        BaseApi.request(BaseApi.createApi(ApiServers.class, API.base_APP_url).ADload(), listener);
    }
}
