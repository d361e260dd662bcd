/*
 * Launches the example app under Robolectric with native graphics, taps its first button and
 * follows the started intent into ShakeActivity, which shows the home screen. Robolectric only
 * records started intents rather than launching them, so openShakeFromExample does both the tap
 * and the second activity build. texts then gathers the visible labels, and savePng draws the
 * laid-out window into a PNG under target/screenshots.
 */
package com.syvinor.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinor.shake.example.ExampleActivity;
import com.syvinor.shake.example.ExampleApplication;
import com.syvinor.shake.internal.HomeFragment;
import com.syvinor.shake.ui.ShakeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example app starts the SDK; its button opens Shake's home screen through the start class.
 * The run saves a picture of that screen (the README's command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ExampleApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ShakeStartTest {

    /** The SDK talks to a backend on this machine. */
    @BeforeClass
    public static void startBackend() {
        LocalBackend.pointSdkAtIt();
    }

    @Before
    public void defaultSettings() {
        TestSdk.defaultSettings();
    }

    @Test
    public void exampleAppOpensShakeOnItsHomeScreen() throws Exception {
        ShakeActivity shake = openShakeFromExample();

        Fragment shown = shake.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
        assertTrue(texts(shake).toString(), texts(shake).contains("Submit a ticket"));
        // Writes the picture as part of the test, with the path taken relative to the working
        // directory.
        savePng(shake, new File("target/screenshots/shake-home.png"));

    }

    private static ShakeActivity openShakeFromExample() {
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ViewGroup content = host.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("shakeScreen", -1));
        // Built from the recorded intent, so ShakeActivity gets exactly the extras the example's
        // button sent.
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 720x1280 pixels is the qualifiers' 360x640 dp at xhdpi's density of 2, so the layout
        // matches the configured screen.
        layout(shake.getWindow().getDecorView());
        return shake;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static List<String> texts(ShakeActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown skips text under hidden or gone parents, so only what is on screen is listed.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first in child order, so each group's texts come before those of its later
                // siblings.
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void savePng(ShakeActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Same 720x1280 size as the layout, so the whole window fits the bitmap; the NATIVE
        // graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent directories if needed; an existing file is overwritten by the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
