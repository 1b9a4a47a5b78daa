/*
 * Collects file parts into a form-style multipart body, then finish() posts it synchronously with
 * a new OkHttpClient and splits the reply into lines. Call addFilePart any number of times before
 * finish; finish blocks the calling thread, so Android requires it off the main thread.
 */
package com.brivetra.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A multipart/form-data POST; finish() sends it and returns the answer's lines. */
public class MultipartUtility {
    private final String requestURL;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public MultipartUtility(String requestURL) {
        this.requestURL = requestURL;
    }

    public void addFilePart(String fieldName, File uploadFile) {
        // Each file goes under fieldName with its own name as the filename and the generic
        // octet-stream type.
        body.addFormDataPart(fieldName, uploadFile.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), uploadFile));
    }

    public List<String> finish() throws IOException {
        Request request = new Request.Builder().url(requestURL).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Server returned status " + response.code());
            // A non-2xx status has already thrown with the code in its message; the body splits on
            // LF or CRLF, so "a\r\nb\n" gives [a, b].
            return Arrays.asList(response.body().string().split("\r?\n"));
        }
    }
}
