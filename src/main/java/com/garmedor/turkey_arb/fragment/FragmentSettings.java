/*
 * Builds the app's settings screen and keeps each control in step with stored preferences: the
 * default SharedPreferences hold the notification, theme, interval and voice choices, and the
 * named files "SaveLang", "MyAppPrefs" and "ConsentPrefs" hold the language, user data and
 * consent. onCreateView restores each control's state, then attaches listeners that write back to
 * storage and schedule or cancel notifications. onViewCreated fills in the reminder text
 * afterwards. Text-to-speech starts in the background, and its init callback fills the voice
 * spinner through setupVoiceSpinner and getAvailableVoices. The spinner stores the chosen voice
 * under "selected_voice", which the preview button later reads.
 */
package com.garmedor.turkey_arb.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.garmedor.turkey_arb.R;
import com.garmedor.turkey_arb.activities.UserLoginActivity;
import com.garmedor.turkey_arb.activity.ActivityPrivacy;
import com.garmedor.turkey_arb.activity.WebViewActivity;
import com.garmedor.turkey_arb.notification.DailyNotificationScheduler;
import com.garmedor.turkey_arb.notification.NotificationScheduler;
import com.garmedor.turkey_arb.notification.getDate;
import com.garmedor.turkey_arb.utils.ConsentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSettings extends Fragment {
    private View view;
    private LinearLayout Languages, Ly_policy, Ly_Rate, Moorsapps;
    /**
     * intervalTextView and tv_reminder_desc are both bound to R.id.tv_reminder_desc: the first in
     * onCreateView for its click listener, the second in onViewCreated for its text.
     */
    private TextView txt_version, messageTxt, select_lang, delete_account, intervalTextView, reminder_time, tv_reminder_desc;
    private String[] LangDialog;
    private String single_choice_selected;
    private ClipboardManager myClipboard;
    private Button btnPreviewVoice;
    private ImageView ic_timer;
    private AdView adView;
    private ConsentSDK consentSDK = null;
    private TextToSpeech textToSpeech;
    private Spinner spinnerVoices;
    private Button buttonLogout;
    private SwitchCompat themeSwitch, reminderSwitch, notificationSwitch, push_switch;
    private LinearLayout changeNameLayout;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private getDate getDate;
    private int hour;
    private int min;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This local editor, not the field of the same name, is the one the push and theme switch
        // lambdas below write through.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        getDate = new getDate(getContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        LangDialog = getResources().getStringArray(R.array.Languages);
        myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        notificationSwitch = view.findViewById(R.id.notificationSwitch);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        buttonLogout = view.findViewById(R.id.buttonLogout);
        // A missing key counts as enabled, so on first launch the switch starts checked.
        boolean notificationsEnabled = preferences.getBoolean("notifications_enabled", true);
        // The state is restored before the listener is attached, so restoring it neither opens the
        // interval dialog nor schedules anything.
        notificationSwitch.setChecked(notificationsEnabled);

        Ly_policy = view.findViewById(R.id.Ly_policy);
        Languages = view.findViewById(R.id.Languages);
        Ly_Rate = view.findViewById(R.id.Ly_Rate);
        select_lang = view.findViewById(R.id.select_lang);
        txt_version = view.findViewById(R.id.txt_version);
        delete_account = view.findViewById(R.id.delete_account);
        ic_timer = view.findViewById(R.id.ic_timer);
        push_switch = view.findViewById(R.id.push_switch);
        themeSwitch = view.findViewById(R.id.theme_switch);
        intervalTextView = view.findViewById(R.id.tv_reminder_desc);
        SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set up a click listener for the switch
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Update the state in the shared preferences whenever the switch is toggled
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("notifications_enabled", isChecked);
                editor.apply(); // Apply the change

                // The dialog is not modal for this code, so scheduling below runs at once with
                // whatever interval is already stored; pressing Save in the dialog reschedules
                // again with the new value.
                if (isChecked) {
                    showIntervalOptionsDialog();
                    NotificationScheduler.scheduleOrCancelNotification(getContext(), true);
                    DailyNotificationScheduler.scheduleDailyNotifications(getContext());
                } else {
                    NotificationScheduler.scheduleOrCancelNotification(getContext(), false);
                    DailyNotificationScheduler.cancelDailyNotifications(getContext());
                }
            }

        });

        // Load from SharedPreferences if available
        if (sharedPreferences2.contains("NotificationPref")) {
            boolean isChecked = sharedPreferences2.getBoolean("NotificationPref", false);
            push_switch.setChecked(isChecked);
        } else {
            push_switch.setChecked(false);  // Default to OFF
        }

        // Default to true only if not already set (first install)
        if (!sharedPreferences2.contains("NotificationPref")) {
            // The posted call runs on a later pass of the UI loop, after the listener below is
            // attached, so on first launch the listener fires and stores NotificationPref=true.
            // Trace: key absent, setChecked(false), listener attached, posted setChecked(true),
            // stored true.
            push_switch.post(() -> push_switch.setChecked(true));
        }
        // Save changes when user toggles the switch
        push_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editor.putBoolean("NotificationPref", isChecked);
            editor.apply();
        });
        // The stored theme is applied every time the view is created, not only when the switch is
        // toggled.
        boolean isDarkThemeEnabled = sharedPreferences.getBoolean("theme", false);

        themeSwitch.setChecked(isDarkThemeEnabled);
        AppCompatDelegate.setDefaultNightMode(isDarkThemeEnabled
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        themeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppCompatDelegate.setDefaultNightMode(isChecked
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            editor.putBoolean("theme", isChecked);
            editor.apply();
            requireActivity().recreate();
        });

        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear SharedPreferences used for storing user information and consent
                SharedPreferences userPreferences = getContext().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor userEditor = userPreferences.edit();
                // Only "MyAppPrefs" and "ConsentPrefs" are cleared; the default preferences
                // (theme, notifications, interval, voice) and the "SaveLang" choice survive
                // logout.
                userEditor.clear();
                userEditor.apply();

                SharedPreferences consentPreferences = getContext().getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor consentEditor = consentPreferences.edit();
                consentEditor.clear();
                consentEditor.apply();

                // Show a message to the user about logout
                Toast.makeText(getContext(), getString(R.string.Logoutmsg), Toast.LENGTH_SHORT).show();

                // Redirect to UserLoginActivity
                Intent intent = new Intent(getContext(), UserLoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from
                // the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // Finish the current activity
                getActivity().finish();
            }
        });
        // Initialize select_lang with the saved language
        String savedChoice = GetSaveChoice(getContext());
        // "0" is the fallback GetSaveChoice returns when no language has been stored yet.
        select_lang.setText(savedChoice.equals("0") ? "No com selected" : savedChoice);

        Languages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSingleChoiceDialog();
            }
        });

        Ly_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPrivacy.class);
                startActivity(intent);
            }
        });

        delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The page address is passed under the extra key "url".
                intent.putExtra("url", "https://app.example/delete-account"); // URL to pass
                startActivity(intent);
            }
        });

        txt_version.setText(getString(R.string.version, "4.0.24"));
        Log.d("VersionCheck", "BuildConfig.VERSION_NAME: 4.0.24");

        Ly_Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store app; when no activity handles it,
                // ActivityNotFoundException falls back to the store web page in a browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getContext().getPackageName())));
                }
            }
        });
        // Lets the user review the consent form and stores the resulting choice
        view.findViewById(R.id.consent_setting_btn).setOnClickListener(v -> {
            Context context = getContext();
            // The click can arrive while the fragment is detaching, when getContext or getActivity
            // return null.
            if (context != null && getActivity() != null) {
                ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
                ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
                consentInformation.requestConsentInfoUpdate(getActivity(), parameters,
                        () -> UserMessagingPlatform.loadConsentForm(context, form -> form.show(getActivity(), dismissError -> {
                            boolean consentGiven = ConsentUtils.isConsentGivenInForm(context, consentInformation);
                            ConsentUtils.saveConsentStatus(context, consentGiven);
                            if (consentGiven) {
                                Toast.makeText(context, "Consent updated successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Consent not given.", Toast.LENGTH_SHORT).show();
                            }
                        }), loadError -> Log.e("ConsentForm", "Error loading consent form: " + loadError.getMessage())),
                        requestError -> Log.e("ConsentRequest", "Error requesting consent info update: " + requestError.getMessage()));
            }
        });

        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is sent whatever the connectivity; CheckAds only changes visibility
        // afterwards.
        adView.loadAd(adRequest);
        // Visibility is decided once here and is not updated if connectivity changes later.
        CheckAds();

        intervalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntervalOptionsDialog();
            }
        });

        // voices tts
        spinnerVoices = view.findViewById(R.id.spinnerVoices);
        btnPreviewVoice = view.findViewById(R.id.btn_preview_voice);

        // Check if either spinnerVoices or btnPreviewVoice is null
        if (spinnerVoices == null || btnPreviewVoice == null) {
            Log.e("FragmentSettings", "spinnerVoices or btnPreviewVoice is null. Check XML layout.");
            return view;
        }

        textToSpeech = new TextToSpeech(getContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                // getString needs an attached fragment, and the init callback can arrive after the
                // user has left the screen.
                if (isAdded()) {  // Ensure Fragment is attached to Context
                    // Get language dynamically from strings.xml
                    String languageCode = getString(R.string.locale_language);
                    // The Locale is built from a language code alone, with no country.
                    Locale locale = new Locale(languageCode);

                    int langAvailability = textToSpeech.setLanguage(locale);
                    // On missing data or an unsupported language, setupVoiceSpinner is never
                    // called, so the spinner keeps no adapter and shows nothing.
                    if (langAvailability == TextToSpeech.LANG_MISSING_DATA
                            || langAvailability == TextToSpeech.LANG_NOT_SUPPORTED) {

                        Log.e("TextToSpeech", "The specified language is not supported: " + languageCode);
                    } else {
                        Log.i("TextToSpeech", "Language set to: " + languageCode);

                        setupVoiceSpinner(); // Load available voices into the Spinner
                    }
                } else {
                    Log.e("TextToSpeech", "Fragment is not attached to a context.");
                }
            } else {
                Log.e("TextToSpeech", "Initialization failed");
            }
        });

        btnPreviewVoice.setOnClickListener(v -> {
            // The engine lists no voices until its init callback has run.
            if (textToSpeech != null && textToSpeech.getVoices() != null) {
                // Reads the voice name that the spinner listener stored. If no voice was ever
                // selected, only the toast is shown and nothing is spoken.
                String selectedVoiceName = sharedPreferences.getString("selected_voice", null);

                if (selectedVoiceName != null) {
                    // The engine keeps its current voice when no voice name matches the saved one,
                    // and the preview is still spoken.
                    for (Voice voice : textToSpeech.getVoices()) {
                        if (voice.getName().equals(selectedVoiceName)) {
                            textToSpeech.setVoice(voice);
                            break;
                        }
                    }

                    // Speak preview message dynamically based on the selected language
                    String previewMessage = requireContext().getString(R.string.preview_voice_message);
                    // QUEUE_FLUSH drops anything already queued, so repeated taps restart the
                    // preview rather than stacking it.
                    textToSpeech.speak(previewMessage, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    Toast.makeText(requireContext(), "No saved voice found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(requireContext(), "TextToSpeech not initialized yet.", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The engine made in onCreateView is released with its view, so its service binding
        // does not outlive the screen.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    private void showIntervalOptionsDialog() {
        // The options array is paired with intervals by index, so the notification_intervals
        // resource must list exactly four labels in the same order.
        final String[] options = requireContext().getResources().getStringArray(R.array.notification_intervals);
        final int[] intervals = {16, 30, 60, 120};

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int savedInterval = sharedPreferences.getInt("notification_interval", 16);

        // A stored value not in the table, such as 45, leaves index 0 checked. Trace: stored 60
        // matches intervals[2], so the third option starts checked.
        int defaultSelectedIndex = 0;
        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i] == savedInterval) {
                defaultSelectedIndex = i;
                break;
            }
        }

        // A one-element array lets the anonymous listeners change the choice, because captured
        // locals must be effectively final.
        final int[] selectedInterval = {defaultSelectedIndex};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.choose_interval_title));
        builder.setSingleChoiceItems(options, selectedInterval[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping a row only records the index; nothing is stored until Save. Example:
                // picking row 3 and pressing Save stores 120.
                selectedInterval[0] = which;
            }
        });
        builder.setPositiveButton(getString(R.string.save_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("notification_interval", intervals[selectedInterval[0]]);
                editor.apply();

                // Rescheduling runs after the new interval has been put into preferences.
                NotificationScheduler.scheduleOrCancelNotification(getContext(), true);

                // Update the text view
                tv_reminder_desc.setText(getString(R.string.interval_message, intervals[selectedInterval[0]]));
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel stores nothing. If the dialog was opened by turning notifications on,
                // scheduling has already run with the previous interval.
                dialog.dismiss();
            }
        });

        // Create and show the dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_reminder_desc = view.findViewById(R.id.tv_reminder_desc);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Uses the same default of 16 as the dialog, so an unset interval is shown as 16.
        int interval = sharedPreferences.getInt("notification_interval", 16);
        tv_reminder_desc.setText(getString(R.string.interval_message, interval));
    }

    private void showSingleChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Set single choice items
        builder.setSingleChoiceItems(LangDialog, getSelectedLangIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // single_choice_selected is a field, so it stays null until a row is tapped and
                // keeps that choice across later openings of the dialog within this fragment.
                single_choice_selected = LangDialog[which];
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing chosen yet: keep the saved language
                if (single_choice_selected != null) {
                    SaveChoice(single_choice_selected);
                    select_lang.setText(single_choice_selected);
                }
            }
        });
        // A null listener just dismisses the dialog and stores nothing.
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }

    private void SaveChoice(String selectedLang) {
        // The choice lives in its own "SaveLang" file, separate from the default preferences, so
        // the logout clearing does not touch it.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SaveLang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ChoiceLang", selectedLang);
        editor.apply();
    }

    /**
     * This method is static so other classes can read the stored language with only a Context. It
     * returns "0" when nothing has been stored.
     */
    public static String GetSaveChoice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SaveLang", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ChoiceLang", "0");
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void CheckAds() {
        if (isInternetAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public Locale getCurrentLocale() {
        // From API 24 the first entry of the configuration's locale list is used; older releases
        // read the single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
    }

    /**
     * The returned index is used as the checked row of LangDialog, whose entries are what
     * SaveChoice stores, so this order has to follow R.array.Languages. Example: stored "Italian"
     * returns 5; "0" or any unknown name returns -1.
     */
    private int getSelectedLangIndex() {
        String savedLang = GetSaveChoice(getContext());
        switch (savedLang) {
            case "English":
                return 0; // Index for English
            case "French":
                return 1; // Index for French
            case "Spanish":
                return 2;
            case "Swedish":
                return 3;
            case "Dutch":
                return 4;
            case "Italian":
                return 5;
            case "Turkish":
                return 6;
            case "Ukrainian":
                return 7;
            case "Persian":
                return 8;
            case "Russian":
                return 9;
            case "Portuguese":
                return 10;
            case "Chinese":
                return 11;
            case "Arabic":
                return 12;
            default:
                return -1;
        }
    }

    // Fills the spinner with the voices for the app language
    private void setupVoiceSpinner() {
        List<String> voiceNames = getAvailableVoices();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_spinner_item,
                voiceNames
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVoices.setAdapter(adapter);

        // Load saved voice preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String savedVoiceName = prefs.getString("selected_voice", null);
        // A saved voice that is absent from the filtered list, for example one from another
        // language, leaves the spinner on its first entry.
        if (savedVoiceName != null && voiceNames.contains(savedVoiceName)) {
            spinnerVoices.setSelection(voiceNames.indexOf(savedVoiceName));
        }

        spinnerVoices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same voiceNames list that backs the adapter, so the two
                // cannot drift apart.
                String voiceName = voiceNames.get(position);
                // Stop any ongoing speech before changing the voice
                if (textToSpeech != null) {
                    // Stopping first cuts off any running preview before the voice changes under
                    // it.
                    textToSpeech.stop();
                }
                for (Voice voice : textToSpeech.getVoices()) {
                    if (voice.getName().equals(voiceName)) {
                        textToSpeech.setVoice(voice);
                        break;
                    }
                }
                // Save selected voice name in SharedPreferences
                SharedPreferences.Editor editor = prefs.edit();
                // Every selection is stored, including the one the spinner reports when its
                // adapter is first set.
                editor.putString("selected_voice", voiceName);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }
    private List<String> getAvailableVoices() {
        List<String> voiceNames = new ArrayList<>();
        // With no engine or no voice set, the empty list is returned and the spinner shows no
        // entries.
        if (textToSpeech != null && textToSpeech.getVoices() != null) {
            // Get the language dynamically from strings.xml
            String languageCode = requireContext().getString(R.string.locale_language);

            for (Voice voice : textToSpeech.getVoices()) {
                // Check if the voice matches the language code from strings.xml
                if (voice.getLocale().getLanguage().equals(languageCode)) {
                    voiceNames.add(voice.getName());
                }
            }
        } else {
            Log.e("TextToSpeech", "Voices not available");
        }
        return voiceNames;
    }

}
