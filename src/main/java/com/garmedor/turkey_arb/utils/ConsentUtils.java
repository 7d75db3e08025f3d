package com.garmedor.turkey_arb.utils;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;

/**
 * This class is the only writer of the consent flag, and the ad classes read it straight from the
 * same file and key.
 */
public class ConsentUtils {

    private static final String CONSENT_PREFS = "ConsentPrefs";
    private static final String CONSENT_GIVEN_KEY = "ConsentGiven";

    // Check if the user has given consent
    public static boolean isConsentGiven(Context context) {
        return context.getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                      .getBoolean(CONSENT_GIVEN_KEY, false);
    }

    /**
     * The consent form's answer: the status is OBTAINED after any answer, and the purposes the user
     * consented to are in the TCF string that the form stores. Personalised ads need purposes 1, 3
     * and 4.
     */
    public static boolean isConsentGivenInForm(Context context, ConsentInformation consentInformation) {
        String purposes = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "");
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED
                && purposes.matches("1.11.*");
    }

    // Save consent status
    public static void saveConsentStatus(Context context, boolean consentGiven) {
        // apply() writes to disk asynchronously, but an immediate read in the same process already
        // sees the new value.
        context.getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(CONSENT_GIVEN_KEY, consentGiven)
                .apply();
    }
}
