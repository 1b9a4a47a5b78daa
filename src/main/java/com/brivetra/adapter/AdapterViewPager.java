/*
 * PagerAdapter for sponsor slides. Each page is inflated, gets its image from Glide, and opens the
 * slide's link with ACTION_VIEW when tapped. Pages are added to and removed from the container by
 * hand, and each page's view serves as its own key.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.data.ImageSliderModel;

import java.util.ArrayList;

/** Sponsor slides; a tap opens the slide's link. */
public class AdapterViewPager extends PagerAdapter {
    private final ArrayList<ImageSliderModel> slides;
    private final Context context;

    public AdapterViewPager(ArrayList<ImageSliderModel> slides, Context context) {
        this.slides = slides;
        this.context = context;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageSliderModel slide = slides.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.slide, container, false);
        ImageView image = view.findViewById(R.id.image);
        Glide.with(context).load(slide.getImage()).placeholder(R.drawable.big1logo).error(R.drawable.big1logo).into(image);
        // The link is parsed into a Uri and handed to an ACTION_VIEW intent; startActivity throws
        // ActivityNotFoundException when no installed app handles it.
        image.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getLink()))));
        // inflate was called with attachToRoot false, so the adapter has to add the view itself
        // before returning it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes exactly the view that instantiateItem added; without it the pager would
        // keep stale pages.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the key, so an identity check matches a page to its
        // key.
        return view == object;
    }
}
