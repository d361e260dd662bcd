package com.syvinor.shake.example;

import android.app.Application;

import com.syvinor.shake.Shake;

/**
 * A host app's part: it starts the SDK once, with its backend client id and secret.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Shake.start(this, "example-client-id", "example-client-secret");
    }
}
