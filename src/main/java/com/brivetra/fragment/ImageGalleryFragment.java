/*
 * Lists the image albums from the "albums" endpoint and turns each row into a Song for
 * ImageGalleryDataAdapter.
 */
package com.brivetra.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.adapter.ImageGalleryDataAdapter;
import com.brivetra.data.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The image albums; a tap opens the album. */
public class ImageGalleryFragment extends BackendListFragment {

    /**
     * Lets the system recreate the fragment from its saved arguments.
     */
    public ImageGalleryFragment() {
    }

    public ImageGalleryFragment(Context context) {
        super(context, "Gallery", API + "albums");
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(JSONArray data) throws JSONException {
        ArrayList<Song> albums = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject a = data.getJSONObject(i);
            // Each row needs album_id, album_image and album_name; the image goes in the second
            // slot and the name in the third, and the other fields are blank or zero.
            albums.add(new Song(a.getInt("album_id"), a.getString("album_image"), a.getString("album_name"), "", "", "",
                    0, 0, 0, 0, 0, 0, 0));
        }
        // The simple class name, "ImageGalleryFragment", is the adapter's tag.
        return new ImageGalleryDataAdapter(context, albums, ImageGalleryFragment.class.getSimpleName());
    }
}
