/*
 * Starts the app from its manifest launcher activity and follows each activity it starts, building
 * every one with Robolectric and waiting for its requests. After the first screen it idles the
 * main looper for 4 seconds so the splash's delayed work runs, and it presses the help button
 * wherever a screen has one. It then prints the last screen's class and walks its view tree,
 * printing visible text views and pager page counts.
 */
package com.quasatec.ewash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.duola.R;

import example.laundry.server.LaundryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its host does: asks for the manifest's launcher activity, starts it with the
 * server stand-in running, lets the splash run (pressing through the help pages on a first start)
 * and prints what the screen then shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LaundryServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        // The package manager answers with the intent for the manifest's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // The 4 seconds of main-looper time let the splash's timed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next;
        // The loop ends when the current screen started nothing further, and that screen is what
        // gets printed.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = open(next);
            View help = screen.findViewById(R.id.help_but);
            if (help != null) {
                help.performClick();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component name, so any started screen can be
        // built.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AppTestBase.waitForRequests();
        return activity;
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            System.out.println("  ViewPager: " + ((ViewPager) view).getAdapter().getCount() + " pages");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
