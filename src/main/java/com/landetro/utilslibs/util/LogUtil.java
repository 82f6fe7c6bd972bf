/*
 * Writes info-level messages to the Android log under one fixed tag, through a shared instance; a
 * null message is logged as "null".
 */
package com.landetro.utilslibs.util;

import android.util.Log;

/**
 * Log helper: LogUtil.kLog().i(msg).
 */
public class LogUtil {

    private static final String TAG = "zslx";
    private static final LogUtil LOG = new LogUtil();

    public static LogUtil kLog() {
        return LOG;
    }

    public void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
