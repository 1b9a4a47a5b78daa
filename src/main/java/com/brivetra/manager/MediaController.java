/*
 * Keeps one MediaPlayer for the whole process behind a lazily created singleton. playSong releases
 * the previous player, records the new song's title, artist and URL, and prepares the stream
 * asynchronously, starting it once it is ready. isPlaying and togglePlay act on whichever player
 * playSong created last.
 */
package com.brivetra.manager;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.brivetra.data.PojoSongForPlayer;
import com.brivetra.data.Song;

/** Plays one song at a time and remembers which. */
public class MediaController {
    private static MediaController instance;
    private MediaPlayer mediaPlayer;
    private PojoSongForPlayer playingSong;

    /**
     * Synchronized so that two threads asking at once cannot create two controllers.
     */
    public static synchronized MediaController getInstance() {
        if (instance == null) instance = new MediaController();
        return instance;
    }

    public PojoSongForPlayer getPlayingSongDetail() {
        return playingSong;
    }

    public void playSong(Song song) {
        // The old player is released before it is replaced, so two songs never play at once and
        // its resources are freed.
        if (mediaPlayer != null) mediaPlayer.release();
        // Recorded before the stream is set, so getPlayingSongDetail names this song even when
        // setDataSource then fails.
        playingSong = new PojoSongForPlayer(song.getSongTitle(), song.getArtist(), song.getSongUrl());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // prepareAsync returns before the stream is ready, so playback starts in this callback.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mediaPlayer.setDataSource(song.getSongUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaController", "Cannot play " + song.getSongUrl(), e);
        }
    }

    public boolean isPlaying() {
        // Returns false before the first playSong call.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Pauses the playing song, or resumes the paused one. */
    public void togglePlay() {
        // With no player yet, togglePlay does nothing.
        if (isPlaying()) mediaPlayer.pause();
        else if (mediaPlayer != null) mediaPlayer.start();
    }
}
