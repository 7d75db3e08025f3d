/*
 * Stand-in for Google's User Messaging Platform (not served here). The consent information is
 * always up to date; the consent form is a dialog that asks for consent, keeps the answer as the
 * consent status (OBTAINED or REQUIRED) and reports its dismissal, on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
                .setPositiveButton("Consent", (dialog, which) -> answer(ConsentInformation.ConsentStatus.OBTAINED, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(ConsentInformation.ConsentStatus.REQUIRED, listener))
                .setCancelable(false)
                .show()));
    }

    private static void answer(int answer, ConsentForm.OnConsentFormDismissedListener listener) {
        status = answer;
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
