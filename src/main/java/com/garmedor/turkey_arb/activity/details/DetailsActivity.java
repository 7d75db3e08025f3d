/*
 * Shows a swipeable pager of items loaded from the local database. The "type" extra picks one
 * category, a search inside that category, or the favorites. The user can copy the current item's
 * text or toggle its favorite flag. Around the pager it runs a banner ad whose personalization
 * follows a stored consent flag, a remote promo image that replaces a horizontal category strip
 * when the server returns any ad, and a record-then-play voice feature backed by one file in app
 * storage. onCreate wires these in order, page changes drive the favorite icon and a shared
 * interstitial counter, and onDestroy releases the recorder and players.
 */
package com.garmedor.turkey_arb.activity.details;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activity.ActivtyItems;
import com.garmedor.turkey_arb.adapter.CategoryAdapter;
import com.garmedor.turkey_arb.adapter.DetailsAdapter;
import com.garmedor.turkey_arb.api.ApiService;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.model.Ad;
import com.garmedor.turkey_arb.model.Category;
import com.garmedor.turkey_arb.model.Item;
import com.garmedor.turkey_arb.utils.AdsUtility;
import com.garmedor.turkey_arb.utils.Constant;
import com.garmedor.turkey_arb.utils.sFunction;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Last valid index into data, set as its size minus one: 10 items give 9 and an empty list
     * gives -1. Being static, it is shared by every instance of this screen.
     */
    private static int TOTAL_IMAGES;
    private RecyclerView recyclerViewHorizontal;

    /**
     * Player for the user's own recording; a new one is built on each play and the field is
     * cleared by its completion listener or in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private int currentPosition = 0;
    private Handler mHandler = new Handler();
    private Handler deleteHandler = new Handler();
    private CategoryAdapter categoryAdapter;
    private List<Category> categories;



    private ImageButton btnRecord, btnPlay;

    /**
     * Non-null exactly while a recording is in progress: startRecording sets it, and stopRecording
     * and a failed start clear it.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the microphone request.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;





    /**
     * Items backing the pager, indexed by the pager's current item. The same list is handed to
     * DetailsAdapter, and setFav edits favorite flags on its elements in place, so later CheckFav
     * calls see the change without a database reload.
     */
    private List<Item> data;
    private TextView ToolbarTitle;
    private DatabaseHelper db;
    private DetailsAdapter mAdapter;
    private ImageButton Fav, Copy, Prev, Next;
    private ViewPager viewPager;
    private SharedPreferences prefs;
    private AdView adView;
    private ImageView ivAdImage; // ImageView لعرض الإعلانات
    /**
     * Fixed path in the app's private files directory, so each new recording overwrites the
     * previous one.
     */
    private String audioFilePath;
    private String audioUrl;
    private MediaPlayer enMedia;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private MediaPlayer songPlayer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);

        // Must run before the title is set further down, because it is what assigns ToolbarTitle;
        // moving it later would leave that field null when setText is called.
        setupToolbar();

        // تهيئة ImageView لعرض الإعلانات
        ivAdImage = findViewById(R.id.ivAdImage);

        // تحميل بيانات الإعلانات
        loadAdsData();
        // تحميل حالة الموافقة باستخدام SharedPreferences
        prefs = getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE);

        // تهيئة قاعدة البيانات
        db = new DatabaseHelper(this);
        db.openDataBase();


        // استرجاع البيانات من Intent
        String type = getIntent().getExtras().getString("type");
        String items = getIntent().getExtras().getString("CategoryID");

        // "Normal" loads the category given by "CategoryID", "Search" narrows that same category
        // by the "getQuery" text, and any other value, including "Favorites", loads all favorites
        // regardless of category.
        if (type.equals("Normal")) {
            data = db.getItemBy(items);
        } else if (type.equals("Search")) {
            String que = getIntent().getExtras().getString("getQuery");
            data = db.getItemSearch(items, que);
        } else {
            data = db.getFavorite();
        }

        // استرجاع الفئات
         categories = db.getCategory();

        // تهيئة MediaPlayer
        songPlayer = new MediaPlayer();

        // تحديد عدد الصور
        TOTAL_IMAGES = data.size() - 1;

        // ربط الأزرار بالعناصر في الواجهة
        Fav = findViewById(R.id.Fav);
        Copy = findViewById(R.id.Copy);
        viewPager = findViewById(R.id.viewPager);
        recyclerViewHorizontal = findViewById(R.id.recyclerView_horizontal);

        btnRecord = findViewById(R.id.btnRecord);
        btnPlay = findViewById(R.id.btnPlay);
        audioFilePath = getFilesDir().getAbsolutePath() + "/myaudio.3gp";

        // التحقق من الأذونات عند الضغط على زر التسجيل
        btnRecord.setOnClickListener(v -> {
            // Permission is checked on every tap. When it is missing the tap only asks for it, and
            // onRequestPermissionsResult starts recording once it is granted.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // إذا لم تكن الأذونات ممنوحة، يتم طلب الأذونات من المستخدم
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
            } else {
                // A null recorder means idle, so the tap starts a recording; otherwise the same
                // button stops it.
                if (mediaRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });

        btnPlay.setOnClickListener(v -> {
            playRecording();
        });

        // إعداد العنوان للأكسشن بار
        if (type.equals("Favorites")) {
            ToolbarTitle.setText(getResources().getString(R.string.nav_fav));
        } else {
            ToolbarTitle.setText(getResources().getString(R.string.app_name));
        }

        mAdapter = new DetailsAdapter(this, data);
        viewPager.setAdapter(mAdapter);
        // Bundle.getInt returns 0 when "ItemID" is absent, so the pager then opens on the first
        // item. This must come before CheckFav, which reads the item at the current position.
        viewPager.setCurrentItem(getIntent().getExtras().getInt("ItemID"));

        CheckFav();
        EditPgView();

        // ضبط التفاعلات مع الأزرار
        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFav();
            }
        });

        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the getTur text of the item shown now, which after swiping may differ
                // from the one the screen opened on.
                sFunction.Copy(DetailsActivity.this,
                        data.get(viewPager.getCurrentItem()).getTur());
                TastyToast.makeText(getApplication(),
                        getResources().getString(R.string.copy),
                        TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }
        });

        // تهيئة الإعلانات
        adView = findViewById(R.id.adView);

        // إعداد الإعلانات بناءً على حالة الموافقة باستخدام SharedPreferences
        setupAdsBasedOnConsent();
        // CheckAds only shows or hides the banner by connectivity; the request itself was already
        // sent by setupAdsBasedOnConsent whether or not a network is present.
        CheckAds();

        // إعداد الـ RecyclerView الأفقي
        setupHorizontalRecyclerView();
    }

    /**
     * Builds one AdRequest and loads it into the banner. Unless "ConsentGiven" is stored as true,
     * including on first launch when the key is absent, the request carries the AdMob
     * non-personalized extra.
     */
    private void setupAdsBasedOnConsent() {
        AdRequest adRequest;


        if (prefs.getBoolean("ConsentGiven", false)) {
            Log.d("DetailsActivity", "Loading personalized ads");
            adRequest = new AdRequest.Builder().build();
        } else {
            Log.d("DetailsActivity", "Loading non-personalized ads");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");  // "npa=1" يجعل الإعلانات غير مخصصة
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // تحميل الإعلان
        adView.loadAd(adRequest);
    }
    /**
     * MediaRecorder needs its source and output format set before the encoder, and prepare before
     * start. On success the button switches to a stop icon and play stays disabled until
     * stopRecording re-enables it.
     */
    private void startRecording() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  // تحديد مصدر الصوت من الميكروفون
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  // تحديد صيغة الإخراج
        mediaRecorder.setOutputFile(audioFilePath);  // تحديد مسار الملف
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  // تحديد مشفر الصوت

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            btnRecord.setImageResource(R.drawable.ic_stop);
            btnPlay.setEnabled(false);
            TastyToast.makeText(this, "Recording started...", TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
        } catch (IOException e) {
            e.printStackTrace();
            // A recorder that could not start is dropped, so the next tap starts a new one.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Only reached with a non-null recorder, because the record button calls it only in that case.
     * Clearing the field afterwards returns the button to its start state.
     */
    private void stopRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;

        btnRecord.setImageResource(R.drawable.ic_mic);
        btnPlay.setEnabled(true);

        TastyToast.makeText(this, "Recording stopped...", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
    }

    /**
     * Each call builds a new player on audioFilePath. Because the file is removed right after
     * playback starts, a recording can be played only once, and a new one must be recorded before
     * the next play.
     */
    private void playRecording() {
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            TastyToast.makeText(this, "Playing recording...", TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }

        // The player releases itself when playback ends, so each play creates a fresh MediaPlayer.
        // A newer player started meanwhile stays in the field.
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.release();
            if (mediaPlayer == mp) {
                mediaPlayer = null;
            }
        });

        // حذف ملف التسجيل بعد بدء التشغيل
        File audioFile = new File(audioFilePath);
        // Toasts appear only when a file was there to delete; with no file nothing is shown.
        if (audioFile.exists()) {
            boolean deleted = audioFile.delete();
            if (deleted) {
                TastyToast.makeText(this, "Recording deleted after playing.", TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
            } else {
                TastyToast.makeText(this, "Failed to delete the recording.", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            }
        }
    }



    /**
     * Fetches ads for the name in app_name_ads from the remote API and chooses between the promo
     * image and the category strip. Retrofit posts the callback to the main thread, so it cannot
     * run until onCreate returns. By then categories, which setupHorizontalRecyclerView reads, is
     * loaded, even though this call is made before the database is opened.
     */
    private void loadAdsData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://apps-info.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final ApiService apiService = retrofit.create(ApiService.class);
        String appName = getString(R.string.app_name_ads); // جلب اسم التطبيق

        apiService.getAdsByAppName(appName).enqueue(new Callback<List<Ad>>() {
            @Override
            public void onResponse(Call<List<Ad>> call, Response<List<Ad>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<Ad> ads = response.body();

                    // Only the first ad in the list is used; its image fills ivAdImage and its
                    // link is opened on tap.
                    if (!ads.isEmpty()) {
                        // إذا توجد إعلانات، قم بإخفاء الـ RecyclerView الأفقي
                        recyclerViewHorizontal.setVisibility(View.GONE);
                        ivAdImage.setVisibility(View.VISIBLE);
                        Ad ad = ads.get(0);
                        // Glide refuses to load for an activity that is already destroyed.
                        if (!isDestroyed()) {
                            Glide.with(DetailsActivity.this).load(ad.getImage()).into(ivAdImage);
                        }
                        ivAdImage.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
                            startActivity(intent);
                        });
                    } else {
                        // إذا لا توجد إعلانات، أظهر الـ RecyclerView الأفقي
                        ivAdImage.setVisibility(View.GONE);
                        recyclerViewHorizontal.setVisibility(View.VISIBLE);
                        setupHorizontalRecyclerView();
                    }
                } else {
                    // في حالة فشل الطلب
                    ivAdImage.setVisibility(View.GONE);
                    // An unsuccessful HTTP status or a null body is handled like a connection
                    // failure: the image is hidden and the strip is shown and rebuilt with a new
                    // adapter.
                    recyclerViewHorizontal.setVisibility(View.VISIBLE);
                    setupHorizontalRecyclerView();
                }
            }

            @Override
            public void onFailure(Call<List<Ad>> call, Throwable t) {
                // في حالة فشل الاتصال بالإنترنت
                ivAdImage.setVisibility(View.GONE);
                recyclerViewHorizontal.setVisibility(View.VISIBLE);
                setupHorizontalRecyclerView();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; an empty array
        // counts as a denial.
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                TastyToast.makeText(this, "ميزة التسجيل تحتاج إلى إذن التسجيل الصوتي", TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
            }
        }
    }


    /**
     * On API 22 and below the window is made fullscreen. The action bar's own title is hidden, and
     * the toolbar_title TextView, kept in ToolbarTitle, shows the title instead.
     */
    private void setupToolbar() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
    }

    // التحقق من حالة المفضلة
    private void CheckFav() {
        // Favorite flags are the strings "0" or "1", matched as whole-string regexes; any other
        // value leaves the icon as it was.
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
        } else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
        }
    }

    // تحديث المفضلة
    private void setFav() {
        db = new DatabaseHelper(this);
        // The database row and the in-memory item are both flipped, so the icon stays right when
        // the user pages away and back without reloading data. After either branch an interstitial
        // is requested, so every toggle tries to show one.
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
            db.UpdateFav(1, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("1");
            TastyToast.makeText(getApplication(), getResources().getString(R.string.addFav),
                    TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        } else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
            db.UpdateFav(0, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("0");
            TastyToast.makeText(getApplication(), getResources().getString(R.string.removeFav),
                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
        AdsUtility.showInterAds(this, new AdsUtility.AdFinished() {
            @Override
            public void onAdFinished() {


            }
        });
    }

    // إعداد وتأثيرات تصفح الصور في الـ ViewPager
    private void EditPgView() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // تحديث زر المفضلة
                CheckFav();

                // The counter lives in Constant, not in this screen, so its count is shared with
                // any other code that reads or changes it.
                Constant.adCount++;
                // An interstitial fires on every adShow-th page selection; with adShow = 4 that is
                // the 4th, 8th, 12th and so on.
                if (Constant.adCount % Constant.adShow == 0) {
                    AdsUtility.showInterAds(DetailsActivity.this, new AdsUtility.AdFinished() {
                        @Override
                        public void onAdFinished() {

                        }

                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Adds a 100-pixel gap between pages, which also widens each swipe step.
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // transformPos is the page's offset from the current position in page widths: 0
                // for the centered page, negative to the left, positive to the right. Because
                // pageWidth excludes padding and each step also includes the 100-pixel margin,
                // immediate neighbours sit a little beyond -1 and 1.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft()
                        - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();
                float transformPos = (float) (page.getLeft() - (viewPager.getScrollX()
                        + paddingLeft)) / pageWidth;

                // With p as transformPos, alpha is |(|p| - 1)| + 0.8: 1.8 at p = 0, 0.8 at p = ±1,
                // 1.3 at p = ±0.5, and it rises again past ±1.
                page.setAlpha(Math.abs(Math.abs(transformPos) - 1f) + 0.8f);
                // Integer division on the negated height: a 1000-pixel pager gives -10, so the
                // centered page rises 10 pixels and a page at p = 0.5 rises 5; a pager under 100
                // pixels tall gets no lift.
                int minimumOffset = -pageHeight / 100;

                // Pages more than one step away are squashed to 70% height with no lift; within
                // one step they keep full height.
                if (transformPos < -1) {
                    page.setScaleY(0.7f);
                    page.setTranslationY(0f);
                } else if (transformPos <= 1) {
                    page.setScaleY(1f);
                    page.setTranslationY(minimumOffset * (1 - Math.abs(transformPos)));
                } else {
                    page.setTranslationY(0f);
                    page.setScaleY(0.7f);
                }
            }
        });
    }

    // إعداد الـ RecyclerView الأفقي
    private void setupHorizontalRecyclerView() {
        // Builds a new layout manager and adapter on every call, so the calls from onCreate and
        // from the ads callback replace the strip rather than add to it. Tapping a category opens
        // ActivtyItems with its id and getCtur value as "CategoryID" and "CategoryName".
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHorizontal.setLayoutManager(horizontalLayoutManager);
        categoryAdapter = new CategoryAdapter(this, R.layout.item_category_horiz, categories, false);
        recyclerViewHorizontal.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Category obj, int position) {
                Intent intent = new Intent(DetailsActivity.this, ActivtyItems.class);
                intent.putExtra("CategoryID", obj.getId());
                intent.putExtra("CategoryName", obj.getCtur());
                startActivity(intent);
            }
        });
    }

    private byte[] getRecordedAudioData() {
        return new byte[0];
    }




    // التحقق من توفر الإنترنت
    public boolean isInternetAvailable() {
        // Returns false when there is no active network; a network that is still connecting counts
        // as available.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    // التحكم في عرض الإعلانات بناءً على الاتصال بالإنترنت
    private void CheckAds() {
        if (isInternetAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // The slide animation is set right after finish so that it applies to this screen's exit.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Returns true for every item, so any menu selection counts as handled; only Home closes
        // the screen.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends a recording or playback and frees the microphone and players.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // songPlayer needs no null check here because onCreate creates it.
        songPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the current item's in-memory favorite flag and rechecks connectivity, since the
        // network may have changed while the screen was in the background.
        CheckFav();
        CheckAds();
    }
}
