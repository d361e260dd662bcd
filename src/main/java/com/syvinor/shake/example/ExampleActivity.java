/*
 * Builds the screen in code rather than from a layout resource: a LinearLayout centers its one
 * button, and the button's click calls Shake.show with ShakeScreen.HOME.
 */
package com.syvinor.shake.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvinor.shake.Shake;
import com.syvinor.shake.ShakeScreen;

/**
 * The host app's screen: one button that opens Shake on its home screen.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setGravity(Gravity.CENTER);
        Button report = new Button(this);
        report.setText("Report a problem");
        // Shake.show returns at once until Shake.start has created its launcher, so clicks before
        // that do nothing.
        report.setOnClickListener(v -> Shake.show(ShakeScreen.HOME));
        screen.addView(report);
        setContentView(screen);
    }
}
