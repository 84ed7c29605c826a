/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: a
 * client that connects at once and, as the real one, tells its callbacks so on the main thread
 * after connect() has returned. As the real one, an activity manages one client per id.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final Map<FragmentActivity, List<Integer>> managedIds = new WeakHashMap<>();

    public final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Integer managedId;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, Integer managedId) {
        this.context = context;
        this.callbacks = callbacks;
        this.managedId = managedId;
    }

    /** Frees the activity's id for another client and disconnects this one. */
    public void stopAutoManage(FragmentActivity activity) {
        List<Integer> ids = managedIds.get(activity);
        if (ids != null) {
            ids.remove(managedId);
        }
        connected = false;
    }

    public void connect() {
        // isConnected() turns true here, before any callback runs. The real client stays
        // unconnected until it has connected.
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private FragmentActivity managingActivity;
        private Integer clientId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * The listener is dropped and never called, whereas the real client keeps it to report a
         * failed connection.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener listener) {
            // Only the id is recorded. This stub never connects on its own, whereas a real
            // auto-managed client connects as the activity starts.
            managingActivity = activity;
            this.clientId = clientId;
            return this;
        }

        public GoogleApiClient build() {
            if (managingActivity != null) {
                List<Integer> ids = managedIds.computeIfAbsent(managingActivity, activity -> new ArrayList<>());
                if (ids.contains(clientId)) {
                    throw new IllegalStateException("Already managing a GoogleApiClient with id " + clientId);
                }
                ids.add(clientId);
            }
            return new GoogleApiClient(context, callbacks, clientId);
        }
    }
}
