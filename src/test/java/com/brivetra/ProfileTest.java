/*
 * Tests EditProfileFragment in MainActivity: loading a profile from the backend, moving to the
 * password screen and back, rotation, phone formatting, email validation and saving, the
 * permission flow for the picture, and picking, cropping and uploading a picture. open() logs in,
 * shows the fragment and waits until the name field fills, which marks the profile answer
 * arriving; calling it again gives a fresh activity. stored() reads a profile straight from the
 * backend through WebInterface, so saves are checked on the server side, apart from the screen.
 */
package com.brivetra;

import static com.brivetra.TestSupport.context;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.MainActivity;
import com.brivetra.fragment.ChangePasswordFragment;
import com.brivetra.fragment.EditProfileFragment;
import com.brivetra.fragment.MenuFragment;
import com.brivetra.phonemidea.Prefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * TemporaryFolder gives each test a directory that is removed afterwards; it holds the picked
     * picture.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity main;
    private View view;

    /**
     * Looks ids up in whichever view was assigned last, so after rotation view has to be
     * reassigned first.
     */
    private EditText field(int id) {
        return view.findViewById(id);
    }

    private void open(String userId) {
        TestSupport.logIn(userId);
        main = TestSupport.openMain();
        EditProfileFragment profile = TestSupport.show(main, new EditProfileFragment(main, main.adView));
        view = profile.getView();
        // An empty name field means the profile has not loaded yet.
        waitFor("the profile", () -> field(R.id.edt_name).length() > 0);
    }

    private static JSONObject stored(String userId) throws Exception {
        // The filter parameter selects by user id, and the first entry of the data array is taken.
        String answer = WebInterface.getInstance().doGet("http://backend.example/api/profile?filter=" + userId);
        return new JSONObject(answer).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void loadsTheProfileAndNavigates() {
        open("1");
        // The profile screen hides the bottom player; it shows again once back has returned to the
        // menu.
        assertEquals(View.GONE, MainActivity.bottomViewPlayer.getVisibility());
        assertEquals("maya", field(R.id.edt_user_name).getText().toString());
        assertEquals("maya@mail.example", field(R.id.edt_email).getText().toString());

        view.findViewById(R.id.btn_change_password).performClick();
        assertTrue(TestSupport.shown() instanceof ChangePasswordFragment);
        // Back from the password screen returns to the profile, and a second back goes to
        // MenuFragment.
        TestSupport.shown().getView().findViewById(R.id.btn_back).performClick();
        assertTrue(TestSupport.shown() instanceof EditProfileFragment);
        TestSupport.shown().getView().findViewById(R.id.btn_back).performClick();
        assertTrue(TestSupport.shown() instanceof MenuFragment);
        assertEquals(View.VISIBLE, MainActivity.bottomViewPlayer.getVisibility());
    }

    @Test
    public void turningTheDeviceKeepsTheProfileAndPasswordScreens() {
        TestSupport.logIn("1");
        // Opens the profile through the menu, so rotation restores the fragment the way the app
        // added it.
        TestSupport.openMain().findViewById(R.id.menuProfile).performClick();
        TestSupport.rotateMain();
        // After rotation the old view is gone, so view is taken from the restored fragment.
        view = TestSupport.shown().getView();
        waitFor("the profile", () -> field(R.id.edt_name).length() > 0);
        assertEquals("maya", field(R.id.edt_user_name).getText().toString());

        view.findViewById(R.id.btn_change_password).performClick();
        // Rotating while on the password screen must keep that screen.
        TestSupport.rotateMain();
        assertTrue(TestSupport.shown() instanceof ChangePasswordFragment);
        View password = TestSupport.shown().getView();
        // The eye icon must still respond after rotation, so its listener has to be on the
        // recreated view.
        password.findViewById(R.id.iv_new_pwd).performClick();
        assertTrue(((EditText) password.findViewById(R.id.edt_new_pwd)).getTypeface() != null);
        password.findViewById(R.id.btn_back).performClick();
        assertTrue(TestSupport.shown() instanceof EditProfileFragment);
    }

    @Test
    public void aShortStoredNumberShowsAsItIsWithThePicture() throws Exception {
        JSONObject lena = stored("3");
        // Writes an eight-digit contact and an image URL to the server directly, copying name,
        // user name and email from the stored profile so only contact and image change.
        WebInterface.getInstance().doPostRequest("http://backend.example/api/profile/update", new JSONObject()
                .put("user_id", "3").put("name", lena.getString("name")).put("user_name", lena.getString("user_name"))
                .put("email", lena.getString("email")).put("contact", "55501112")
                .put("image", "http://backend.example/images/lena.png").toString());
        open("3");
        // An eight-digit number is shown as stored, without dashes.
        assertEquals("55501112", field(R.id.edt_phone).getText().toString());
        // The profile's image URL ends up in Prefs under profile_img.
        assertEquals("http://backend.example/images/lena.png", Prefs.getPrefInstance().getValue(context(), "profile_img", ""));
    }

    @Test
    public void typingAPhoneInsertsDashes() {
        open("2");
        EditText phone = field(R.id.edt_phone);
        // User 2's stored number is shown with dashes in groups of 3, 3 and 4.
        assertEquals("555-987-6543", phone.getText().toString());
        phone.setText("");
        // Appends one digit at a time so the text watcher runs after each; the ten digits
        // 5551234567 become 555-123-4567.
        for (char digit : "5551234567".toCharArray()) phone.append(String.valueOf(digit));
        assertEquals("555-123-4567", phone.getText().toString());
    }

    @Test
    public void badEmailIsRefusedAndAGoodSaveIsKept() throws Exception {
        open("2");
        field(R.id.edt_email).setText("not-an-email");
        // An invalid email is refused on the screen, and the stored email stays the same.
        view.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Valid Email", field(R.id.edt_email).getError().toString());
        assertEquals("omar@mail.example", stored("2").getString("email"));

        field(R.id.edt_email).setText("omar.vale@mail.example");
        field(R.id.edt_name).setText("Omar B. Vale");
        view.findViewById(R.id.btn_save).performClick();
        // Waits for the success toast so the reopen reads the profile after the server has the
        // update.
        waitFor("the save", () -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        // Reopens with a fresh main activity so the values come from the server rather than from
        // the old fields.
        open("2");
        assertEquals("Omar B. Vale", field(R.id.edt_name).getText().toString());
        assertEquals("omar.vale@mail.example", field(R.id.edt_email).getText().toString());
    }

    @Test
    public void withOnlyTheCameraAllowedATapExplainsAndAsksForStorage() {
        open("1");
        // With only the camera granted, the tap must explain first and then ask for the remaining
        // permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.findViewById(R.id.fm_profile).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Sisko needs some permissions from your device.",
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) explanation).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the permission request queued by the positive button runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Only storage is requested, because the camera was already granted.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndSaved() throws Exception {
        open("1");
        // With both permissions granted, the tap goes straight to the choice dialog.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = folder.newFile("picked.png");
        // Copies an app drawable as the picked file so decoding has a real PNG; the path is
        // relative to the module directory the tests run in.
        Files.copy(Paths.get("src/main/res/drawable/big1logo.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        view.findViewById(R.id.fm_profile).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the choice dialog starts a picker whose started intent wraps an
        // ACTION_GET_CONTENT intent in EXTRA_INTENT.
        shadowOf(choice).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        EditProfileFragment profile = (EditProfileFragment) TestSupport.shown();
        // Delivers the pick result by hand with request code 13, the code the fragment handles as
        // a picked picture.
        profile.onActivityResult(13, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Dialog crop = ShadowDialog.getLatestDialog();
        ImageView cropImage = crop.findViewById(R.id.cropImageView);
        // The crop dialog loads its image asynchronously.
        waitFor("the picture", () -> cropImage.getDrawable() != null);
        // Rotate, then crop; the upload counts as done once profile_img holds a URL containing
        // "/uploads/".
        crop.findViewById(R.id.btn_roate).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        waitFor("the upload", () -> Prefs.getPrefInstance().getValue(context(), "profile_img", "").contains("/uploads/"));
        String url = Prefs.getPrefInstance().getValue(context(), "profile_img", "");
        assertNotNull(((ImageView) view.findViewById(R.id.profilePic)).getDrawable());
        // Downloads the uploaded image to check that the crop produced 200 by 200 pixels.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(200, uploaded.getWidth());
            assertEquals(200, uploaded.getHeight());
        }

        // Saving after the upload sends the new URL, which the server must then return as the
        // image.
        view.findViewById(R.id.btn_save).performClick();
        waitFor("the save", () -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(url, stored("1").getString("image"));
    }
}
