package app.ads;

/**
 * Listener for 'ad load complete' event.
 */
public interface AdLoadListener {

	/**
	 * Called when the ad was loaded.
	 */
	void onAdLoaded();
}
