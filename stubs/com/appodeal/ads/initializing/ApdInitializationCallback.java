package com.appodeal.ads.initializing;

import java.util.List;

/**
 * Stand-in for the Appodeal ad SDK's initialization callback: told when initialization has
 * finished, with the errors met on the way (null or empty when there were none).
 */
public interface ApdInitializationCallback {
    void onInitializationFinished(List<ApdInitializationError> errors);
}
