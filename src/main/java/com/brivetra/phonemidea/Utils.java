/*
 * Holds small helpers behind one shared instance: debug logging, a connectivity check and Base64
 * encoding of a bitmap.
 */
package com.brivetra.phonemidea;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class Utils {
    private static final Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }

    public void d(String message) {
        // Every message goes out under the fixed tag "mytag".
        Log.d("mytag", message);
    }

    public boolean isConnectivity(Context context) {
        // Delegates to CheckNetwork, so it gives the same answer as the list fragments' check.
        return CheckNetwork.isInternetAvailable(context);
    }

    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; with Base64.DEFAULT the result
        // contains line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
