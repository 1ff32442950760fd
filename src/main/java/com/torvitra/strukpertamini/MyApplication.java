/*
 * Application class extending MultiDexApplication; its onCreate only calls the superclass.
 */
package com.torvitra.strukpertamini;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
