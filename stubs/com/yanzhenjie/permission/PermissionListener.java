// Stand-in for com.yanzhenjie:permission 1.0.x (PermissionListener); the served versions lack
// the static AndPermission.onRequestPermissionsResult the app calls.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
