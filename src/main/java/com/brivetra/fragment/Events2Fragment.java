/*
 * Shows one event's title, image, address, date and time, and opens a map app at its coordinates.
 * The constructor stores the title, the event and the coordinates in the arguments; onCreateView
 * reads them back, so the same values appear after the system recreates the fragment. The map,
 * back and player buttons are wired in onCreateView.
 */
package com.brivetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brivetra.R;
import com.brivetra.activities.MainActivity;
import com.brivetra.data.EventsData;

/**
 * One event: title, image, address, date and time, and its place on a map. The event travels in
 * the arguments, so a fragment the system recreates shows the same one.
 */
public class Events2Fragment extends Fragment {
    private Context context;

    public Events2Fragment() {
    }

    /**
     * The event is stored with putSerializable, so EventsData has to stay Serializable for the
     * arguments to survive recreation.
     */
    public Events2Fragment(Context context, String title, EventsData event, String longitude, String latitude, String tag) {
        this.context = context;
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("event", event);
        arguments.putString("longitude", longitude);
        arguments.putString("latitude", latitude);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the constructor's context, which is absent when the system rebuilds the
        // fragment with the no-argument constructor.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("title"), longitude = getArguments().getString("longitude"),
                latitude = getArguments().getString("latitude");
        EventsData event = (EventsData) getArguments().getSerializable("event");
        View view = inflater.inflate(R.layout.fragment_events2, container, false);
        ((TextView) view.findViewById(R.id.menuListHeading)).setText(title);
        ((TextView) view.findViewById(R.id.eventAddress)).setText(event.geteAddress());
        ((TextView) view.findViewById(R.id.eventDate)).setText(event.geteStart());
        ((TextView) view.findViewById(R.id.eventTime)).setText(event.getTime());
        // The same logo shows while the image loads and when loading fails.
        Glide.with(context).load(event.geteImage()).placeholder(R.drawable.big1logo).error(R.drawable.big1logo)
                .into((ImageView) view.findViewById(R.id.eventImage));
        // Latitude comes first in the geo URI, then the query repeats both values with the title
        // as a label; for latitude "10", longitude "20" and title "Main Hall" the data is
        // geo:10,20?q=10,20(Main%20Hall), since Uri.encode turns the space into %20.
        view.findViewById(R.id.mapButton).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(title) + ")"))));
        // Back builds a fresh EventsFragment, which loads the list from the backend again.
        view.findViewById(R.id.backButton1).setOnClickListener(v -> MenuFragment.open(new EventsFragment(context)));
        view.findViewById(R.id.playerButton1).setOnClickListener(v -> MainActivity.setPlayLayout());
        return view;
    }
}
