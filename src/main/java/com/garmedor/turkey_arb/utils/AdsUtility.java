package com.garmedor.turkey_arb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garmedor.turkey_arb.R;

public class AdsUtility {

    private static final String TAG = "AdsUtility";
    /**
     * Holds at most one preloaded ad, shared across all activities. It is cleared once shown, so
     * each loaded ad is shown only once.
     */
    private static InterstitialAd interstitialAd;
    public static boolean isInterstitial;

    // Interface for callback after ad finishes
    public interface AdFinished {
        void onAdFinished();
    }

    public static void showInterAds(Activity activity, AdFinished adFinished) {
        // Check if the interstitial ad is ready
        if (interstitialAd != null) {
            Log.d(TAG, "Interstitial ad is ready to show.");
            // The callback is attached right after show(); the show-related events are expected to
            // arrive later, on the main thread.
            interstitialAd.show(activity);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Interstitial ad dismissed.");
                    // The caller continues only after dismissal, so its next screen does not
                    // appear beneath the ad.
                    adFinished.onAdFinished();  // Callback after dismissal
                    loadInterstitialAd(activity);  // Load a new ad after the current one is dismissed
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e(TAG, "Failed to show interstitial ad: " + adError.getMessage());
                    // The ad that failed is dropped and a new one is loaded for the next call.
                    interstitialAd = null;
                    adFinished.onAdFinished();  // Callback even if ad fails to show
                    loadInterstitialAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "Interstitial ad is showing.");
                    // Cleared as soon as the ad appears, so a second call during display takes the
                    // not-ready branch instead of showing the same ad again.
                    interstitialAd = null;  // Set to null once it's shown
                }
            });
        } else {
            Log.d(TAG, "Interstitial ad is not ready. Loading new ad...");
            // The caller is never blocked waiting for an ad, and the load started below only
            // serves a later call.
            adFinished.onAdFinished();  // Callback even if ad is not ready
            loadInterstitialAd(activity);  // Attempt to load a new ad if not available
        }
    }

    public static void loadInterstitialAd(Context context) {
        // Check if consent is given
        SharedPreferences prefs = context.getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE);
        // Reads the same file and key that ConsentUtils writes. A missing value means no consent,
        // so the request falls back to non-personalized.
        boolean consentGiven = prefs.getBoolean("ConsentGiven", false);

        AdRequest adRequest;
        if (consentGiven) {
            Log.d(TAG, "Loading personalized interstitial ad.");
            adRequest = new AdRequest.Builder().build();  // Personalized ads
        } else {
            Log.d(TAG, "Loading non-personalized interstitial ad.");
            // Create a bundle to disable personalization for non-consenting users
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();  // Non-personalized ads
        }

        InterstitialAd.load(context, context.getString(R.string.Admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;  // Cache the ad
                        Log.d(TAG, "Interstitial ad loaded successfully.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load also discards any previously cached ad.
                        interstitialAd = null;  // No ad loaded
                        Log.e(TAG, "Failed to load interstitial ad: " + loadAdError.getMessage());
                        Log.e(TAG, "Ad error code: " + loadAdError.getCode());
                    }
                });
    }


}
