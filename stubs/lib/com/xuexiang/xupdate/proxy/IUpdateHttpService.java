// Stand-in for XUpdate's http-service interface (not served here): fetches the update answer for XUpdate.
package com.xuexiang.xupdate.proxy;

import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }
}
