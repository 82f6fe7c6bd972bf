package com.fenranor.zslx.frame.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open Activities (MyApplication adds and removes them from its lifecycle
 * callbacks) so that exitSystem can close them all. The process itself is left running.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Activities of an earlier Application (an earlier run in the same JVM) are dropped.
        for (Activity a : new ArrayList<>(mActivities)) {
            if (a.getApplication() != activity.getApplication()) {
                mActivities.remove(a);
            }
        }
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every tracked Activity, and the caller's own when it is one. */
    public synchronized void exitSystem(Context context) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
