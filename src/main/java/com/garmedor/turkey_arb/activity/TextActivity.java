package com.garmedor.turkey_arb.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garmedor.turkey_arb.R;

/**
 * A screen that shows one text.
 */
public class TextActivity extends AppCompatActivity {
    private final int text;

    protected TextActivity(int text) {
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.Text)).setText(text);
    }
}
