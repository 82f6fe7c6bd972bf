package com.fenranor.zslx.utils.widget;

import android.app.Activity;

import com.landetro.utilslibs.ZProgressHUD;

public class LoadingUtils {

    /** A loading HUD for the Activity, not shown yet. */
    public static ZProgressHUD setLoading(Activity activity) {
        ZProgressHUD hud = new ZProgressHUD(activity);
        hud.setMessage("加载中...");
        return hud;
    }
}
