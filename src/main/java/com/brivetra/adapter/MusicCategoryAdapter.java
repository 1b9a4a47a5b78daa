/*
 * Lists DataSisko categories with an image and a title. On a tap it replaces the main container
 * with a MusicCategoryInner fragment built from the category id and title, the constructor's tag
 * and the shared MediaPlayer. The player is only passed along; nothing here controls playback. The
 * transaction is committed with commitAllowingStateLoss, so a tap that arrives after the activity
 * has saved its state still goes through instead of throwing IllegalStateException, and that
 * change can be lost if the activity is later restored.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.activities.MainActivity;
import com.brivetra.data.DataSisko;
import com.brivetra.fragment.MusicCategoryInner;

import java.util.ArrayList;

public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.MusicCategoryHolder> {
    ArrayList<DataSisko> data = new ArrayList<>();
    Fragment frag;
    FragmentManager fm;
    FragmentTransaction ft;
    Context context;
    String tag;
    MediaPlayer radioPlayer;
    public MusicCategoryAdapter(Context context, ArrayList<DataSisko> data, String tag, MediaPlayer radioPlayer)
    {
        this.context= context;
        this.data = data;
        this.tag = tag;
        this.radioPlayer=radioPlayer;
    }
    @NonNull
    @Override
    public MusicCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflation uses the parent's context, while image loading and the click handler use the
        // constructor's context.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.music_category_list_item,parent,false);
        return new MusicCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicCategoryHolder holder, int position) {
        DataSisko s = data.get(position);
        final int categoryId= s.getId();
        final String categoryTitle =  s.getTitle();
        String uri = s.getImage();
        // A null or failing image address falls back to the list icon drawable, which also shows
        // while loading.
        Glide.with(context).load(uri).placeholder(R.drawable.ic_list_new).error(R.drawable.ic_list_new).into(holder.CategoryImage);
        holder.titleText.setText(categoryTitle);

        holder.musicCategoeyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryId and categoryTitle are finals captured per row; frag, fm and ft are
                // fields that every tap overwrites.
                frag = new MusicCategoryInner(context,categoryId,categoryTitle,tag,radioPlayer);
                fm = ((MainActivity)context).getSupportFragmentManager();
                ft= fm.beginTransaction();
                ft.replace(R.id.container,frag);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MusicCategoryHolder extends RecyclerView.ViewHolder {
        ImageView CategoryImage;
        TextView titleText;
       ImageView categoryButton;
        LinearLayout musicCategoeyList;

        public MusicCategoryHolder(@NonNull View itemView) {
            super(itemView);
             CategoryImage = itemView.findViewById(R.id.categoryImage);
             categoryButton = itemView.findViewById(R.id.categoryButton);
            titleText = itemView.findViewById(R.id.title);
            // A marquee-ellipsized title only scrolls while selected, so it is selected once per
            // holder.
            titleText.setSelected(true);
            musicCategoeyList = itemView.findViewById(R.id.musicCategoeyList);

        }
    }
}
