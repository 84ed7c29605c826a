/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: what
 * is called with a result once it is ready.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
