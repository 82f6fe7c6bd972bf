/*
 * Registers Activity lifecycle callbacks when the process starts. Each Activity is added to
 * ActivityManager when it is created and removed when it is destroyed, and the other five
 * callbacks do nothing.
 */
package com.fenranor.zslx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenranor.zslx.frame.app.ActivityManager;

public class MyApplication extends Application {

    // 渠道来源，登录时赋值
    public static String comes;

    @Override
    public void onCreate() {
        super.onCreate();
        // ActivityManager keeps every open Activity so exitSystem can finish them all.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Tracked from creation, not from start, so Activities stopped in the back stack
                // stay listed and exitSystem still finishes them.
                ActivityManager.getActivityManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Without this the list would keep destroyed Activities.
                ActivityManager.getActivityManager().removeActivity(activity);
            }
        });
    }
}
