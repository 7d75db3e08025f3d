package com.garmedor.turkey_arb;

import com.garmedor.turkey_arb.activity.TextActivity;

/**
 * Shown at start when no network is connected.
 */
public class NoInternetActivity extends TextActivity {

    public NoInternetActivity() {
        super(R.string.no_internet);
    }
}
