/*
 * Tests ChangePasswordFragment inside MainActivity as user 3. change() logs in, opens the main
 * screen, shows the fragment, fills the three fields and taps confirm. Each test then checks one
 * outcome: a local mismatch dialog, a field error, the server's rejection toast, or a successful
 * change that opens login, where the new password works. The fields main and view are set by
 * change() and read afterwards, so every test calls it first.
 */
package com.brivetra;

import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetra.activities.LoginActivity;
import com.brivetra.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private MainActivity main;
    private View view;

    /**
     * Each call opens a fresh main activity and fragment; main.adView is passed as the fragment's
     * second argument.
     */
    private void change(String current, String fresh, String confirm) {
        TestSupport.logIn("3");
        main = TestSupport.openMain();
        view = TestSupport.show(main, new com.brivetra.fragment.ChangePasswordFragment(main, main.adView)).getView();
        ((EditText) view.findViewById(R.id.edt_current_pwd)).setText(current);
        ((EditText) view.findViewById(R.id.edt_new_pwd)).setText(fresh);
        ((EditText) view.findViewById(R.id.edt_confirm_pwd)).setText(confirm);
        view.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void mismatchShowsTheDialogAndSendsNothing() {
        // The new and confirm values differ only in their last character, which is enough to fail
        // the match check.
        change("secret3", "abc123", "abc124");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Password do not match", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No ProgressDialog among all the dialogs shown indicates that no request was sent.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog);
    }

    @Test
    public void emptyFieldIsRefused() {
        // With an empty new password the error is attached to that field.
        change("secret3", "", "abc");
        assertEquals("Please Enter New Password", ((EditText) view.findViewById(R.id.edt_new_pwd)).getError().toString());
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessage() {
        change("guess", "abc123", "abc123");
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Current password is incorrect", ShadowToast.getTextOfLatestToast());
        // After a rejected change the main screen starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void changeOpensLoginWhereTheNewPasswordWorks() {
        change("secret3", "fresh33", "fresh33");
        // Matches this exact text rather than any toast, since other toasts may appear first.
        waitFor("the change", () -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The fields are cleared after a successful change.
        assertEquals("", ((EditText) view.findViewById(R.id.edt_new_pwd)).getText().toString());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login activity is built from the intent the main screen started, then used with the
        // new password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText("lena");
        ((EditText) login.findViewById(R.id.edt_password)).setText("fresh33");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the main screen", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eyeIconSwitchesBetweenHiddenAndShown() {
        // With empty fields only the fragment and its eye icons are used; nothing is sent.
        change("", "", "");
        EditText current = view.findViewById(R.id.edt_current_pwd);
        // The first tap sets the password variation and the second returns to plain text; the
        // typeface must still be set after both switches.
        view.findViewById(R.id.iv_current_pwdd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, current.getInputType());
        view.findViewById(R.id.iv_current_pwdd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, current.getInputType());
        assertTrue(current.getTypeface() != null);
    }
}
