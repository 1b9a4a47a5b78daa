/*
 * Immutable holder for one chat message. The constructor takes six strings; the getters return the
 * comment, the author's name, the time and, through getImage, the commenter's image URL.
 */
package com.brivetra.data;

/** One live-chat message as stored under "User". */
public class ChatModal {
    private final String time, commentDate, commentImageURL, commentByName, comment, type;

    public ChatModal(String time, String commentDate, String commentImageURL, String commentByName,
                     String comment, String type) {
        this.time = time;
        this.commentDate = commentDate;
        this.commentImageURL = commentImageURL;
        this.commentByName = commentByName;
        this.comment = comment;
        this.type = type;
    }

    public String getComment() { return comment; }
    public String getCommentByName() { return commentByName; }
    public String getTime() { return time; }
    public String getImage() { return commentImageURL; }
}
