/*
 * Shared helpers for the Robolectric tests: storing a login in preferences, opening and rotating
 * one MainActivity, swapping fragments into its container, reading rows of a RecyclerView, and
 * polling for asynchronous results. Because the app's network work runs on real threads, a single
 * looper idle is not enough, so waitFor alternates idling with short sleeps. openMain keeps its
 * controller in a static field, so rotateMain acts on the most recently opened main screen and
 * must follow a call to openMain.
 */
package com.brivetra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brivetra.Utility.PrefsUtils;
import com.brivetra.activities.MainActivity;
import com.brivetra.phonemidea.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Shared steps: log a user in, open the main screen, wait for the backend stand-in's answers. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the app's tasks and calls run on real threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second deadline; each pass idles the main looper so posted callbacks run, checks
        // the condition, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only when the deadline passes, and names what was being waited for.
        fail("Timed out waiting for " + what);
    }

    public static void logIn(String userId) {
        PrefsUtils.saveToPrefs(context(), "user_id", userId);
        // skip_status "1" marks a logged-in user, the same value the login screen stores on
        // success.
        Prefs.getPrefInstance().setValue(context(), "skip_status", "1");
    }

    /**
     * Only the last opened controller is kept.
     */
    private static ActivityController<MainActivity> main;

    public static MainActivity openMain() {
        // setup takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
        return main.get();
    }

    /** Turns the device: the main screen is saved, destroyed and made anew from what was saved. */
    public static MainActivity rotateMain() {
        return main.recreate().get();
    }

    public static <F extends Fragment> F show(MainActivity main, F fragment) {
        // Uses the static MainActivity.fm rather than the main argument, so the fragment goes into
        // whichever activity set fm; commitNow applies the change immediately.
        MainActivity.fm.beginTransaction().replace(R.id.container, fragment).commitNow();
        // Idles so work that the fragment posts while starting runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    public static Fragment shown() {
        // Idles first so pending transactions are applied before the container lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivity.fm.findFragmentById(R.id.container);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static int rows(RecyclerView list) {
        // Zero until an adapter has been set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of a list's row, laid out. */
    public static View row(RecyclerView list, int position) {
        // Without a layout pass the RecyclerView has no view holders, and the lookup below would
        // return null.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) fail("Row " + position + " is not shown");
        return holder.itemView;
    }

    public static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480 by 2000 pixel area; rows that do not fit within it are not laid out, and
        // row() fails for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
