/*
 * Fetches a load flag over HTTP and keeps it in the ACache under the key isload. The cache is
 * opened in the constructor, so it is ready before release() sends the Isload request. On success
 * the reply's huawei value is stored and on failure "0"; the view is never called.
 */
package com.cytalor.cleanwater.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.cytalor.cleanwater.api.API;
import com.cytalor.cleanwater.http.ApiServers;
import com.cytalor.cleanwater.http.BaseApi;
import com.cytalor.cleanwater.utlis.LogUtils;
import com.cytalor.cleanwater.widget.ACache;

public class IsloadImpl extends BasePresneter<Isload> {
    public ACache aCache;

    public IsloadImpl(Context context, Isload iview) {
        super(context, iview);
        aCache = ACache.get(context);
    }

    @Override
    public void release() {
        final BaseApi.IResponseListener<JsonObject> listener = new BaseApi.IResponseListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                JSONObject jsonObject = JSONObject.parseObject(data.toString());
                LogUtils.getInstance().d("objectobject" + jsonObject);
                // When huawei is absent the cache is left untouched.
                if (jsonObject.getString("huawei") != null) {
                    aCache.put("isload", jsonObject.getString("huawei") + "");

                }

            }

            @Override
            public void onFail(String msg) {
                // A failed request stores "0", so a network error is recorded the same way as a
                // reply whose flag is 0.
                aCache.put("isload", "0");
            }
        };
        BaseApi.request(BaseApi.createApi(ApiServers.class, API.gitee_ad).Isload(), listener);
    }
}
