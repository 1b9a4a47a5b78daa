package com.brivetra;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Holds the application context and a main-thread handler for the static screen helpers. */
public class ApplicationDMPlayer extends Application {
    public static Context applicationContext;
    public static Handler applicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(Looper.getMainLooper());
    }
}
