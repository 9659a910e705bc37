/*
 * Enumerates three ad formats: interstitial, rewarded and banner placements.
 */
package app.ads;

/**
 * Advertisement format.
 */
public enum AdFormat {

	INTERSTITIAL,

	REWARDED,

	BANNER
}
