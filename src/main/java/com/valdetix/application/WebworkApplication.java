/*
 * Keeps the running Application object and its application context in static fields, set in
 * onCreate; getAppInstance returns null before that.
 */
package com.valdetix.application;

import android.app.Application;
import android.content.Context;

public class WebworkApplication extends Application {
    public static Context context;
    private static WebworkApplication _instance = null;

    @Override
    public void onCreate() {
        _instance = this;
        context = getApplicationContext();
        super.onCreate();
    }

    public static WebworkApplication getAppInstance() {
        return _instance;
    }
}
