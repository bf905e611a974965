/*
 * Application subclass that publishes itself through a static field when created and initialises
 * AndroidThreeTen. setup can also be called with another instance. getInstance returns null until
 * setup has run, and Ctx reads application resources through it.
 */
package com.calravel.commons.android.app;

import android.app.Application;

import com.jakewharton.threetenabp.AndroidThreeTen;

/**
 * Basic application class that provides its descendants and user code
 * access to it's instance without manually keeping one. To get instance use
 * {@link #getInstance()}.
 */
@Deprecated
public class BaseApp extends Application {
    private static final String TAG = "BaseApp";
    
    /**
     * Written only by setup; the last call wins.
     */
    private static BaseApp sInstance;

    /**
     * Returns app instance, shouldn't be used in user code
     * @return Returns instance of app
     */
    @Deprecated
    public static BaseApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setup(this);
    }

    public static void setup(BaseApp instance) {
        sInstance = instance;
        AndroidThreeTen.init(instance);
    }
}
