package com.garmedor.turkey_arb.activity;

import com.garmedor.turkey_arb.R;

/**
 * The chat view; push messages of page "chat" open it.
 */
public class ChatViewActivity extends TextActivity {

    public ChatViewActivity() {
        super(R.string.chat_view);
    }
}
