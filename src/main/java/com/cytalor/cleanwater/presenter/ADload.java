/*
 * Callback contract for a raw JSON reply or an error message.
 */
package com.cytalor.cleanwater.presenter;

import com.google.gson.JsonObject;

public interface ADload {
    void success(JsonObject jsonObject);

    void error(String msg);


}
