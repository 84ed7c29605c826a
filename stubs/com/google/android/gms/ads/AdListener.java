/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): the callbacks
 * of an ad; no ad ever loads, so none is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
