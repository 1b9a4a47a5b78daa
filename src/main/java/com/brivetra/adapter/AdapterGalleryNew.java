/*
 * Shows a list of Song rows as full-size image pages inflated from R.layout.slide. Glide loads
 * each row's title as an image URL and shows big1logo while loading or on failure. The caller's
 * list is held by reference, so the caller's changes appear after a notify call.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.data.Song;

import java.util.ArrayList;

/** Full-size pages of the gallery dialog; the image url is each row's title. */
public class AdapterGalleryNew extends RecyclerView.Adapter<AdapterGalleryNew.GalleryHolder> {
    private final Context context;
    private final ArrayList<Song> images;

    public AdapterGalleryNew(Context context, ArrayList<Song> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryHolder(LayoutInflater.from(context).inflate(R.layout.slide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHolder holder, int position) {
        // For image lists the Song title holds the image URL. Glide replaces any earlier load into
        // a recycled ImageView, so a stale image does not land on a reused page.
        Glide.with(context).load(images.get(position).getSongTitle()).placeholder(R.drawable.big1logo)
                .error(R.drawable.big1logo).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the page's ImageView so that binding does not search the view tree again.
     */
    static class GalleryHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        GalleryHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
