/*
 * Builds one shared Retrofit on the first getClient() call and hands the same object back
 * afterwards. Gson turns JSON answers into the data classes, and each callback is posted onto the
 * main looper, so callers can update views directly.
 */
package com.brivetra.Remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit for the backend's video and message-board calls; answers arrive on the main thread. */
public class ApiClient {
    public static final String BASE_URL = "http://api.backend.example/api/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // The callback executor is the main Handler's post method, so every enqueue() callback
            // runs on the UI thread.
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build();
        }
        return retrofit;
    }
}
