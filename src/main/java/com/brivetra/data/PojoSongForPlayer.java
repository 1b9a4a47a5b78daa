/*
 * Immutable title, artist and URL of the song that MediaController.getPlayingSongDetail returns;
 * MainActivity shows the title and artist in the bottom bar and in the player panel.
 */
package com.brivetra.data;

/** The song MediaController is playing. */
public class PojoSongForPlayer {
    private final String s_title, s_artist, s_url;

    public PojoSongForPlayer(String s_title, String s_artist, String s_url) {
        this.s_title = s_title;
        this.s_artist = s_artist;
        this.s_url = s_url;
    }

    public String getS_title() { return s_title; }
    public String getS_artist() { return s_artist; }
    public String getS_url() { return s_url; }
}
