package com.appodeal.ads.utils;

/**
 * Stand-in for the Appodeal ad SDK's log settings: the log level handed to Appodeal.setLogLevel.
 */
public class Log {
    public enum LogLevel {
        verbose
    }
}
