/*
 * Gson target for one embedded video. It holds the id, name and link, the asking user's
 * like_status as a string, and integer like and dislike counts. Missing numeric keys stay 0 and
 * missing strings stay null. Each item comes in Video's data list from GetVideoApi.
 */
package com.brivetra.data;

import com.google.gson.annotations.SerializedName;

/** One embedded video with the asking user's like state and the counts. */
public class VideoData {
    @SerializedName("embedded_video_id")
    private String embeddedVideoId;
    @SerializedName("embedded_video_name")
    private String embeddedVideoName;
    @SerializedName("embedded_video_link")
    private String embeddedVideoLink;
    @SerializedName("like_status")
    private String likeStatus;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("dislike_count")
    private int dislikeCount;

    public String getEmbeddedVideoId() { return embeddedVideoId; }
    public String getEmbeddedVideoName() { return embeddedVideoName; }
    public String getEmbeddedVideoLink() { return embeddedVideoLink; }
    public String getLikeStatus() { return likeStatus; }
    public int getLikeCount() { return likeCount; }
    public int getDislikeCount() { return dislikeCount; }
}
