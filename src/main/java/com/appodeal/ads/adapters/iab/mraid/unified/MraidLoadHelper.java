package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;
import android.text.TextUtils;

import com.appodeal.ads.adapters.iab.utils.IabUtils;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;

/**
 * Chooses between loading by url and loading by markup for every MRAID ad type.
 */
public abstract class MraidLoadHelper {

    /**
     * Checks the received mraid data and loads the ad either by its url
     * or, when the url check fails, from its markup.
     *
     * @param adUnitParams ad unit parameters to parse into MRAID params
     * @param loader       the loader that loads the ad by url or by markup.
     */
    public static void loadAd(Context context, UnifiedAdParams params, MraidAdUnitParams adUnitParams, UnifiedAdCallback callback, MraidAdLoader loader) {
        // Null params fail right away, before either loader is called.
        if (adUnitParams == null) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // A valid ad unit type means the url path; markup is not read at all in this case.
        if (IabUtils.isValidAdUnitType(adUnitParams.adUnitType)) {
            loader.loadUrl(context, params, adUnitParams, callback);
            return;
        }

        String markup = adUnitParams.markup;
        // Markup that is null, empty or only whitespace fails; for example, markup made only of
        // spaces has a trimmed length of 0.
        if(TextUtils.isEmpty(markup) || TextUtils.getTrimmedLength(markup) <= 0) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        loader.loadMarkup(context, params, adUnitParams, callback, markup);
    }  
}
