/*
 * Shows EventsData rows with a title, an address, a start-and-time line and an image, and opens an
 * Events2Fragment in the main container when a row is tapped. The fragment receives the row's
 * title, the whole EventsData object, its longitude and latitude strings and the constructor's
 * tag. Binding and item counting sit inside catch-all blocks that print the stack trace, so a bad
 * record leaves its row partly filled instead of crashing the list.
 */
package com.brivetra.adapter;

import android.content.Context;
import android.util.Log;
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
import com.brivetra.data.EventsData;
import com.brivetra.fragment.Events2Fragment;

import java.util.ArrayList;

public class EventsDataAdapter extends RecyclerView.Adapter<EventsDataAdapter.EventsDataHolder> {
    ArrayList<EventsData> dataModules = new ArrayList<>();
    Context context;
    Fragment frag;
    FragmentManager fm;
    FragmentTransaction ft;
    String tag;




    public EventsDataAdapter(Context context, ArrayList<EventsData> dataModules, String tag)
    {
        this.dataModules = dataModules;
        this.context = context;
        this.tag = tag;
    }

    @NonNull
    @Override
    public EventsDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.events_list_item,parent,false);
        return new EventsDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventsDataHolder holder, int position) {
        // If a getter or Glide throws, the catch below prints the trace and the views set before
        // the failure stay as they were.
        try {


            EventsData currentData = dataModules.get(position);
            holder.location.setText(currentData.geteTitle());
            holder.place.setText(currentData.geteAddress());
            // Joins the start and the time with three spaces and "at", so a start of "Fri" and a
            // time of "9 PM" reads "Fri   at 9 PM"; a null part prints as "null".
            String s = currentData.geteStart() + "   at " + currentData.getTime();
            holder.dateTimeText.setText(s);

            Glide.with(context).load(currentData.geteImage()).placeholder(R.drawable.big1logo).error(R.drawable.big1logo).into(holder.calImage);

            // The coordinates stay strings and go to the detail fragment as they are, without
            // parsing.
            String eventLong = currentData.geteLongt();
            String eventLat = currentData.geteLat();

            Log.d("EventAdapter", "Long is " + eventLong);
            Log.d("EventsAdapter", "Lat is " + eventLat);


            // The listener is attached to the whole row view, not to the eventsList layout found
            // in the holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frag = new Events2Fragment(context, currentData.geteTitle(), currentData, eventLong, eventLat, tag);
                    // Runs at tap time, outside the try above, so a context that is not a
                    // MainActivity throws ClassCastException here without being caught.
                    fm = ((MainActivity) context).getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.container, frag);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        try {
            // If dataModules is null, the NullPointerException is caught and the list reports zero
            // rows.
            return dataModules.size();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public class EventsDataHolder extends RecyclerView.ViewHolder {
        TextView location,place, dateTimeText;
        ImageView calImage;

        RelativeLayout eventsList;

        public EventsDataHolder(@NonNull View itemView) {
            super(itemView);
            dateTimeText = itemView.findViewById(R.id.dateTimeText);
            calImage = itemView.findViewById(R.id.calImage);
            eventsList = itemView.findViewById(R.id.eventsList);

            location = itemView.findViewById(R.id.location);
            place = itemView.findViewById(R.id.place);

            // A marquee-ellipsized TextView only scrolls while selected, so the address line is
            // selected once when the holder is created.
            place.setSelected(true);


        }
    }
}
