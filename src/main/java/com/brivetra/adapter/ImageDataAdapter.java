/*
 * Lays out Song images in a list. A tap opens a dialog holding a horizontal, page-snapping
 * RecyclerView over the same list, so the user can swipe through every image starting at the one
 * tapped. The dialog's arrows move the gallery one position back or forward, using the position
 * helper made for that gallery, and the close icon dismisses it. Each tap builds a fresh dialog,
 * gallery adapter and helper; the helper is kept in a field, so it always refers to the gallery
 * opened most recently.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.data.Song;

import java.util.ArrayList;

public class ImageDataAdapter extends RecyclerView.Adapter<ImageDataAdapter.ImageDataHolder>{
    ArrayList<Song> dataModules = new ArrayList<>();
    Context context;
    /**
     * Reassigned each time a popup opens; the arrow listeners read this field rather than a local,
     * so they act on the latest gallery's helper.
     */
    RecyclerViewPositionHelper mRecyclerViewHelper;
    public ImageDataAdapter(Context context, ArrayList<Song> dataModules) {
        this.context = context;
        this.dataModules = dataModules;
    }

    @NonNull
    @Override
    public ImageDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_list_item,parent,false);
        return new ImageDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageDataHolder holder, final int position) {

      final Song s = dataModules.get(position);

        Glide.with(context).load(s.getSongTitle()).placeholder(R.drawable.big1logo).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the final index captured at bind time; it becomes the gallery's
                // starting item.
                showPopupImage(position);
            }
        });

    }

    private void showPopupImage(int pos) {
        final AppCompatDialog dialogImage = new AppCompatDialog(context);
        dialogImage.setContentView(R.layout.custom_dialog_image_gallery);
        dialogImage.show();
        // These lookups come after setContentView, because findViewById on the dialog searches the
        // content set there.
        final RecyclerView rv_gallery = dialogImage.findViewById(R.id.rv_image_gallery);
        rv_gallery.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The gallery adapter receives the same list object as this adapter, not a copy.
        AdapterGalleryNew adapterGalleryNew = new AdapterGalleryNew(context, dataModules);
        rv_gallery.setAdapter(adapterGalleryNew);

        // PagerSnapHelper makes each fling settle on a single item, which gives page-by-page
        // swiping.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_gallery);
        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(rv_gallery);

        final ImageView iv_right = dialogImage.findViewById(R.id.iv_right);

        ImageView iv_close = dialogImage.findViewById(R.id.close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImage.dismiss();

            }
        });
        ImageView iv_left = dialogImage.findViewById(R.id.iv_left);

        // Jumps without animation so the dialog opens on the image that was tapped.
        rv_gallery.scrollToPosition(pos);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the last visible position is 3, a tap scrolls to 2; at position 0 nothing
                // happens, so the gallery stays on the first image.
                int lastVisiblePosition = mRecyclerViewHelper.findLastVisibleItemPosition();
                if (lastVisiblePosition != 0)
                    rv_gallery.scrollToPosition(lastVisiblePosition - 1);
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one from the last visible position while it is below the gallery's
                // item count; with 5 items, position 2 scrolls to 3.
                int totalCount = adapterGalleryNew.getItemCount();
                int lastVisiblePosition = mRecyclerViewHelper.findLastVisibleItemPosition();
                if (lastVisiblePosition < totalCount)
                    rv_gallery.scrollToPosition(lastVisiblePosition + 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModules.size();
    }

    public class ImageDataHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageDataHolder(@NonNull View itemView) {
            super(itemView);
            image= itemView.findViewById(R.id.listImage);

        }
    }
}
