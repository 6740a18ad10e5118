/*
 * Base for presenters: keeps the Context and the view callback that subclasses report to, and
 * requires each subclass to define release().
 */
package com.cytalor.cleanwater.presenter;

import android.content.Context;

public abstract class BasePresneter<T> {
    protected T iview;
    protected Context context;

    public BasePresneter(Context context, T iview) {
        this.context = context;
        this.iview = iview;
    }

    public abstract void release();

    public void unSubcription() {
    }
}
