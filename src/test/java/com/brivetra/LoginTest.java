/*
 * Drives the login screen under Robolectric: each test gets a fresh LoginActivity, fills its
 * fields or taps a button, then checks which activity was started next, the toast, a field error,
 * or what was written to the two preference stores. The login and wrong-password cases poll the
 * main looper because the answer comes back from the backend on another thread. The refusal, guest
 * and video cases are checked right after the click. next() reads the next started activity from
 * the shadow, which removes it from the queue, so each expected launch is read once.
 */
package com.brivetra;

import static com.brivetra.TestSupport.context;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brivetra.Utility.PrefsUtils;
import com.brivetra.activities.LoginActivity;
import com.brivetra.activities.LoginVideoActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.phonemidea.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit makes a new instance per test, so this initializer gives every test its own activity,
     * already taken through create, start and resume by setup().
     */
    private final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /**
     * Both fields are set before the click so validation reads the new text; an empty string takes
     * the refusal path.
     */
    private void type(String userName, String password) {
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private String next() {
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Null when nothing was started, which lets tests assert that there was no navigation with
        // assertNull.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void logInOpensMainAndStoresTheUser() {
        type("maya", "secret1");
        // The activity finishes after launching the main screen, so finishing marks the end of the
        // login round trip.
        waitFor("the main screen", login::isFinishing);
        assertEquals(MainActivity.class.getName(), next());
        // The id is read through PrefsUtils, while name and skip status are read through Prefs;
        // "1" in skip_status marks a logged-in user, the same value TestSupport.logIn writes.
        assertEquals("1", PrefsUtils.getFromPrefs(context(), "user_id", ""));
        assertEquals("Maya Lind", Prefs.getPrefInstance().getValue(context(), "name", ""));
        assertEquals("1", Prefs.getPrefInstance().getValue(context(), "skip_status", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        type("maya", "nope");
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The empty default proves that no user id was stored on failure.
        assertEquals("", PrefsUtils.getFromPrefs(context(), "user_id", ""));
    }

    @Test
    public void emptyFieldIsRefused() {
        // No wait here: the empty password is refused during the click itself.
        type("maya", "");
        assertEquals("Please Enter Password", ((EditText) login.findViewById(R.id.edt_password)).getError().toString());
        assertNull(next());
    }

    @Test
    public void guestGoesOnWithTheDeviceId() {
        // Stores a device id in the "MyAndroidId" preferences; the guest path copies it into
        // skip_user_id and marks the guest with skip_status "0".
        context().getSharedPreferences("MyAndroidId", 0).edit().putString("androidId", "device-7").commit();
        login.findViewById(R.id.btn_guest).performClick();
        assertEquals(MainActivity.class.getName(), next());
        assertEquals("0", Prefs.getPrefInstance().getValue(context(), "skip_status", ""));
        assertEquals("device-7", PrefsUtils.getFromPrefs(context(), "skip_user_id", ""));
    }

    @Test
    public void videoButtonOpensTheLoginVideo() {
        login.findViewById(R.id.btn_video).performClick();
        assertEquals(LoginVideoActivity.class.getName(), next());
    }
}
