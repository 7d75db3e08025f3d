/*
 * Stand-in for Google's User Messaging Platform (not served here). The consent information is
 * always up to date; the consent form is a dialog that asks for consent. Either answer makes the
 * consent status OBTAINED; the answer itself is stored, as a consent form does, as the TCF string
 * IABTCF_PurposeConsents in the default preferences (every purpose 1, or every purpose 0). The
 * form reports its dismissal on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class UserMessagingPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int status = ConsentInformation.ConsentStatus.UNKNOWN;

    private static final ConsentInformation INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            MAIN.post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return status;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        MAIN.post(() -> onSuccess.onConsentFormLoadSuccess((activity, listener) -> new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("Do you agree to the use of your data for personalised ads?")
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, "11111111111", listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(activity, "00000000000", listener))
                .setCancelable(false)
                .show()));
    }

    private static void answer(Activity activity, String purposes, ConsentForm.OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", purposes).commit();
        status = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
