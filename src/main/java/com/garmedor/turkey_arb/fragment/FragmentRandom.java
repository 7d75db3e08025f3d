/*
 * Shows the items returned by DatabaseHelper.getRandomItems(100) as pages in a ViewPager, with
 * buttons to toggle the current item's favourite flag, copy its text, step to neighbouring pages
 * and play its sound clip. The list loaded in onCreateView is shared by the adapter, every button
 * handler and the favourite icon, so a page index is always an index into that list. Clips are raw
 * resources named after an item's id: StartPlay toggles the current page's clip, while Prev and
 * Next start a fresh clip through PlayAction. A banner ad is requested and then hidden when no
 * network is reported.
 */
package com.garmedor.turkey_arb.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.adapter.RandomAdapter;
import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.model.Item;
import com.garmedor.turkey_arb.utils.sFunction;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class FragmentRandom extends Fragment {
    private View view;
    private ViewPager viewPager;

    private int currentPosition = 0;
    private MediaPlayer songPlayer;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the last valid page
     * index, not the count, and is set anew each time a view is created.
     */
    private static int TOTAL_IMAGES;
    private MediaPlayer enMedia;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * mUpdateTimeTask runs there.
     */
    private Handler mHandler = new Handler();
    private List<Item> data;
    private RandomAdapter mAdapter;
    private AdView adView;
    private DatabaseHelper db;
    private ImageButton Fav,Copy,Next,Prev;
    private FloatingActionButton Play;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_random,container,false);
        db = new DatabaseHelper(getContext());
        db.openDataBase();

        Fav = view.findViewById(R.id.Fav);
        Copy = view.findViewById(R.id.Copy);
        Play = view.findViewById(R.id.Play);
        Prev = view.findViewById(R.id.Prev);
        Next = view.findViewById(R.id.Next);

        viewPager = view.findViewById(R.id.viewPager);
        // At least one item is needed, because CheckFav reads the entry at the current page (index
        // 0 at this point) a few lines below.
        data=db.getRandomItems(100);

        mAdapter = new RandomAdapter(getContext(),data);
        viewPager.setAdapter(mAdapter);

        // This empty player exists only so that StartPlay's first isPlaying and release calls have
        // an object; StartPlay then replaces it.
        songPlayer = new MediaPlayer();
        // For example, 100 items give 99, the index at which Next wraps around.
        TOTAL_IMAGES=data.size() - 1;

        CheckFav();
        EditPgView();

        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {setFav();}});

        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = viewPager.getCurrentItem();
                sFunction.Copy(getContext(),data.get(pos).getEn());
                TastyToast.makeText(getActivity(),getResources().getString(R.string.copy), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            }});
         // The first page's clip starts playing as soon as the view is built.
         StartPlay();

        Prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                int nextImage = currentPosition - 1;
                // From page 0, Prev stays on page 0 and replays that page's clip.
                if (nextImage == -1){nextImage = 0;}
                // The clip is chosen from nextImage before the pager moves, so the sound matches
                // the page being shown next.
                PlayAction(data.get(nextImage).getId());
                viewPager.setCurrentItem(nextImage);
            }
        });
        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {StartPlay();}});
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                int nextImage = currentPosition + 1;
                // Wrap-around: with 100 items, pressing Next on index 99 goes to index 0 instead
                // of 100.
                if (currentPosition == TOTAL_IMAGES){nextImage = 0;}
                PlayAction(data.get(nextImage).getId());
                viewPager.setCurrentItem(nextImage);
            }
        });

        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        CheckAds();
            
        return view;
    }
    private void StartPlay(){
        // Each item's id must match a raw resource named "e" plus that id; an id of "12" loads
        // raw/e12.
        Uri en = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/e"+ data.get(viewPager.getCurrentItem()).getId());
        Uri v = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/v");
        // A playing clip is kept, so that the tap below pauses it; otherwise the former players
        // are released and the current page's clip is loaded.
        if(!songPlayer.isPlaying()){songPlayer.release();
            if(enMedia!=null){enMedia.release();}
            songPlayer=MediaPlayer.create(getContext(),en);
            enMedia=MediaPlayer.create(getContext(),v);}
        // A freshly created player is not playing, so it starts here; only a clip that was already
        // playing reaches the pause branch.
        if(songPlayer.isPlaying()){songPlayer.pause();
            Play.setImageResource(R.drawable.ic_play);}
        else{songPlayer.start();
            Play.setImageResource(R.drawable.ic_pause);
            // Starts the polling loop in mUpdateTimeTask, which stops once the clip ends.
            mHandler.post(mUpdateTimeTask);}
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the page stops its sound and frees both players.
        mHandler.removeCallbacks(mUpdateTimeTask);
        songPlayer.release();
        if(enMedia!=null){enMedia.release();}
    }

    private void PlayAction(String id){
        // The old player is released even while it is playing, so stepping pages cuts off the
        // current clip.
        songPlayer.release();
        mHandler.post(mUpdateTimeTask);
        Uri en = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/e"+ id);
        songPlayer=MediaPlayer.create(getContext(),en);
        songPlayer.start();
        // When the clip ends, the button shows the play icon again, so the next tap starts it
        // anew.
        songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Play.setImageResource(R.drawable.ic_play);
            }
        });
    }

    // Keeps polling while the current clip is playing
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (songPlayer.isPlaying()) {
                // Reposts itself every 100 ms and simply stops reposting once isPlaying turns
                // false.
                mHandler.postDelayed(this, 100);
            }
        }
    };
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    private void CheckAds(){
        // Checked once, when the view is created; a later change in the connection does not update
        // the banner.
        if (isInternetAvailable()){adView.setVisibility(View.VISIBLE);}else{adView.setVisibility(View.GONE);}

    }
    private void CheckFav(){
        // The favourite flag is stored as the string "0" or "1"; any other value leaves the icon
        // as it is.
        if(data.get(viewPager.getCurrentItem()).getFav().matches("0")){
            Fav.setImageResource(R.drawable.ic_fav_outline);
        }else if(data.get(viewPager.getCurrentItem()).getFav().matches("1")){
            Fav.setImageResource(R.drawable.ic_fav_solid);
        }
    }
    private void setFav(){
        db = new DatabaseHelper(getContext());
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
            // The database row is written first, and the in-memory item is updated next, so the
            // list and the database stay in agreement.
            db.UpdateFav(1,data.get(viewPager.getCurrentItem()).getId());
            // Keeps the shared list in sync, so CheckFav shows the right icon when the user swipes
            // back to this page without a reload.
            data.get(viewPager.getCurrentItem()).setFav("1");
            TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        }
        else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
            db.UpdateFav(0,data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("0");
            TastyToast.makeText(getContext(), getContext().getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }
    private void EditPgView(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Swiping only refreshes the favourite icon; the clip of the previous page keeps
                // playing.
                CheckFav();
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageScrollStateChanged(int i) {}
        });


        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                int pagerWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pagerHeight = viewPager.getHeight();
                int paddingLeft = viewPager.getPaddingLeft();
                // This is the page's left edge measured from the pager's current scroll position,
                // in pixels.
                float pageRollOffsetPx = page.getLeft() - (viewPager.getScrollX() + paddingLeft);

                // The distance measured in page widths: 0 when the page is centred, -1 or 1 for a
                // neighbour one page away.
                float rollOffset = pageRollOffsetPx / pagerWidth;
                // Inverts the distance: an offset of 0 gives 1, 0.5 gives 0.5, and ±1 gives 0.
                float rollOffsetExaggerated = Math.abs(Math.abs(rollOffset) - 1);

                page.setAlpha(0.8f + rollOffsetExaggerated);
                // Integer division: a 1200 px pager gives -12, so the centred page rises 12 px and
                // a page at offset 0.5 rises 6 px.
                int maxHeight = -pagerHeight / 100;
                // Pages more than one width away are shrunk to 70% height and not shifted; pages
                // within range are reset to full height.
                if (rollOffset < -1f) {
                    page.setScaleY(0.7f);
                    page.setTranslationY(0f);
                } else if (rollOffset <= 1f) {
                    float scale = 1 - Math.abs(rollOffset);
                    page.setScaleY(1f);
                    page.setTranslationY(maxHeight * scale);
                } else {
                    page.setTranslationY(0f);
                    page.setScaleY(0.7f);
                }
            }
        });}

}
