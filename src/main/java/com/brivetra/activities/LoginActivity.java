/*
 * Entry screen with three routes. Login checks the fields locally, posts them as JSON from an
 * AsyncTask and, on status 1, stores the user in preferences before MainActivity replaces this
 * screen. Guest sets skip_status "0" and copies the device id that SplashScreenActivity saved. The
 * video button opens LoginVideoActivity and keeps this screen. On the next launch
 * SplashScreenActivity reads user_id and skip_status to decide whether to skip this screen.
 */
package com.brivetra.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.R;
import com.brivetra.Utility.PrefsUtils;
import com.brivetra.Utility.WebInterface;
import com.brivetra.phonemidea.CheckNetwork;
import com.brivetra.phonemidea.Prefs;

import org.json.JSONObject;

/** Log in, go on as a guest, or watch the video. */
public class LoginActivity extends AppCompatActivity {
    private EditText edt_user_name, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_user_name = findViewById(R.id.edt_user_name);
        edt_password = findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> validateData());
        findViewById(R.id.btn_guest).setOnClickListener(v -> {
            Prefs.getPrefInstance().setValue(this, "skip_status", "0");
            // SplashScreenActivity writes this "MyAndroidId" file; an empty string comes back if
            // it was never written.
            String androidId = getSharedPreferences("MyAndroidId", Context.MODE_PRIVATE).getString("androidId", "");
            PrefsUtils.saveToPrefs(this, "skip_user_id", androidId);
            openMain();
        });
        findViewById(R.id.btn_video).setOnClickListener(v ->
                startActivity(new Intent(this, LoginVideoActivity.class)));
    }

    /**
     * Checks run in order: user name, password, then connectivity, and only the first failure is
     * reported. Trimming makes input of spaces alone count as empty.
     */
    private void validateData() {
        String userName = edt_user_name.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        if (userName.isEmpty()) {
            edt_user_name.setError("Please Enter UserName");
            edt_user_name.requestFocus();
        } else if (password.isEmpty()) {
            edt_password.setError("Please Enter Password");
            edt_password.requestFocus();
        } else if (CheckNetwork.isInternetAvailable(this)) {
            login(userName, password);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void login(String userName, String password) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("user_name", userName);
                    obj.put("password", password);
                    // The body is {"user_name":…,"password":…}. An exception while building or
                    // sending gives null here, and WebInterface already maps an IOException to
                    // null.
                    return WebInterface.getInstance().doPostRequest("https://djapp.example/brivetra/api/login", obj.toString());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String response) {
                // null means no answer text reached the app, so nothing is parsed or stored.
                if (response == null) {
                    Toast.makeText(LoginActivity.this, "Response is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than 1 counts as a rejection: the server's message is shown
                    // and no preference is written.
                    if (object.getInt("status") != 1) {
                        Toast.makeText(LoginActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // user_id goes through PrefsUtils because SplashScreenActivity checks that key
                    // to treat the user as logged in. skip_status "1" marks a logged-in user,
                    // while the guest button writes "0".
                    PrefsUtils.saveToPrefs(LoginActivity.this, "user_id", object.getString("user_id"));
                    Prefs.getPrefInstance().setValue(LoginActivity.this, "name", object.getString("name"));
                    Prefs.getPrefInstance().setValue(LoginActivity.this, "profile_img", object.getString("image"));
                    Prefs.getPrefInstance().setValue(LoginActivity.this, "skip_status", "1");
                    openMain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void openMain() {
        // finish() takes login off the back stack, so Back from the main screen leaves the app
        // instead of coming back here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
