package com.garmedor.turkey_arb.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.garmedor.turkey_arb.ActivityMain;
import com.garmedor.turkey_arb.R;

public class ConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // Initialize the Accept and Manage Options buttons
        Button btnAccept = findViewById(R.id.btn_accept);
        Button btnManageOptions =  findViewById(R.id.btn_manage_options);

        // A user who already accepted skips this screen. Otherwise the app waits here until Accept
        // is pressed.
        if (!ConsentUtils.isConsentGiven(this)) {
            // Wait for the user to accept before proceeding
            btnAccept.setOnClickListener(v -> saveConsentAndProceed(true));
        } else {
            // The Manage Options listener below is still set even though this activity finishes
            // right after starting the main screen.
            proceedToMainActivity();
        }

        // Available in both branches, so the user can revise an earlier choice through the consent
        // form.
        btnManageOptions.setOnClickListener(v -> loadAndShowConsentForm(this));
    }

    private void saveConsentAndProceed(boolean consentGiven) {
        // Save consent preference using ConsentUtils
        ConsentUtils.saveConsentStatus(this, consentGiven);
        Toast.makeText(this, "Consent accepted.", Toast.LENGTH_SHORT).show();
        proceedToMainActivity();
    }

    private void loadAndShowConsentForm(Context context) {
        // Initialize consent request parameters
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();


        // Initialize the Consent Information object
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);

        // Request consent info update
        consentInformation.requestConsentInfoUpdate(this, params,
                () -> {
                    // Consent info updated successfully

                    // Load and show the consent form
                    UserMessagingPlatform.loadConsentForm(context, consentForm -> {
                        // The form's result is stored under the same key as the Accept button, so
                        // the ad classes follow whichever choice was made last.
                        consentForm.show(this, formError -> {
                            // Callback after user interacts with the form
                            if (formError == null) {
                                // Checking the user's consent after the form interaction
                                boolean consentGiven = ConsentUtils.isConsentGivenInForm(context, consentInformation);

                                // Saving the consent preference
                                ConsentUtils.saveConsentStatus(context, consentGiven);

                                // Handling the case based on whether the user accepted consent
                                if (consentGiven) {
                                    Toast.makeText(context, "Consent accepted.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Consent declined.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }, consentFormError -> {
                        // Handle error loading consent form
                        Log.e("ConsentForm", "Error loading consent form: " + consentFormError.getMessage());
                    });
                },
                consentError -> {
                    // Handle error requesting consent info update
                    Log.e("ConsentRequest", "Error requesting consent info update: " + consentError.getMessage());
                });
    }


    private void proceedToMainActivity() {
        Log.d("ConsentActivity", "Navigating to MainActivity");
        Intent intent = new Intent(this, ActivityMain.class);
        // NEW_TASK together with CLEAR_TOP, followed by finish(), keeps this screen out of the
        // back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
