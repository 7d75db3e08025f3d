package com.garmedor.turkey_arb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.garmedor.turkey_arb.R;

/**
 * Loads native ads into a given container, and each successful load replaces whatever ad was shown
 * there before.
 */
public class NativeAdManager {

    private Context context;
    private String adUnitId;

    public NativeAdManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    // Method to load and display a Native Ad
    public void loadNativeAd(FrameLayout adContainer) {
        // Get the consent status-based AdRequest
        AdRequest adRequest = getAdRequestBasedOnConsent();

        // Initialize AdLoader
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    // Inflate the ad layout
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.native_ad_layout, adContainer, false);

                    // Populate and add the new ad view
                    populateNativeAdView(nativeAd, adView);

                    // Remove previous ad view from the container before adding new one
                    adContainer.removeAllViews();

                    // Ensure the adView is not already attached to a parent
                    if (adView.getParent() != null) {
                        ((FrameLayout) adView.getParent()).removeView(adView);
                    }
                    // This is the only place the view is attached. Since it was inflated with
                    // attachToRoot set to false, it has no parent until this point.
                    adContainer.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Log and handle error when ad fails to load
                        Log.e("NativeAdManager", "Ad failed to load. Error: " + adError.getCode()
                                + " - " + adError.getMessage());
                        // Every load failure is also shown to the user as a short toast.
                        Toast.makeText(context, "Failed to load ad: " + adError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .build();

        // Load the ad request
        adLoader.loadAd(adRequest);
    }

    // Helper method to populate the Native Ad view with content
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.getHeadline());

        // Optional elements handling
        if (nativeAd.getBody() != null) {
            ((TextView) adView.findViewById(R.id.ad_body)).setText(nativeAd.getBody());
        } else {
            // Each optional asset that is missing has its view hidden, so no empty placeholder is
            // left in the layout.
            adView.findViewById(R.id.ad_body).setVisibility(View.GONE);
        }

        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.findViewById(R.id.ad_app_icon)).setImageDrawable(nativeAd.getIcon().getDrawable());
        } else {
            adView.findViewById(R.id.ad_app_icon).setVisibility(View.GONE);
        }

        if (nativeAd.getCallToAction() != null) {
            Button ctaButton = adView.findViewById(R.id.ad_call_to_action);
            ctaButton.setText(nativeAd.getCallToAction());
            // Registering the button lets the SDK handle clicks on it as ad clicks.
            adView.setCallToActionView(ctaButton);
        } else {
            adView.findViewById(R.id.ad_call_to_action).setVisibility(View.GONE);
        }

        // Only the first image is used. A null or empty list hides the media view.
        if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
            ((ImageView) adView.findViewById(R.id.ad_media)).setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        } else {
            adView.findViewById(R.id.ad_media).setVisibility(View.GONE);
        }

        // This must follow filling the asset views, because it binds the ad to the view that was
        // just populated.
        adView.setNativeAd(nativeAd);
    }

    // Helper method to generate AdRequest based on user consent
    private AdRequest getAdRequestBasedOnConsent() {
        SharedPreferences prefs = context.getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE);
        // As in AdsUtility, a missing value means no consent, so before the user makes any choice
        // native ads are requested as non-personalized.
        boolean consentGiven = prefs.getBoolean("ConsentGiven", false);

        if (consentGiven) {
            Log.d("NativeAdManager", "Loading personalized ads");
            // Personalized ads
            return new AdRequest.Builder().build();
        } else {
            Log.d("NativeAdManager", "Loading non-personalized ads");
            // Non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");  // Set "npa" flag to 1 for non-personalized ads
            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
    }


}
