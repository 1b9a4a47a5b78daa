package com.brivetra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.Utility.PrefsUtils;
import com.brivetra.phonemidea.CheckNetwork;
import com.brivetra.phonemidea.Prefs;

/**
 * The launcher. Stores the device id for the song lists, then opens the main screen for a logged-in
 * user or a guest, and the login screen for anyone else.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("MyAndroidId", MODE_PRIVATE).edit()
                .putString("androidId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .putBoolean("isConnected", CheckNetwork.isInternetAvailable(this))
                .apply();
        boolean loggedIn = !PrefsUtils.getFromPrefs(this, "user_id", "").isEmpty();
        boolean guest = Prefs.getPrefInstance().getValue(this, "skip_status", "").equals("0");
        startActivity(new Intent(this, loggedIn || guest ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
