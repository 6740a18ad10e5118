/*
 * Callback contract for home page entries plus a page list, or an error message.
 */
package com.cytalor.cleanwater.presenter.Yuesir;

import com.cytalor.cleanwater.bean.MusicBean;

import java.util.List;

public interface YuesirHome {
    void success(List<MusicBean> listbean, List<String> pageSize);

    void error(String msg);

}
