/*
 * Relays click outcomes from the MRAID library. A click is reported through the owning ad's
 * network callback, while handled and error results go back to the ClickHandler supplied with that
 * click.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.utils.ClickListener;
import com.appodeal.ads.adapters.iab.utils.JsonHelpersKt;

public final class ClickListenerAdapter implements ClickListener {

    public final MraidAdBase adBase;
    public final ClickTypes.ClickHandler clickHandler;

    public ClickListenerAdapter(MraidAdBase base, ClickTypes.ClickHandler clickHandler) {
        this.adBase = base;
        this.clickHandler = clickHandler;
    }

    @Override
    public final void onClicked(@Nullable JsonHelpersKt clicks) {
        // The clicks value may be null and is forwarded as received.
        adBase.callback.onAdClicked(clicks);
    }

    @Override
    public final void onClickHandled() {
        clickHandler.clickHandled();
    }

    @Override
    public final void onClickError() {
        clickHandler.clickHandleError();
    }
}
