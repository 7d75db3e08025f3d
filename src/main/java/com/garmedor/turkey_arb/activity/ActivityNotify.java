package com.garmedor.turkey_arb.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garmedor.turkey_arb.R;

/**
 * Opened by a reminder notification: its phrase (Text) and translation (Body).
 */
public class ActivityNotify extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_random);
        ((TextView) findViewById(R.id.Text)).setText(getIntent().getStringExtra("Text"));
        ((TextView) findViewById(R.id.Body)).setText(getIntent().getStringExtra("Body"));
    }
}
