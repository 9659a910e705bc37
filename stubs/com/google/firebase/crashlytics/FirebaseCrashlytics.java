package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics (the real SDK sends crash reports to Google's servers):
 * one shared instance that keeps the latest log lines and non-fatal exceptions it is given, in
 * memory only (the oldest entries are dropped past MAX_ENTRIES, so a long run does not grow).
 */
public class FirebaseCrashlytics {
    private static final int MAX_ENTRIES = 256;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        add(logs, message);
    }

    public void recordException(Throwable throwable) {
        // A null throwable is kept in this stub, unlike Crashlytics, which ignores it.
        add(exceptions, throwable);
    }

    /** A copy of the kept log lines, oldest first. */
    public List<String> getLogs() {
        synchronized (this) {
            return new ArrayList<>(logs);
        }
    }

    /** A copy of the kept exceptions, oldest first. */
    public List<Throwable> getExceptions() {
        synchronized (this) {
            return new ArrayList<>(exceptions);
        }
    }

    private synchronized <T> void add(List<T> list, T item) {
        if (list.size() >= MAX_ENTRIES) {
            list.remove(0);
        }
        list.add(item);
    }
}
