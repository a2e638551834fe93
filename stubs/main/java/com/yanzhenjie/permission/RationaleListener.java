// Stand-in for the AndPermission library (com.yanzhenjie.permission), for runs and tests here;
// a small replacement written from its callers, not the library.
package com.yanzhenjie.permission;

/** Asked to explain a request before the system dialog shows; must end with resume() or cancel(). */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
