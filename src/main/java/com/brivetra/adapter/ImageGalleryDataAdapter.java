/*
 * Binds Song records to gallery tiles that show an image and a scrolling name, and opens an
 * ImageFragment for the tapped record in the main container, passing its id, its name and the
 * constructor's tag. Binding and counting run inside catch-all blocks that print stack traces, so
 * a failing record does not stop the list from drawing. On a tap the context is cast to
 * MainActivity, and the replacement goes on the back stack so Back returns to the tiles.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.activities.MainActivity;
import com.brivetra.data.Song;
import com.brivetra.fragment.ImageFragment;

import java.util.ArrayList;

public class ImageGalleryDataAdapter extends RecyclerView.Adapter<ImageGalleryDataAdapter.ImageGalleryDataHolder> {
    ArrayList<Song> dataModules = new ArrayList<>();
    Context context;
    LinearLayout customSlider;
    Fragment frag;
    FragmentManager fm;
    FragmentTransaction ft;
    String tag;

    public ImageGalleryDataAdapter(Context context, ArrayList<Song> dataModules, String tag)
    {
        this.context = context;
        this.dataModules = dataModules;
        this.tag = tag;
    }

    @NonNull
    @Override
    public ImageGalleryDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_gallery_list_item,parent,false);
        return new ImageGalleryDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageGalleryDataHolder holder, int position) {

        try {
            Song s = dataModules.get(position);
            // id and name are effectively final locals, so the anonymous listener captures this
            // row's values even after the holder is reused for another position.
            int id = s.getSongId();
            final String name = s.getSongTitle();

            // The same drawable shows while the image loads and stays if the load fails.
            Glide.with(context).load(s.getImage()).placeholder(R.drawable.big1logo).error(R.drawable.big1logo).into(holder.logo);
            holder.text.setText(name);

            holder.ImageListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Runs at tap time, outside the surrounding try, so a context that is not a
                    // MainActivity throws here without being caught.
                    frag = new ImageFragment(context, id, name, tag);
                    fm = ((MainActivity) context).getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.container, frag);
                    ft.addToBackStack(null);
                    ft.commit();

                }

            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        try {
            // A null list throws a NullPointerException, which is caught so the method falls
            // through to zero rows.
            return dataModules.size();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public    class ImageGalleryDataHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView text;
        RelativeLayout ImageListItem;

        public ImageGalleryDataHolder(@NonNull View itemView) {
            super(itemView);
            logo= itemView.findViewById(R.id.logo);
            text= itemView.findViewById(R.id.name);
            // Selecting the name once lets a marquee-ellipsized TextView scroll long names.
            text.setSelected(true);
            ImageListItem = itemView.findViewById(R.id.imageListItem);

        }
    }

}
