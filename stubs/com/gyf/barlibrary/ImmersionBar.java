// Stand-in for com.gyf.barlibrary:barlibrary (ImmersionBar, a status-bar helper that no
// registry serves): only the members the app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects status-bar settings and applies them to the Activity's window on init().
 */
public class ImmersionBar {

    private final Activity mActivity;
    private int mStatusBarColor;
    private boolean mDarkFont;
    private boolean mFitsSystemWindows;
    private boolean mKeyboardEnable;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        reset();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** colorRes: a colour resource id. */
    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColor = mActivity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    /** alpha only matters where dark icons are unsupported; ignored here. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        return statusBarDarkFont(isDarkFont);
    }

    /** Back to the defaults: transparent bar, light icons, no fitting, no keyboard resize. */
    public ImmersionBar reset() {
        mStatusBarColor = Color.TRANSPARENT;
        mDarkFont = false;
        mFitsSystemWindows = false;
        mKeyboardEnable = false;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.setStatusBarColor(mStatusBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mDarkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        View content = decor.findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(mFitsSystemWindows);
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Nothing is held beyond the Activity reference. */
    public void destroy() {
    }
}
