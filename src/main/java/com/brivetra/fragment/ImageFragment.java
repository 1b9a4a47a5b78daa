/*
 * Loads one album's images and shows the same list twice: as pages in a ViewPager slider and as
 * thumbnails in a three-column grid. It uses its own layout and returns to the album list on back.
 */
package com.brivetra.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetra.R;
import com.brivetra.adapter.ImageDataAdapter;
import com.brivetra.adapter.MySliderAdapter;
import com.brivetra.data.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One album: its images in a slider and as thumbnails. The image url travels in the title. */
public class ImageFragment extends BackendListFragment {

    public ImageFragment() {
    }

    /**
     * The album name becomes the heading, and album id 5 gives the URL API +
     * "albums/images?album_id=5".
     */
    public ImageFragment(Context context, int id, String name, String tag) {
        super(context, name, API + "albums/images?album_id=" + id);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_image;
    }

    @Override
    protected Fragment backTarget() {
        return new ImageGalleryFragment(context);
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(JSONArray data) throws JSONException {
        ArrayList<Song> images = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject image = data.getJSONObject(i);
            // image_url fills both the second and the third argument, so the third slot, the title
            // according to the class comment, also carries the URL.
            images.add(new Song(image.getInt("image_id"), image.getString("image_url"), image.getString("image_url"),
                    "", "", "", 0, 0, 0, 0, 0, 0, 0));
        }
        ((ViewPager) getView().findViewById(R.id.imageSlider)).setAdapter(new MySliderAdapter(context, images));
        // Replaces the base class's linear layout with a three-column grid before the returned
        // adapter is attached; seven images fill rows of 3, 3 and 1.
        listRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        return new ImageDataAdapter(context, images);
    }
}
