/*
 * Registers itself with the SDK, names ExampleActivity as the fallback activity and then starts
 * the SDK with the server taken from example.server.
 */
package com.prilavel.example;

import android.app.Application;

import com.prilavel.sdk.PrilaVelSDK;

/**
 * The example host app: it registers and starts the SDK, with its own activity as the fallback
 * activity. The server comes from the property example.server.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrilaVelSDK sdk = PrilaVelSDK.getInstance();
        sdk.registerApp(this);
        sdk.setFallbackActivity(ExampleActivity.class);
        sdk.start(System.getProperty("example.server", "localhost"), false);
    }
}
