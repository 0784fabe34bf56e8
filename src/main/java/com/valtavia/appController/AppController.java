/*
 * Application class built on MultiDexApplication that also calls MultiDex.install once the base
 * onCreate has run.
 */
package com.valtavia.appController;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class AppController extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
