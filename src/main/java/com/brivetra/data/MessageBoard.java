/*
 * Gson target for one page of the messageboard answer. It holds the server's status and message,
 * the page's comments under "data", and last_page, which callers can compare with the page they
 * asked for. Keys missing from the JSON leave 0 or null.
 */
package com.brivetra.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of a video's comment board. */
public class MessageBoard {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<MessageBoardData> data;
    @SerializedName("last_page")
    private int lastPage;

    public int getStatus() { return status; }
    public String getMessage() { return message; }
    public List<MessageBoardData> getData() { return data; }
    public int getLastPage() { return lastPage; }
}
