package com.selravan.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The example game's own main activity, which the SDK's splash opens after sign-in.
 */
public class MainGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Example game");
        setContentView(textView);
    }
}
