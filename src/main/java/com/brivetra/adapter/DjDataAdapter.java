/*
 * Binds a list of Song records to rows that show a title and a Glide-loaded image, and turns a tap
 * on a row into a fragment transaction that swaps a DjFragment into the main container. Each tap
 * builds the fragment from that row's id, title and URL, plus the tag and MediaPlayer given to the
 * constructor, so every detail screen opened from here gets the same player instance. The context
 * must be a MainActivity, because the click handler casts it to reach the support FragmentManager.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.brivetra.fragment.DjFragment;

import java.util.ArrayList;

public class DjDataAdapter extends RecyclerView.Adapter<DjDataAdapter.DjDataHolder> {
   /**
    * The constructor replaces this empty list with the caller's list and keeps that same object,
    * so later changes the caller makes to it show up once the adapter is notified.
    */
   ArrayList<Song> data = new ArrayList<>();
   Context context;
   Fragment frag;
   FragmentManager fm;
   FragmentTransaction ft;
   int featuredDjId;
   String tag;
   /**
    * Handed unchanged to every DjFragment this adapter opens; the adapter itself never starts or
    * stops it.
    */
   MediaPlayer radioPlayer;



   public DjDataAdapter(Context context, ArrayList<Song> data,String tag,MediaPlayer radioPlayer)
   {
       this.context = context;
       this.data = data;
       this.tag = tag;
       this.radioPlayer = radioPlayer;
   }

    @NonNull
    @Override
    public DjDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dj_listitem,parent,false);
        return new DjDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DjDataHolder holder, int position) {
        Song s = data.get(position);
        // Copied into finals so the anonymous listener keeps this row's values, since RecyclerView
        // reuses the holder for other positions.
        final int featuredId = s.getSongId();
        final String name = s.getSongTitle();
        final String instaUrl = s.getSongUrl();
        holder.middleText.setText(name);
        // The same drawable shows while the image loads and stays if the load fails, for example
        // when the image address is null or unreachable.
        Glide.with(context).load(s.getImage()).placeholder(R.drawable.barkologo).error(R.drawable.barkologo).into(holder.firstImage);
        holder.DjList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // frag, fm and ft are fields that each tap overwrites, so only the latest
                // transaction stays referenced.
                frag = new DjFragment(context,featuredId,name,instaUrl,tag,radioPlayer);
                fm = ((MainActivity)context).getSupportFragmentManager();
                ft= fm.beginTransaction();
                ft.replace(R.id.container,frag);
                // Adding the replace to the back stack lets Back pop the DjFragment and bring back
                // the screen that held this list.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class DjDataHolder extends RecyclerView.ViewHolder {
        ImageView firstImage;
        TextView middleText;
        RelativeLayout DjList;

        public DjDataHolder(@NonNull View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.firstImage);
            middleText = itemView.findViewById(R.id.middleText);
            DjList = itemView.findViewById(R.id.DjList);

        }
    }
}
