package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's SDK (an ad service is not rebuilt): loading reaches no server and
 * reports one plain placeholder ad to the listener, on the main thread.
 */
public class NativeAd implements Ad {
    public NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never reaches a server or reports onError, unlike the SDK.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NativeAd.this.listener != null) {
                    NativeAd.this.listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }
}
