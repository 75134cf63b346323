/*
 * Stand-in for PermissionListener of the TedPermission 2.x library (com.gun0912.tedpermission),
 * which no registry serves: the callback that TedPermission.check() answers.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
