/*
 * Lists the events from the "events" endpoint and turns each JSON row into an EventsData for
 * EventsDataAdapter.
 */
package com.brivetra.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.adapter.EventsDataAdapter;
import com.brivetra.data.EventsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The events; a tap opens the event's details. */
public class EventsFragment extends BackendListFragment {

    /**
     * Lets the system recreate the fragment; the heading and URL come from the saved arguments.
     */
    public EventsFragment() {
    }

    public EventsFragment(Context context) {
        super(context, "Events", API + "events");
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(JSONArray data) throws JSONException {
        ArrayList<EventsData> events = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject e = data.getJSONObject(i);
            // Every row needs all eight keys; getInt or getString throws on a missing one, and the
            // base class then logs the error and leaves the list empty.
            events.add(new EventsData(e.getInt("event_id"), e.getString("event_title"), e.getString("event_address"),
                    e.getString("event_start"), e.getString("event_time"), e.getString("event_image"),
                    e.getString("event_long"), e.getString("event_lat")));
        }
        // The simple class name, "EventsFragment", goes to the adapter as its tag.
        return new EventsDataAdapter(context, events, EventsFragment.class.getSimpleName());
    }
}
