// Stand-in for the AndPermission library (com.yanzhenjie.permission), for runs and tests here;
// a small replacement written from its callers, not the library.
package com.yanzhenjie.permission;

/** Told whether the permissions asked under a request code were all granted. */
public interface PermissionListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
