/*
 * One lazily created instance wraps one OkHttpClient; POST sends a JSON string and GET fetches a
 * URL. Both block the caller and return the body text whatever the status, so an error page comes
 * back as a string; only an IOException gives null.
 */
package com.brivetra.Utility;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking HTTP for the background tasks: the body of any answer, or null when none came. */
public class WebInterface {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static WebInterface instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized makes concurrent first callers share one instance and so one client.
     */
    public static synchronized WebInterface getInstance() {
        if (instance == null) instance = new WebInterface();
        return instance;
    }

    public String doPostRequest(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    public String doGet(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    private String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            // The body is read fully into a string before try-with-resources closes the response.
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
