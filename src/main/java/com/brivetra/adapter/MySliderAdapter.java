/*
 * Supplies ViewPager pages, one for each Song, each an inflated slide layout whose ImageView Glide
 * fills. The page view itself is the key object: instantiateItem returns it, isViewFromObject
 * matches it by equality, and destroyItem removes it from the container.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.data.Song;

import java.util.ArrayList;

public class MySliderAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Song> images;
    private LayoutInflater inflater;

    public MySliderAdapter(Context context, ArrayList<Song> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.slide, container, false);

        ImageView imageView = view.findViewById(R.id.image);
        Song song = images.get(position);
        Glide.with(context).load(song.getSongTitle()).placeholder(R.drawable.big1logo).error(R.drawable.big1logo).into(imageView);
        // The page has to be attached to the container here, because ViewPager expects
        // instantiateItem to add the view it returns.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
