// Stand-in for the AndPermission library (com.yanzhenjie.permission), for runs and tests here;
// a small replacement written from its callers, not the library.
package com.yanzhenjie.permission;

/**
 * Given to a RationaleListener while a request waits for the user to read why it is needed.
 * resume() asks the system for the permissions; cancel() reports them denied. Only the first of
 * the two calls has an effect.
 */
public interface Rationale {
    void resume();

    void cancel();
}
