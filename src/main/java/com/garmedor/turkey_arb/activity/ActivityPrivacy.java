package com.garmedor.turkey_arb.activity;

import com.garmedor.turkey_arb.R;

/**
 * The privacy policy.
 */
public class ActivityPrivacy extends TextActivity {

    public ActivityPrivacy() {
        super(R.string.privacy_policy);
    }
}
