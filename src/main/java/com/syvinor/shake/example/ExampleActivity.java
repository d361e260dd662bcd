package com.syvinor.shake.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.syvinor.shake.Shake;
import com.syvinor.shake.ShakeScreen;

/**
 * The host app's screen: one button that opens Shake on its home screen.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button report = new Button(this);
        report.setText("Report a problem");
        report.setOnClickListener(v -> Shake.show(ShakeScreen.HOME));
        setContentView(report);
    }
}
