/*
 * Keeps the application Context in a static field for global access, and installs CrashHandler as
 * the process-wide default uncaught-exception handler when the app starts.
 */
package com.privero.gw;

import android.app.Application;
import android.content.Context;

import com.testin.agent.a.CrashHandler;

/**
 * 应用入口，提供全局Context并安装崩溃处理器
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
