/*
 * Gson fills these fields from the snake_case keys named in @SerializedName; a key missing from
 * the JSON leaves its field null. AdapterUserComment reads all four fields.
 */
package com.brivetra.data;

import com.google.gson.annotations.SerializedName;

/** One comment on the board. */
public class MessageBoardData {
    @SerializedName("user_comment")
    private String userComment;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("comment_time")
    private String commentTime;
    @SerializedName("user_image")
    private String userImage;

    public String getUserComment() { return userComment; }
    public String getUserName() { return userName; }
    public String getCommentTime() { return commentTime; }
    public String getUserImage() { return userImage; }
}
