package com.facebook.ads;

/**
 * Stand-in for the ad service's SDK: why an ad did not load. The stand-in never fails.
 */
public class AdError {
}
