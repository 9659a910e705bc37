/*
 * Holds one shared instance, created when the class initializes and exposed as INSTANCE; the class
 * has no other state.
 */
package com.appodeal.ads.adapters.unityads;

public final class UnityAdsSingleton {

    public static final UnityAdsSingleton INSTANCE = new UnityAdsSingleton();
}
