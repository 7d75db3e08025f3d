/*
 * Pages through Items in a ViewPager, each page showing the item's image, its Turkish text and a
 * translation in the language saved through FragmentSettings. Each page also has a button that
 * speaks the Turkish text. One TextToSpeech engine is created in the constructor and set up
 * asynchronously, and speakText refuses to speak until that setup succeeds. Taps alternate between
 * normal and slow speech, and each finished utterance advances a static ad counter that may show
 * an interstitial on the main thread. The owner must call shutdownTextToSpeech to release the
 * engine.
 */
package com.garmedor.turkey_arb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.fragment.FragmentSettings;
import com.garmedor.turkey_arb.model.Item;
import com.garmedor.turkey_arb.utils.AdsUtility;
import com.garmedor.turkey_arb.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DetailsAdapter extends PagerAdapter {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final List<Item> data;
    /**
     * A single engine shared by all pages. It is created once in initTextToSpeech and released
     * only by shutdownTextToSpeech.
     */
    private TextToSpeech textToSpeech;
    /**
     * Set only from the engine's init callback, and only when the locale is usable. Until then,
     * speakText just logs.
     */
    private boolean isTTSInitialized = false;
    /**
     * Starts false, so the first tap speaks at rate 1.0, the second at 0.3, and so on alternately.
     */
    private boolean isSlowSpeech = false;

    // إعداد الـ Adapter
    public DetailsAdapter(Context context, List<Item> data) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;

        // Setup only starts here and finishes in a callback, so speech is unavailable for a short
        // time after construction.
        initTextToSpeech();
    }

    private void initTextToSpeech() {
        // This callback runs after the engine finishes binding, not during this call.
        textToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // تحميل اللغة من موارد التطبيق
                String language = context.getResources().getString(R.string.locale_language);
                String country = context.getResources().getString(R.string.locale_country);
                Locale locale = new Locale(language, country);

                int result = textToSpeech.setLanguage(locale);
                // A missing or unsupported locale leaves isTTSInitialized false for this adapter's
                // lifetime, so the speak buttons do nothing but log.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TextToSpeech", "اللغة غير مدعومة أو البيانات مفقودة");
                } else {
                    isTTSInitialized = true;

                    // استرجاع الصوت المحفوظ بناءً على التفضيلات المحفوظة
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // selected_voice in the default shared preferences holds a voice name. If no
                    // engine voice has that name, the engine keeps its default voice.
                    String savedVoiceName = preferences.getString("selected_voice", null);

                    if (savedVoiceName != null) {
                        // ابحث عن الصوت المحفوظ
                        for (Voice voice : textToSpeech.getVoices()) {
                            if (voice.getName().equals(savedVoiceName)) {
                                textToSpeech.setVoice(voice);
                                Log.i("TextToSpeech", "تم تعيين الصوت المحفوظ: " + savedVoiceName);
                                break;
                            }
                        }
                    } else {
                        Log.i("TextToSpeech", "لا يوجد صوت محفوظ.");
                    }
                }
            } else {
                Log.e("TextToSpeech", "فشل في التهيئة");
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = layoutInflater.inflate(R.layout.item_details, container, false);
        TextView Text = view.findViewById(R.id.Text);
        TextView Body = view.findViewById(R.id.Body);
        ImageView image = view.findViewById(R.id.image);
        ImageButton btnSpeak = view.findViewById(R.id.btnSpeak);

        // Item images live under the imgs folder of the app's assets.
        Picasso.get().load("file:///android_asset/imgs/" + data.get(position).getImg()).into(image);
        Text.setText(data.get(position).getTur());

        // تحديد اللغة
        setBodyText(Body, position);

        // The click captures this page's position, so it always speaks the page it was created
        // for.
        btnSpeak.setOnClickListener(v -> speakText(position));
        container.addView(view);
        return view;
    }

    private void setBodyText(TextView body, int position) {
        // An unrecognised choice shows the Arabic text. Only the Arabic case switches to the
        // notokufi font.
        switch (FragmentSettings.GetSaveChoice(context)) {
            case "English":
                body.setText(data.get(position).getEn());
                break;
            case "German":
                body.setText(data.get(position).getDe());
                break;
            case "Arabic":
                body.setText(data.get(position).getAr());
                body.setTypeface(ResourcesCompat.getFont(context, R.font.notokufi));
                break;
            case "Spanish":
                body.setText(data.get(position).getEs());
                break;
            case "Italian":
                body.setText(data.get(position).getIt());
                break;
            case "Persian":
                body.setText(data.get(position).getFri());
                break;
            case "Russian":
                body.setText(data.get(position).getRus());
                break;
            case "Ukrainian":
                body.setText(data.get(position).getUkr());
                break;
            case "French":
                body.setText(data.get(position).getFr());
                break;
            case "Swedish":
                body.setText(data.get(position).getDef());
                break;
            case "Dutch":
                body.setText(data.get(position).getDu());
                break;
            case "Portuguese":
                body.setText(data.get(position).getPl());
                break;
            case "Chinese":
                body.setText(data.get(position).getChi());
                break;
            default:
                body.setText(data.get(position).getAr());
                break;
        }
    }

    private void speakText(int position) {
        if (isTTSInitialized) {
            // Always speaks the Turkish text, whatever translation the page shows.
            String textToSpeak = data.get(position).getTur();

            // تعديل سرعة الكلام
            textToSpeech.setSpeechRate(isSlowSpeech ? 0.3f : 1.0f);

            // تحديد كيفية معالجة الإعلان عند اكتمال النطق
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                // TextToSpeech calls this from a background thread, so the ad logic is posted to
                // the main looper before it touches an Activity. The listener is replaced on every
                // tap, so only the latest one is active.
                @Override
                public void onDone(String utteranceId) {
                    // تنفيذ عرض الإعلان بعد انتهاء النطق
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        // Constant.adCount is static, not kept per adapter. For example, with
                        // adShow 4 and the count starting at 0, the second finished utterance
                        // brings it to 4 and triggers an ad.
                        @Override
                        public void run() {
                            // زيادة عداد الإعلانات
                            Constant.adCount += 2;

                            // عرض الإعلان بعد انتهاء النطق
                            if (Constant.adCount % Constant.adShow == 0) {
                                // Interstitials need an Activity. If the adapter was built with
                                // another kind of Context, this only logs.
                                if (context instanceof Activity) {
                                    AdsUtility.showInterAds((Activity) context, new AdsUtility.AdFinished() {
                                        @Override
                                        public void onAdFinished() {
                                        }
                                    });
                                } else {
                                    Log.e("AdsUtility", "Context ليس من نوع Activity، لا يمكن عرض الإعلان.");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    // A failed utterance does not advance the ad counter.
                    Log.e("TextToSpeech", "حدث خطأ أثناء النطق");
                }
            });

            // إعداد معرف للنطق
            HashMap<String, String> params = new HashMap<>();
            // The progress listener's callbacks fire only when an utterance ID is supplied. The
            // same ID is used for every tap.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TTS_FINISHED");

            // بدء النطق
            textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params);
            // Toggled after the request is queued, so the rate set above applies to this utterance
            // and the next tap uses the other rate. QUEUE_FLUSH cuts off any speech still playing
            // from an earlier tap.
            isSlowSpeech = !isSlowSpeech; // تبديل السرعة
        } else {
            Log.e("TextToSpeech", "TextToSpeech لم يتم تهيئته بعد");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the page view. The engine and its listener remain until
        // shutdownTextToSpeech.
        container.removeView((View) object);
    }

    /**
     * The owner calls this when the pages are no longer needed. stop ends current speech before
     * shutdown releases the engine, and this adapter never creates a new engine afterwards.
     */
    public void shutdownTextToSpeech() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }
}
