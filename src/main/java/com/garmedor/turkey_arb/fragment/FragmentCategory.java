/*
 * Builds the home screen: a greeting and Lottie animation picked by the hour, a slide carousel
 * fetched over the network, and a two-column grid of categories read from the local database.
 * onCreateView drives the steps in order. It may first open a URL passed in the arguments, then
 * sets the greeting, builds a consent-aware ad request, starts the slide fetch and wires the grid.
 * The fetch either fills the carousel through setupSlider or falls back to showAd, which swaps the
 * carousel for a native ad. Tapping a category opens the items screen and advances the ad counter
 * shared across screens.
 */
package com.garmedor.turkey_arb.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activity.ActivtyItems;
import com.garmedor.turkey_arb.adapter.CategoryAdapter;
import com.garmedor.turkey_arb.adapter.SliderAdapter;
import com.garmedor.turkey_arb.api.ApiService;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.model.Category;
import com.garmedor.turkey_arb.model.Slide;
import com.garmedor.turkey_arb.model.SlideImage;
import com.garmedor.turkey_arb.utils.AdsUtility;
import com.garmedor.turkey_arb.utils.Constant;
import com.garmedor.turkey_arb.utils.NativeAdManager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentCategory extends Fragment {
    private RecyclerView Category;
    /**
     * Category rows read once in onCreateView and handed to the adapter; the click listener reads
     * the id and name from this list by the clicked position.
     */
    private List<Category> data;
    private DatabaseHelper db;
    private AdView adView;
    private CategoryAdapter mAdapter;
    private View view;
    private static final int MY_REQUEST_CODE = 123;
    private TextView userNameTextView ;
    private LottieAnimationView lottieAnimationView;
    private TextView timeGreetingTextView;
    private LinearLayout linearLayoutProfile;
    private ViewPager2 viewPager;
    private DotsIndicator dotsIndicator;
    private SliderAdapter sliderAdapter;
    /**
     * Bound to the main looper so sliderRunnable's page changes run on the UI thread.
     */
    private Handler sliderHandler = new Handler(Looper.getMainLooper());
    private NativeAdManager nativeAdManager;

    private AppUpdateManager appUpdateManager;
    /**
     * Moves the carousel one page forward and wraps from the last page to the first: with 5
     * slides, page 4 goes to 0 and page 2 goes to 3. It never reposts itself. Each page change
     * fires onPageSelected, which schedules the next run, and that keeps the cycle going.
     */
    private final Runnable sliderRunnable = () -> {
        if (viewPager.getCurrentItem() == sliderAdapter.getItemCount() - 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_category, container, false);
        // A non-empty "url" argument is handed to whatever app handles ACTION_VIEW for it, and the
        // screen is still built underneath.
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("url");
            if (url != null && !url.isEmpty()) {
                // Intent to open the URL
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }

        SharedPreferences sharedPrefs = requireActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // Falls back to "User" when no first name has been stored; the same "MyAppPrefs" file also
        // holds the consent flag read in setupAdsBasedOnConsent.
        String firstName = sharedPrefs.getString("first_name", "User");

        userNameTextView = view.findViewById(R.id.userNameTextView);
        lottieAnimationView = view.findViewById(R.id.lottieAnimationView);
        timeGreetingTextView = view.findViewById(R.id.timeGreetingTextView);
        linearLayoutProfile = view.findViewById(R.id.linearLayoutProfile);

        userNameTextView.setText(getString(R.string.welcome_message, firstName));
        // Must come after the findViewById calls above because it writes into the animation and
        // greeting views.
        setAnimationAndGreetingBasedOnTime();

        setupAdsBasedOnConsent();



        // Initialize ViewPager2 and setup adapters
        viewPager = view.findViewById(R.id.viewPager);
        dotsIndicator = view.findViewById(R.id.dotsIndicator);

        // The fetch only reaches setupSlider through runOnUiThread, which cannot run until
        // onCreateView returns, so the page callback below is always registered before the
        // carousel gets an adapter.
        loadSliderData();

        // Start auto-scroll with a 3-second interval
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Removing the pending advance first keeps a single timer, so a manual swipe
                // restarts the 3-second wait instead of adding a second one.
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderHandler.postDelayed(sliderRunnable, 3000);
            }
        });



        db = new DatabaseHelper(getContext());
        // The database must be open before getCategory reads from it.
        db.openDataBase();

        data = db.getCategory();

        Category = view.findViewById(R.id.Category);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        // mAdapter is assigned below, but the lookup is only called during layout, which happens
        // after the adapter is set. The ad view type spans both columns of the 2-column grid; all other
        // rows take one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                return viewType == CategoryAdapter.VIEW_TYPE_AD ? 2 : 1; // Ad takes up 2 columns
            }
        });
        Category.setLayoutManager(layoutManager);
        Category.setHasFixedSize(true);
        Category.setNestedScrollingEnabled(false);



        mAdapter = new CategoryAdapter(getContext(), R.layout.item_category, data, true);
        Category.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((v, obj, position) -> {
            // Sends the tapped category's id and its getCtur value to ActivtyItems.
            Intent intent = new Intent(getContext(), ActivtyItems.class);
            intent.putExtra("CategoryID", data.get(position).getId());
            intent.putExtra("CategoryName", data.get(position).getCtur());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);



            // This counter is shared with other screens. With adShow = 4, every fourth click across
            // the app requests an interstitial.
            Constant.adCount++;

            // The callback passed is empty, so nothing follows once the interstitial closes.
            if (Constant.adCount % Constant.adShow == 0)
                AdsUtility.showInterAds(getActivity(), () -> {
                });

        });


        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the slider's auto-advance, which would otherwise keep posting itself for a view
        // that is gone.
        sliderHandler.removeCallbacks(sliderRunnable);
    }

    /**
     * Uses the device's local hour: 5 to 11 is morning, 12 to 16 afternoon, 17 to 20 evening, and
     * 21 through 4 night. So 04:59 still counts as night and 05:00 as morning. Lottie loads the
     * chosen file by name from the app's assets.
     */
    private void setAnimationAndGreetingBasedOnTime() {
        LocalTime currentTime = LocalTime.now();
        int hour = currentTime.getHour();

        String greeting;
        String animationFile;

        if (hour >= 5 && hour < 12) {
            greeting = getString(R.string.morning_greeting);  // Using resource
            animationFile = "morning_animation.json";
        } else if (hour >= 12 && hour < 17) {
            greeting = getString(R.string.afternoon_greeting);  // Using resource
            animationFile = "afternoon_animation.json";
        } else if (hour >= 17 && hour < 21) {
            greeting = getString(R.string.evening_greeting);  // Using resource
            animationFile = "evening_animation.json";
        } else {
            greeting = getString(R.string.night_greeting);  // Using resource
            animationFile = "night_animation.json";
        }

        // Set Lottie animation
        lottieAnimationView.setAnimation(animationFile);
        lottieAnimationView.playAnimation();

        // Set greeting text
        timeGreetingTextView.setText(greeting);
    }

    private void loadSliderData() {
        // Builds the client off the main thread. isAdded is checked first because getString needs
        // an attached fragment. The executor ends its thread once this one task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            if (!isAdded()) return;

            // The slide set requested comes from a string resource, so it can differ per locale.
            String slideName = getString(R.string.slide_name);

            // A new Retrofit client is built on every call, and Gson maps the JSON body into a
            // Slide.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://apps-info.example/api/slides/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService apiService = retrofit.create(ApiService.class);

            // enqueue runs the request on Retrofit's own thread and hands back the result through
            // the callbacks below.
            apiService.getSlides(slideName).enqueue(new Callback<Slide>() {
                @Override
                public void onResponse(Call<Slide> call, Response<Slide> response) {
                    // The fragment may have detached while the request was in flight, and
                    // requireActivity below would throw in that case.
                    if (!isAdded()) return;

                    if (response.isSuccessful() && response.body() != null) {
                        List<SlideImage> images = response.body().getImages();
                        if (images != null && !images.isEmpty()) {
                            // At most five slides are shown. The URL and link lists are filled in
                            // the same loop, so carousel page i opens link i.
                            List<SlideImage> randomImages = getRandomSubset(images, 5);

                            List<String> imageUrls = new ArrayList<>();
                            List<String> links = new ArrayList<>();
                            for (SlideImage slideImage : randomImages) {
                                imageUrls.add(slideImage.getUrl());
                                links.add(slideImage.getLink());
                            }

                            requireActivity().runOnUiThread(() -> setupSlider(imageUrls, links));
                        } else {
                            // An empty or missing image list is handled the same way as a failed
                            // call.
                            showAd();
                        }
                    } else {
                        showAd();
                    }
                }

                @Override
                public void onFailure(Call<Slide> call, Throwable t) {
                    // Network and parsing errors also fall back to the native ad; showAd checks
                    // attachment on its own.
                    t.printStackTrace();
                    showAd();
                }
            });
        });
        executor.shutdown();
    }


    /**
     * Attaching the dots after setAdapter lets them match the slide count. The method shows the
     * carousel card and hides the native ad container, the reverse of showAd. Both containers are
     * looked up by id and skipped when the layout lacks them.
     */
    private void setupSlider(List<String> imageUrls, List<String> links) {
        if (!isAdded()) return;

        sliderAdapter = new SliderAdapter(getContext(), imageUrls, links);
        viewPager.setAdapter(sliderAdapter);
        dotsIndicator.setViewPager2(viewPager);

        viewPager.setVisibility(View.VISIBLE);
        dotsIndicator.setVisibility(View.VISIBLE);

        // Show slider container
        View sliderContainer = view.findViewById(R.id.cardViewSlider);
        if (sliderContainer != null) {
            sliderContainer.setVisibility(View.VISIBLE);
        }

        // Hide ad container
        FrameLayout nativeAdContainer = view.findViewById(R.id.native_ad_container);
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }


    /**
     * A list of subsetSize or fewer items comes back as a copy in its original order. A longer one
     * is shuffled in place and its first subsetSize items returned as a view of it. With 8 images
     * and subsetSize 5, the caller gets 5 of the 8 in random order.
     */
    private List<SlideImage> getRandomSubset(List<SlideImage> images, int subsetSize) {
        if (images.size() <= subsetSize) {
            return new ArrayList<>(images);  // Return full list if it's small
        }

        Collections.shuffle(images);  // Randomize the order
        return images.subList(0, subsetSize);  // Pick first 'subsetSize' items
    }


    /**
     * Called from the network callback, it posts to the UI thread and checks attachment twice,
     * before posting and again when the posted code runs, since the fragment can detach in
     * between. It hides the carousel, shows the native ad container and starts a native ad load
     * into it, using the unit id from resources.
     */
    private void showAd() {
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> {
                if (isAdded()) {  // Perform action only if fragment is still added
                    // Hide the ViewPager and dots indicator
                    viewPager.setVisibility(View.GONE);
                    dotsIndicator.setVisibility(View.GONE);

                    // Show the native ad container
                    FrameLayout nativeAdContainer = view.findViewById(R.id.native_ad_container);
                    if (nativeAdContainer != null) {
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    }

                    String adUnitId = getString(R.string.native_ad_unit_id);
                    NativeAdManager nativeAdManager = new NativeAdManager(requireContext(), adUnitId);
                    nativeAdManager.loadNativeAd(nativeAdContainer);
                }
            });
        } else {
            Log.d("FragmentCategory", "Fragment is not attached. Skipping showAd.");
        }
    }



    /**
     * Consent defaults to true when nothing is stored, which gives a plain personalized request.
     * Otherwise the request carries the "npa" extra for the AdMob adapter, which asks for
     * non-personalized ads. The request is loaded into adView only when that field is non-null.
     */
    private void setupAdsBasedOnConsent() {
        AdRequest adRequest;
        SharedPreferences sharedPrefs = requireActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        boolean isConsent = sharedPrefs.getBoolean("ConsentGiven", true);

        if (isConsent) {
            Log.d("FragmentCategory", "Loading personalized ads");
            adRequest = new AdRequest.Builder().build();
        } else {
            Log.d("FragmentCategory", "Loading non-personalized ads");
            Bundle extras = new Bundle();
            extras.putString("npa", "1"); // Non-personalized ad flag
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // Banner Ad
        if (adView != null) {
            adView.loadAd(adRequest);
        }



    }

    /**
     * A network that is still connecting counts as available; having no active network returns
     * false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Shows and loads the banner when online and hides it otherwise, so no empty banner space is
     * left while offline.
     */
    private void CheckAds() {
        if (isInternetAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);

        }
    }


}
