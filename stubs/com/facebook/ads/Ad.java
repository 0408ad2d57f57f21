package com.facebook.ads;

/**
 * Stand-in for the ad service's SDK (an ad service is not rebuilt): an ad that was loaded.
 */
public interface Ad {
}
