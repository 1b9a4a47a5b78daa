package com.brivetra.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The video answer: status and the embedded videos. */
public class Video {
    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private ArrayList<VideoData> data;

    public int getStatus() { return status; }
    public ArrayList<VideoData> getData() { return data; }
}
