/*
 * Runs the app so it can be looked at, without asserting anything. It starts the backend,
 * optionally signs in, and builds the manifest's launcher, then opens whatever screen the launcher
 * starts. After two seconds for that screen's requests, it prints the visible text and saves a
 * picture. NATIVE graphics and the fixed size qualifiers make the picture render at a phone's
 * dimensions.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalix.pegasus.ui.launch.LauncherActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test; `mvn -q test -Dtest=StartApp`): starts the backend stand-in and the manifest's
 * launcher under Robolectric, follows the screens the app opens, and shows what the reached screen holds: its
 * text on stdout and a PNG under target/. A fresh install reaches the fleet screen; with -Dstart.signIn=true the
 * app is first signed in through its own fleet and sign-in screens, and the launcher then reaches Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend is stopped in the finally block even if a screen fails to open.
        AppRun run = AppRun.start();
        try {
            System.out.println("backend stand-in: " + run.backend.url());
            // Boolean.getBoolean reads a system property and is true only when it equals true,
            // ignoring case.
            if (Boolean.getBoolean("start.signIn")) run.signIn();
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // Only the launcher's first started screen is followed; the launcher itself is not
            // shown.
            Activity reached = open(nextStarted(launcher));
            // let the screen's own requests land before looking at it
            long settled = System.currentTimeMillis() + 2000;
            AppRun.waitUntil("the screen to settle", () -> System.currentTimeMillis() > settled);
            System.out.println("reached: " + reached.getClass().getName());
            View root = reached.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.print(text);
            // The file is named after the reached activity's simple class name.
            File png = AppRun.picture(reached.getClass().getSimpleName());
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            run.stop();
        }
    }

    /**
     * Walks the view tree depth first, appending each non-empty text on its own indented line; a
     * view that is not VISIBLE is skipped along with all of its children.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView textView && textView.getText().length() > 0) {
            text.append("  ").append(textView.getText()).append('\n');
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), text);
        }
    }
}
