/*
 * Checks where SplashScreenActivity sends the user based on what is stored: login when nothing is
 * stored, main for a stored user id, and main for a guest with skip_status "0". start() asserts
 * that the splash finishes at once and returns the intent it started.
 */
package com.brivetra;

import static com.brivetra.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivetra.Utility.PrefsUtils;
import com.brivetra.activities.LoginActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.activities.SplashScreenActivity;
import com.brivetra.fragment.MenuFragment;
import com.brivetra.phonemidea.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void noOneLoggedInOpensLogin() {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
        // The splash records isConnected as true in the "MyAndroidId" preferences.
        assertTrue(context().getSharedPreferences("MyAndroidId", 0).getBoolean("isConnected", false));
    }

    @Test
    public void loggedInUserOpensMainWithMenu() {
        PrefsUtils.saveToPrefs(context(), "user_id", "1");
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds main from the started intent to check that it opens MenuFragment in its
        // container.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(TestSupport.shown() instanceof MenuFragment);
    }

    @Test
    public void guestOpensMain() {
        // The guest marker alone, with no user id, is enough to reach main.
        Prefs.getPrefInstance().setValue(context(), "skip_status", "0");
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }
}
