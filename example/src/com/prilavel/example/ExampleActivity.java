/*
 * Shows a single text view as its whole screen, so a host screen is easy to recognise when the SDK
 * falls back to it.
 */
package com.prilavel.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The example app's own screen, the SDK's fallback activity. */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("PrilaVel example");
        setContentView(text);
    }
}
