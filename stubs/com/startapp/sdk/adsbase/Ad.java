package com.startapp.sdk.adsbase;

/**
 * Stand-in for the ad SDK's ad (no ad network is reachable here): what its listeners are told
 * about.
 */
public class Ad {
}
