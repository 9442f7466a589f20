/*
 * Holds one process-wide list of screens in a lazily created singleton; screens add themselves,
 * and Exit finishes them in the order they were added.
 */
package com.melnovio.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every screen that registers itself, so that the exit dialog can close them all at once.
 */
public class SysApplication {
    private static SysApplication instance;
    private final List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized SysApplication getinstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    /**
     * There is no duplicate check, so a screen added twice is finished twice.
     */
    public void AddActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every registered screen. The process is left to the system (no System.exit).
     */
    public void Exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Emptying the list drops the references, so a later Exit finishes only screens added
        // since.
        activityList.clear();
    }
}
