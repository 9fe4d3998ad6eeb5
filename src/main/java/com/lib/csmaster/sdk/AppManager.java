/*
 * Eagerly created singleton that keeps activities in call order; add appends duplicates too, and
 * since ArrayList is not thread-safe, it belongs on one thread.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the library's open screens. */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }
}
