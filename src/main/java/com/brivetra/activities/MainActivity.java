/*
 * Main shell. onCreate publishes the instance, the fragment manager and the bottom bar through
 * static fields so adapters and fragments can reach them. It wires both play/pause buttons to
 * MediaController and loads MenuFragment into the container only on a fresh start. The static
 * helpers read whichever instance was created last, so they need onCreate to have run.
 */
package com.brivetra.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.brivetra.R;
import com.brivetra.data.PojoSongForPlayer;
import com.brivetra.fragment.MenuFragment;
import com.brivetra.manager.MediaController;

/**
 * Hosts the sections in R.id.container (the menu first), the bottom player bar, the ad area and
 * the player panel. The radio player is created here and handed to the music and DJ lists.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * SongDataAdapter reads this to find the fragment currently shown in R.id.container.
     */
    public static FragmentManager fm;
    public static LinearLayout bottomViewPlayer;
    /**
     * Set in onCreate; the static methods dereference it, so calling them before any MainActivity
     * exists throws a NullPointerException.
     */
    private static MainActivity instance;
    public LinearLayout adView;
    public MediaPlayer radioPlayer;
    private LinearLayout playLayout;
    private TextView bottomSongTitle, playTitle, playArtist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        fm = getSupportFragmentManager();
        bottomViewPlayer = findViewById(R.id.bottomViewPlayer);
        adView = findViewById(R.id.adView);
        playLayout = findViewById(R.id.playLayout);
        bottomSongTitle = findViewById(R.id.bottomSongTitle);
        playTitle = findViewById(R.id.playTitle);
        playArtist = findViewById(R.id.playArtist);
        // This activity owns the radio player and releases it in onDestroy; song lists receive it
        // and pause it when a song starts.
        radioPlayer = new MediaPlayer();

        bottomSongTitle.setOnClickListener(v -> setPlayLayout());
        findViewById(R.id.bottomPlayPause).setOnClickListener(v -> MediaController.getInstance().togglePlay());
        findViewById(R.id.playPause).setOnClickListener(v -> MediaController.getInstance().togglePlay());
        findViewById(R.id.playClose).setOnClickListener(v -> playLayout.setVisibility(View.GONE));
        showPlayingSong();
        // A non-null bundle means the FragmentManager restores the earlier fragments itself;
        // replacing them again would throw that state away.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(R.id.container, new MenuFragment(this)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // After release() the MediaPlayer cannot be used again, and a new one is created only on
        // the next onCreate.
        radioPlayer.release();
        super.onDestroy();
    }

    /** Opens the player panel for the playing song. */
    public static void setPlayLayout() {
        PojoSongForPlayer song = MediaController.getInstance().getPlayingSongDetail();
        // null means MediaController has no song loaded; a toast is shown and the panel stays
        // closed.
        if (song == null) {
            Toast.makeText(instance, "No song is playing", Toast.LENGTH_SHORT).show();
            return;
        }
        instance.playTitle.setText(song.getS_title());
        instance.playArtist.setText(song.getS_artist());
        instance.playLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the playing song in the bottom player bar. */
    public static void showPlayingSong() {
        PojoSongForPlayer song = MediaController.getInstance().getPlayingSongDetail();
        // Title and artist are joined as "Title - Artist"; with no song the bar keeps its earlier
        // text.
        if (song != null) instance.bottomSongTitle.setText(song.getS_title() + " - " + song.getS_artist());
    }

    public static void removeAd() {
        instance.adView.setVisibility(View.GONE);
    }

    public static void VisibleAd() {
        instance.adView.setVisibility(View.VISIBLE);
    }
}
