/*
 * Callback contract for a list of image addresses or an error message.
 */
package com.cytalor.cleanwater.presenter.Yuesir;

import java.util.List;

public interface Detailed {
    void success(List<String> result);

    void error(String msg);
}
