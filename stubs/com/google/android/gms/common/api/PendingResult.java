/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: a
 * result that is already there, handed to its callback when one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
