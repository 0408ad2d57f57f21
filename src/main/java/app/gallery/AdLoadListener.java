/*
 * Puts a native ad on the import screen once it loads. The ad is rendered from the activity's
 * nativeAd field and appended to the native_frame layout. The error, click, impression and media
 * callbacks are empty, so those events are ignored.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.quavoro.videoeditor.activity.ImportImageActivity;

import kon.glitcheffect.filmorago.R;

public class AdLoadListener implements NativeAdListener {
    public final ImportImageActivity activity;


    public AdLoadListener(ImportImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Renders the activity's nativeAd field, not the ad argument. The view gets full parent
        // width and a fixed height of 800 pixels, and each call adds one more child to
        // native_frame.
        View adView = NativeAdView.render(this.activity, this.activity.nativeAd);
        ((LinearLayout) this.activity.findViewById(R.id.native_frame)).addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
