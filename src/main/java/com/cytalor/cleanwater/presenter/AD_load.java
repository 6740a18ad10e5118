/*
 * Callback contract that receives either a filled ad bean or an error message.
 */
package com.cytalor.cleanwater.presenter;

import com.cytalor.cleanwater.bean.AdBean;

public interface AD_load {
    void success(AdBean adBean);

    void error(String msg);
}
