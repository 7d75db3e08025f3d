/*
 * Shows the user's saved favorites as a single-column list read from the local database, with a
 * placeholder view when there are none. onCreateView opens the database, fills the adapter,
 * preloads an interstitial, wires item taps to the details screen and then sets up the banner.
 * Taps advance the app-wide ad counter shared with other screens, so the tap that makes it a
 * multiple of adShow asks AdsUtility for an interstitial.
 */
package com.garmedor.turkey_arb.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activity.details.DetailsActivity;
import com.garmedor.turkey_arb.adapter.FavAdapter;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.model.Item;
import com.garmedor.turkey_arb.utils.AdsUtility;
import com.garmedor.turkey_arb.utils.Constant;

import java.util.List;

public class FragmentFavorites extends Fragment {

    private RecyclerView List;
    /**
     * Read once in onCreateView and shared with the adapter; validateItemCount decides the
     * placeholder from its size.
     */
    private List<Item> data;
    private DatabaseHelper db;
    private AdView adView;
    private View view;
    private FavAdapter mAdapter;
    private LinearLayout noResult;

    /**
     * Set by loadInter's callback; null until a load succeeds and again after a failed load.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favorites, container, false);


        db = new DatabaseHelper(getContext());
        db.openDataBase();


        data = db.getFavorite();

        noResult = view.findViewById(R.id.noResult);

        List = view.findViewById(R.id.List);

        // A grid with one span lays items out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);


        List.setLayoutManager(layoutManager);
        List.setHasFixedSize(true);
        List.setNestedScrollingEnabled(false);


        mAdapter = new FavAdapter(getContext(), R.layout.item_fav, data);
        List.setAdapter(mAdapter);


        loadInter();

        mAdapter.setOnItemClickListener(new FavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Item obj, int position) {
                 Intent intent = new Intent(getContext(), DetailsActivity.class);
                // ItemID carries the adapter position rather than an item id, and the "Favorites"
                // type marks which list it came from.
                intent.putExtra("ItemID", position);
                intent.putExtra("type", "Favorites");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                Constant.adCount++;

                // The callback only logs that the interstitial finished.
                if (Constant.adCount % Constant.adShow == 0) {
                    Log.d("ActivtyItemsads", "Requesting Interstitial Ad");
                    AdsUtility.showInterAds(getActivity(), new AdsUtility.AdFinished() {
                        @Override
                        public void onAdFinished() {
                            Log.d("ActivtyItemsads", "Interstitial Ad Finished");
                        }
                    });
                }


            }
        });

        // Runs after the data is loaded, so the placeholder matches the list as first shown.
        validateItemCount();

        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // CheckAds only changes the banner's visibility here; the load above is requested whatever
        // the connectivity.
        CheckAds();


        return view;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Hides the banner when there is no active or connecting network, so no empty ad space stays
     * on screen.
     */
    private void CheckAds() {
        if (isInternetAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);

        }
    }

    /**
     * Consent is read from "ConsentPrefs" and defaults to false, so without a stored choice the
     * interstitial request carries the non-personalized "npa" extra.
     */
    private void loadInter() {
        AdRequest adRequest;

        SharedPreferences sharedPrefs = requireContext().getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE);
        boolean isConsent = sharedPrefs.getBoolean("ConsentGiven", false);

        if (isConsent) {
            Log.d("FragmentFavorites", "Loading personalized interstitial ad");
            adRequest = new AdRequest.Builder().build();
        } else {
            Log.d("FragmentFavorites", "Loading non-personalized interstitial ad");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // Load the interstitial ad
        InterstitialAd.load(requireContext(), getString(R.string.Admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("TAG", "Interstitial ad loaded successfully");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("TAG", "Failed to load interstitial ad: " + loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }





    /**
     * An empty favorites list shows the noResult view; one or more items hide it.
     */
    private void validateItemCount() {
        if (data.isEmpty()) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
    }
}
