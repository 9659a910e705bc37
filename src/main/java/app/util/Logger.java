/*
 * Sends log calls to android.util.Log and, for errors, to Firebase Crashlytics. Tags come from
 * tagFor, which adds a KS_ prefix, or from describe, which joins a Tagged object's tag with its
 * identity hash. Error helpers other than logErrorMessage go through logAndReport. It picks a
 * message with messageOf, writes it to Logcat with the throwable, adds it to the Crashlytics log
 * and records the throwable if there is one. Info helpers write only to Logcat.
 */
package app.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.Tagged;

public class Logger {

    public static void logError(Tagged tagged, Throwable e, String message) {
        logAndReport(describe(tagged), e, message);
    }

    private static void reportError(String tag, String message, Throwable e) {
        recordLog("E", tag, message);
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void logFormatted(String tag, String format, Object arg1, Object arg2) {
        formatAndLogInfo(tag, format, arg1, arg2);
    }

    public static void logException(String tag, Throwable throwable) {
        // Unlike the other error helpers, this writes to Logcat only, without a stack trace and
        // without a Crashlytics report.
        logErrorMessage(tag, throwable, null);
    }

    public static String tagFor(String tag) {
        // For example, the tag Cache becomes KS_Cache.
        return String.format("KS_%s", tag);
    }

    public static void logTaggedError(String tag, Throwable e, String message) {
        logAndReport(tagFor(tag), e, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tagFor(tag), message == null ? "NULL_MSG" : message);
    }

    public static void logObjectError(Tagged tagged, Throwable e) {
        logAndReport(describe(tagged), e, null);
    }

    public static void logErrorMessage(String tag, @Nullable Throwable e, @Nullable String message) {
        Log.e(tag, messageOf(message, e));
    }

    private static void formatAndLogInfo(String tag, String format, Object... objects) {
        logInfo(tag, String.format(format, objects));
    }

    public static void logWithArg(Tagged tagged, String format, Object arg) {
        logFormattedTag(describe(tagged), format, arg);
    }

    public static void logFormattedTwo(Tagged tagged, String format, Object arg1, Object arg2) {
        logFormatted(describe(tagged), format, arg1, arg2);
    }

    private static void recordLog(String level, String tag, String message) {
        // Messages that StringUtils judges empty are left out of the Crashlytics log.
        if (StringUtils.isNotEmpty(message)) {
            FirebaseCrashlytics.getInstance().log(String.format("%s/%s: %s", level, tag, message));
        }
    }
    @NonNull
    private static String messageOf(@Nullable String message, @Nullable Throwable e) {
        // The order is: the explicit message, then the throwable's message, then its class name.
        // With neither argument it returns NULL_MSG. For example, a NullPointerException with no
        // message gives java.lang.NullPointerException.
        if (message != null) {
            return message;
        }
        if (e == null) {
            return "NULL_MSG";
        }
        String msg = e.getMessage();
        if (msg != null) {
            return msg;
        }
        return e.getClass().getName();
    }

    private static String describe(Tagged tagged) {
        // The identity hash tells apart two objects with the same tag, for example Loader 12345
        // and Loader 67890.
        return String.format("%s %s", tagged.getTag(), System.identityHashCode(tagged));
    }

    public static void logFormattedTag(String tag, String format, Object objects) {
        formatAndLogInfo(tag, format, objects);
    }

    private static void logAndReport(String tag, Throwable e, String message) {
        // The resolved message is used for both Logcat and Crashlytics, so the two records match.
        message = messageOf(message, e);
        Log.e(tag, message, e);
        reportError(tag, message, e);
    }

    public static void logErrorText(Tagged tagged, String message) {
        logAndReport(describe(tagged), null, message);
    }

    public static void logInfoFor(Tagged tagged, String message) {
        logInfo(describe(tagged), message);
    }

    public static void logTagError(String TAG, String message) {
        logAndReport(tagFor(TAG), null, message);
    }

    public static void logThrowable(String tag, Throwable e) {
        logAndReport(tagFor(tag), e, null);
    }
}
