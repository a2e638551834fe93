// Stand-in for the AndPermission library (com.yanzhenjie.permission), for runs and tests here;
// a small replacement over the platform permission API, written from its callers, not the library.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Results always reach the activity's own onRequestPermissionsResult(int, String[], int[]): from
 * the system after a request, or called directly here when nothing has to be asked (all granted)
 * or the user declined the rationale. The activity hands them to
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[], PermissionListener)}, which
 * calls the listener.
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** Calls listener.onSucceed when every result is granted, otherwise onFailed (also for none). */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }

    /** True when the system would show a rationale for at least one of the permissions. */
    public static boolean getShouldShowRationalePermissions(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    static boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** One permission request, built with the chained calls and started by send(). */
    public static final class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;

        Request(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity == null");
            }
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions.clone();
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        /**
         * All granted (or a platform without runtime permissions): the results go to the activity
         * at once. Otherwise, when the system would show a rationale and a RationaleListener is
         * set, the listener is asked first; else the system is asked for the missing permissions.
         */
        public void send() {
            if (permissions.length == 0) {
                throw new IllegalArgumentException("no permission to request");
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || missing().length == 0) {
                deliverCurrentState();
                return;
            }
            if (rationaleListener != null && getShouldShowRationalePermissions(activity, missing())) {
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    private boolean answered;

                    @Override
                    public void resume() {
                        if (answer()) {
                            ask();
                        }
                    }

                    @Override
                    public void cancel() {
                        if (answer()) {
                            deliverCurrentState();
                        }
                    }

                    private synchronized boolean answer() {
                        if (answered) {
                            return false;
                        }
                        answered = true;
                        return true;
                    }
                });
                return;
            }
            ask();
        }

        private String[] missing() {
            int n = 0;
            String[] out = new String[permissions.length];
            for (String p : permissions) {
                if (!isGranted(activity, p)) {
                    out[n++] = p;
                }
            }
            String[] result = new String[n];
            System.arraycopy(out, 0, result, 0, n);
            return result;
        }

        private void ask() {
            String[] missing = missing();
            if (missing.length == 0) {
                deliverCurrentState();
            } else {
                activity.requestPermissions(missing, requestCode);
            }
        }

        /** Hands the activity the present grant state of every permission asked for. */
        private void deliverCurrentState() {
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = isGranted(activity, permissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            activity.onRequestPermissionsResult(requestCode, permissions.clone(), results);
        }
    }
}
