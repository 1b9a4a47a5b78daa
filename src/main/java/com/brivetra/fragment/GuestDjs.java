/*
 * Lists the guest DJs from the "djs" endpoint and turns each row into a Song for DjDataAdapter,
 * which also receives the radio player.
 */
package com.brivetra.fragment;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.adapter.DjDataAdapter;
import com.brivetra.data.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The guest DJs; the Instagram link travels in the song url. */
public class GuestDjs extends BackendListFragment {
    /**
     * Handed to the adapter unchanged; it is null when the no-argument constructor built this
     * fragment.
     */
    private final MediaPlayer radioPlayer;

    public GuestDjs() {
        // Delegates rather than leaving the body empty, so the heading and URL arguments are set
        // on this path as well.
        this(null, null);
    }

    public GuestDjs(Context context, MediaPlayer radioPlayer) {
        super(context, "Guest DJs", API + "djs");
        this.radioPlayer = radioPlayer;
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(JSONArray data) throws JSONException {
        ArrayList<Song> djs = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject d = data.getJSONObject(i);
            // insta_url goes in the fifth argument, the slot the class comment calls the song url;
            // image and name fill the second and third, and the rest are blank or zero.
            djs.add(new Song(d.getInt("dj_id"), d.getString("dj_image"), d.getString("dj_name"), "",
                    d.getString("insta_url"), "", 0, 0, 0, 0, 0, 0, 0));
        }
        // The simple class name, "GuestDjs", is the adapter's tag.
        return new DjDataAdapter(context, djs, GuestDjs.class.getSimpleName(), radioPlayer);
    }
}
