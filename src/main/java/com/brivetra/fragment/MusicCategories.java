/*
 * Lists the music categories from the "categories" endpoint and turns each row into a DataSisko
 * for MusicCategoryAdapter, together with the radio player.
 */
package com.brivetra.fragment;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.adapter.MusicCategoryAdapter;
import com.brivetra.data.DataSisko;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The music categories; a tap opens the category's songs. */
public class MusicCategories extends BackendListFragment {
    /**
     * Passed to the adapter unchanged; it is null when the no-argument constructor built the
     * fragment.
     */
    private final MediaPlayer radioPlayer;

    public MusicCategories() {
        this(null, null);
    }

    public MusicCategories(Context context, MediaPlayer radioPlayer) {
        super(context, "Music", API + "categories");
        this.radioPlayer = radioPlayer;
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(JSONArray data) throws JSONException {
        ArrayList<DataSisko> categories = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject c = data.getJSONObject(i);
            // Each row needs category_id, category_name and category_image, passed to DataSisko in
            // that order.
            categories.add(new DataSisko(c.getInt("category_id"), c.getString("category_name"), c.getString("category_image")));
        }
        // The simple class name, "MusicCategories", is the adapter's tag.
        return new MusicCategoryAdapter(context, categories, MusicCategories.class.getSimpleName(), radioPlayer);
    }
}
