package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (the real SDK needs Google Play services and Google's servers):
 * one shared instance that keeps the collection setting, the latest events (name and parameters)
 * and the user properties it is given, in memory only (the oldest events are dropped past
 * MAX_EVENTS, so a long run does not grow).
 */
public class FirebaseAnalytics {
    private static final int MAX_EVENTS = 256;
    private static FirebaseAnalytics instance;

    public volatile boolean collectionEnabled;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * Events are kept even when collection is disabled in this stub, unlike Firebase, which drops
     * them then.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(Pair.create(name, params));
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    /** A copy of the kept events, oldest first. */
    public synchronized List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }

    /** A copy of the user properties. */
    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(userProperties);
    }
}
