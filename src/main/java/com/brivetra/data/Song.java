package com.brivetra.data;

/**
 * One row of a song list. DJ, album and image lists reuse it: the title then holds a name or an
 * image url, and the song url a link.
 */
public class Song {
    private int songId;
    private String image, songTitle, artist, songUrl, time;
    private int likeStatus, totalLikes, nowPlaying;

    // The four zeros the callers pass in the middle are kept for the signature only.
    public Song(int songId, String image, String songTitle, String artist, String songUrl, String time,
                int likeStatus, int totalLikes, int unused1, int unused2, int unused3, int unused4, int nowPlaying) {
        this.songId = songId;
        this.image = image;
        this.songTitle = songTitle;
        this.artist = artist;
        this.songUrl = songUrl;
        this.time = time;
        this.likeStatus = likeStatus;
        this.totalLikes = totalLikes;
        this.nowPlaying = nowPlaying;
    }

    public int getSongId() { return songId; }
    public String getImage() { return image; }
    public String getSongTitle() { return songTitle; }
    public String getArtist() { return artist; }
    public String getSongUrl() { return songUrl; }
    public String getTime() { return time; }
    public int getLikeStatus() { return likeStatus; }
    public int getTotalLikes() { return totalLikes; }
    public int getNowPlaying() { return nowPlaying; }
    public void setNowPlaying(int nowPlaying) { this.nowPlaying = nowPlaying; }
}
