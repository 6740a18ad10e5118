/*
 * Callback contract for a string result or an error message.
 */
package com.cytalor.cleanwater.presenter;

public interface Isload {
    void success(String result);

    void error(String msg);
}
