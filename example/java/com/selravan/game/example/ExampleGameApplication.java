package com.selravan.game.example;

import android.app.Application;

import com.selravan.game.sdk.SelravanSdk;

/**
 * The example game's Application: it starts the SDK, which reads the manifest's meta-data.
 */
public class ExampleGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SelravanSdk.initialize(this, null);
    }
}
