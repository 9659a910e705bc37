/*
 * Empty initialization parameters for the MRAID adapter; they hold no state.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import com.appodeal.ads.InitializeParams;

public final class MraidInitializeParams implements InitializeParams {
    public MraidInitializeParams() {}
}
