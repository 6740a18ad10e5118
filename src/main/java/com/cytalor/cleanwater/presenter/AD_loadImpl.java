/*
 * Fetches one app ad description over HTTP and hands it to the view as an AdBean. load() builds a
 * listener, and BaseApi.request sends the load_app_ad call created against the API.gitee_ad base.
 * The listener reparses the Gson reply with fastjson, copies five string fields into the bean and
 * calls iview.success, or passes the failure text to iview.error.
 */
package com.cytalor.cleanwater.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.cytalor.cleanwater.api.API;
import com.cytalor.cleanwater.bean.AdBean;
import com.cytalor.cleanwater.http.ApiServers;
import com.cytalor.cleanwater.http.BaseApi;

public class AD_loadImpl extends BasePresneter<AD_load> {

    public AD_loadImpl(Context context, AD_load iview) {
        super(context, iview);
    }

    @Override
    public void release() {

    }

    public void load() {

        final BaseApi.IResponseListener<JsonObject> listener = new BaseApi.IResponseListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                JSONObject jsonObject = JSONObject.parseObject(data.toString());
                // The reply counts as an ad only when isload is present; otherwise neither success
                // nor error is called on the view.
                if (jsonObject.getString("isload") != null) {
                    AdBean adimg = new AdBean();
                    // Appending "" turns an absent field into the text "null", so a reply without
                    // pack_name yields a bean whose name is "null".
                    adimg.setPack_name(jsonObject.getString("pack_name") + "");
                    adimg.setPack_img(jsonObject.getString("pack_img") + "");
                    adimg.setPack_text(jsonObject.getString("pack_text") + "");
                    adimg.setLoad_url(jsonObject.getString("load_url") + "");
                    adimg.setIsload(jsonObject.getString("isload") + "");
                    iview.success(adimg);
                }
            }

            @Override
            public void onFail(String msg) {
                iview.error(msg + "");
            }
        };
        BaseApi.request(BaseApi.createApi(ApiServers.class, API.gitee_ad).load_app_ad(), listener);
    }

}
