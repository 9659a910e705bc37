package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (the real SDK needs Google Play services and Google's servers):
 * one shared instance that only keeps the collection setting it is given.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public volatile boolean collectionEnabled;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
