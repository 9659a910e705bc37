package com.appodeal.ads.initializing;

/**
 * Stand-in for the Appodeal ad SDK's initialization error: one problem reported to the
 * initialization callback (the stand-in Appodeal reports none).
 */
public class ApdInitializationError extends Exception {
    public ApdInitializationError(String message) {
        super(message);
    }
}
