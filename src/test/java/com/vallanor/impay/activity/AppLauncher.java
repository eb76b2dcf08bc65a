/*
 * Runs the app's first screen as a one-test JUnit class that is reached from a plain main method.
 * main hands the class to JUnitCore, so RobolectricTestRunner and the @Before in ScreenTestSupport
 * prepare Android and the pay server. start then builds ImPayActivity and runs the main looper
 * until that screen starts another activity. It builds the started screen from the same intent and
 * prints the visible texts of both.
 */
package com.vallanor.impay.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app: runs the launch screen in Robolectric with the pay server stand-in, then prints the
 * screen that it opens and what that screen shows. Its name keeps surefire from running it as a test.
 */
public class AppLauncher extends ScreenTestSupport {

    public static void main(String[] args) {
        // Calling start directly would skip the Robolectric runner and the @Before that starts the
        // server, so the class is run through JUnitCore instead.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a calling script can detect a failed
        // launch.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ImPayActivity launch = Robolectric.buildActivity(ImPayActivity.class).setup().get();
        System.out.println("Launch screen shows: " + texts(launch.findViewById(android.R.id.content)));
        // If nothing is started within await's five seconds, getNextStartedActivity gives null and
        // next.getComponent() throws, failing the run.
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The class is loaded by the name in the intent's component, and the intent is passed on
        // so the screen sees its extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + "), showing: "
                + texts(screen.findViewById(android.R.id.content)));
    }

    /**
     * Walks the views depth-first and collects every TextView's text in child order. Buttons count
     * because they extend TextView, and a view that is neither kind gives an empty list. For
     * example, a layout holding a title and a row of two buttons yields [title, button1, button2].
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
