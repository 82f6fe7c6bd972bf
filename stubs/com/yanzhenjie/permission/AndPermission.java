// Stand-in for com.yanzhenjie:permission 1.0.x (AndPermission); the served versions lack the
// static onRequestPermissionsResult(int, String[], int[], PermissionListener) the app calls.
// Only the members the app calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions for an Activity or a (framework) Fragment. The answer comes back
 * through the target's onRequestPermissionsResult, which hands it to
 * {@link #onRequestPermissionsResult(int, String[], int[], PermissionListener)}.
 */
public class AndPermission {

    private final Activity mActivity;
    private final Fragment mFragment;
    private int mRequestCode;
    private String[] mPermissions = new String[0];

    private AndPermission(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity, null);
    }

    public static AndPermission with(Fragment fragment) {
        return new AndPermission(null, fragment);
    }

    public AndPermission requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Asks the system for the permissions not granted yet. When all are granted already, the
     * target's onRequestPermissionsResult is called at once with every result GRANTED.
     */
    public void send() {
        Activity activity = mActivity != null ? mActivity : mFragment.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] results = new int[mPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            if (mFragment != null) {
                mFragment.onRequestPermissionsResult(mRequestCode, mPermissions, results);
            } else {
                mActivity.onRequestPermissionsResult(mRequestCode, mPermissions, results);
            }
            return;
        }
        String[] ask = missing.toArray(new String[0]);
        if (mFragment != null) {
            mFragment.requestPermissions(ask, mRequestCode);
        } else {
            mActivity.requestPermissions(ask, mRequestCode);
        }
    }

    /**
     * onSucceed when every permission was granted, else onFailed with the denied ones. An empty
     * answer (the request was interrupted) counts as failed.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * True when the system will no longer show its prompt for one of the denied permissions
     * ("don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    /**
     * A dialog whose positive button opens the app's page in the system settings.
     */
    public static class SettingDialog {

        private final Activity mActivity;
        private final int mRequestCode;
        private final AlertDialog.Builder mBuilder;

        SettingDialog(Activity activity, int requestCode) {
            mActivity = activity;
            mRequestCode = requestCode;
            mBuilder = new AlertDialog.Builder(activity).setCancelable(false);
            setPositiveButton("去设置");
            setNegativeButton("取消", null);
        }

        public SettingDialog setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public SettingDialog setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public SettingDialog setPositiveButton(String text) {
            mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivityForResult(intent, mRequestCode);
                }
            });
            return this;
        }

        public SettingDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public void show() {
            mBuilder.show();
        }
    }
}
