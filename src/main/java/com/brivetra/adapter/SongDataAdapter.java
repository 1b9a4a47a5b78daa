/*
 * Binds Song rows to song_list_item views and starts playback on a tap. MediaController plays the
 * song, the shared radio player is paused if it is running, and MainActivity's bottom bar is
 * refreshed. The fragment now in R.id.container gets the song URL if it is a DjFragment or a
 * MusicCategoryInner. This path uses MainActivity's static members, so a MainActivity must have
 * been created.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.activities.MainActivity;
import com.brivetra.data.Song;
import com.brivetra.fragment.DjFragment;
import com.brivetra.fragment.MusicCategoryInner;
import com.brivetra.manager.MediaController;

import java.util.ArrayList;

/**
 * Song rows. A tap plays the song, pauses the radio, shows the song in the bottom bar and lets the
 * shown list mark it as playing.
 */
public class SongDataAdapter extends RecyclerView.Adapter<SongDataAdapter.SongDataHolder> {
    private final Context context;
    private final ArrayList<Song> data;
    /**
     * The MediaPlayer that MainActivity created; when it is null, the pause step is skipped.
     */
    private final MediaPlayer radioPlayer;

    public SongDataAdapter(Context context, ArrayList<Song> data, MediaPlayer radioPlayer) {
        this.context = context;
        this.data = data;
        this.radioPlayer = radioPlayer;
    }

    @NonNull
    @Override
    public SongDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongDataHolder(LayoutInflater.from(context).inflate(R.layout.song_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongDataHolder holder, int position) {
        Song song = data.get(position);
        holder.songTitle.setText(song.getSongTitle());
        holder.songArtist.setText(song.getArtist());
        holder.songTime.setText(song.getTime());
        holder.songLikes.setText(String.valueOf(song.getTotalLikes()));
        // Both branches set a value, so a recycled row never keeps another row's icon or marker.
        // likeStatus 1 shows the red heart and any other value the plain one; nowPlaying 1 shows
        // the marker and anything else hides it.
        holder.likeIcon.setImageResource(song.getLikeStatus() == 1 ? R.drawable.like_red : R.drawable.video_like);
        holder.nowPlaying.setVisibility(song.getNowPlaying() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(song.getImage()).placeholder(R.drawable.ic_list_new).error(R.drawable.ic_list_new).into(holder.songImage);
        // The listener captures this position's song; rebinding a recycled holder replaces the
        // listener.
        holder.itemView.setOnClickListener(v -> {
            MediaController.getInstance().playSong(song);
            // The radio is paused after the song starts so the two players do not play together;
            // the isPlaying check pauses only a running player.
            if (radioPlayer != null && radioPlayer.isPlaying()) radioPlayer.pause();
            MainActivity.showPlayingSong();
            // The shown fragment is looked up at tap time, so only the visible list is told the
            // song URL.
            Fragment shown = MainActivity.fm.findFragmentById(R.id.container);
            if (shown instanceof DjFragment) ((DjFragment) shown).songLoaded(song.getSongUrl());
            else if (shown instanceof MusicCategoryInner) ((MusicCategoryInner) shown).songLoaded(song.getSongUrl());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class SongDataHolder extends RecyclerView.ViewHolder {
        final TextView songTitle, songArtist, songTime, songLikes;
        final ImageView songImage, likeIcon, nowPlaying;

        SongDataHolder(@NonNull View itemView) {
            super(itemView);
            songTitle = itemView.findViewById(R.id.songTitle);
            songArtist = itemView.findViewById(R.id.songArtist);
            songTime = itemView.findViewById(R.id.songTime);
            songLikes = itemView.findViewById(R.id.songLikes);
            songImage = itemView.findViewById(R.id.songImage);
            likeIcon = itemView.findViewById(R.id.likeIcon);
            nowPlaying = itemView.findViewById(R.id.nowPlaying);
        }
    }
}
