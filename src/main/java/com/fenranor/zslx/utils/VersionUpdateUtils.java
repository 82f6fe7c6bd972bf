/*
 * Decides whether to offer an update by comparing the server's version string with the installed
 * version name, number by number. If the server is newer, a dialog appears whose positive button
 * queues the package download. If not, a manual check shows a toast. isNewer and number do the
 * comparison. download passes the URL to the system DownloadManager.
 */
package com.fenranor.zslx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.fenranor.zslx.bean.VersionUpdataBean;

/**
 * Compares the server's version with the installed one and offers the update.
 */
public class VersionUpdateUtils {

    /**
     * Newer on the server: a dialog offers the update, confirming downloads the package through
     * DownloadManager. Not newer: with isManual (the check on the My tab) a toast says so.
     */
    public static void updateVersionOwn(final Activity activity, final VersionUpdataBean bean, boolean isManual) {
        // An unknown installed name comes back as "", which reads as version 0. Any server version
        // with a non-zero segment then counts as newer.
        if (isNewer(bean.getVersion(), Utils.getVersionName(activity))) {
            // The negative button has a null listener, so "以后再说" only closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(bean.getContent())
                    .setNegativeButton("以后再说", null)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(activity, bean.getUrl());
                        }
                    })
                    .show();
        } else if (isManual) {
            Utils.showShort(activity, "已是最新版本");
        }
    }

    /** Compares dotted versions segment by segment as numbers ("1.10.0" > "1.9"). */
    static boolean isNewer(String server, String installed) {
        if (StringUtil.isEmpty(server)) {
            return false;
        }
        // The dot is escaped because split takes a regex.
        String[] s = server.trim().split("\\.");
        String[] i = installed == null ? new String[0] : installed.trim().split("\\.");
        // The shorter version is padded with zeros. "1.9" against "1.9.0" finds no difference and
        // returns false. "1.10.0" against "1.9" differs at the second segment, where 10 > 9, so it
        // returns true.
        for (int k = 0; k < Math.max(s.length, i.length); k++) {
            long a = k < s.length ? number(s[k]) : 0;
            long b = k < i.length ? number(i[k]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // Every segment is equal, so the versions are the same and the server's is not newer.
        return false;
    }

    private static long number(String segment) {
        // Non-digits are removed, so "3b" reads as 3 and "rc" as 0.
        String digits = segment.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static void download(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("指上旅行");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved as zslx.apk in the Downloads folder of the app's external files
        // directory.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "zslx.apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Utils.showShort(context, "正在下载新版本");
    }
}
