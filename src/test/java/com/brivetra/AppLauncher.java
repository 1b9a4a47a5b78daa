/*
 * Starts the launcher activity under Robolectric and keeps following each activity the current
 * screen starts until one starts nothing. It then runs the pending main-looper tasks and prints
 * the visible texts of the last screen, walking its view tree depth first.
 */
package com.brivetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetra.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, for the README's start command: starts the launcher activity in Robolectric,
 * follows each activity it starts, and prints the visible texts of the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        // If the splash starts A and A starts nothing, the loop builds A once and then stops with
        // A as the screen.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // Runs tasks already posted to the main looper, so texts set after setup appear in the
        // printout.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            // An empty field prints its hint in parentheses, so an empty EditText with the hint
            // "Name" prints "[EditText] (Name)"; an empty view without a hint prints nothing.
            String shown = empty ? "(" + text.getHint() + ")" : text.getText().toString();
            if (!empty || text.getHint() != null) System.out.println("[" + view.getClass().getSimpleName() + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
