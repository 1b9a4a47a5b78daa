/*
 * Shows the home menu, where each button opens one section. Six of the buttons build a new section
 * fragment and pass it to open, which swaps it into the activity's container. The live video
 * button starts a separate activity instead. The hosting activity has to be MainActivity, because
 * the music, DJ and profile entries read its radio player and ad view.
 */
package com.brivetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivetra.R;
import com.brivetra.activities.EmbededVideoActivity;
import com.brivetra.activities.MainActivity;

/** The home menu: one entry a section. */
public class MenuFragment extends Fragment {
    private Context context;

    public MenuFragment() {
    }

    public MenuFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed because a recreated menu has no context from a constructor.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // This cast throws unless the host is MainActivity; radioPlayer and adView are read each
        // time a button is clicked, not when the view is built.
        MainActivity main = (MainActivity) context;
        view.findViewById(R.id.menuMusic).setOnClickListener(v -> open(new MusicCategories(context, main.radioPlayer)));
        view.findViewById(R.id.menuDjs).setOnClickListener(v -> open(new GuestDjs(context, main.radioPlayer)));
        view.findViewById(R.id.menuEvents).setOnClickListener(v -> open(new EventsFragment(context)));
        view.findViewById(R.id.menuGallery).setOnClickListener(v -> open(new ImageGalleryFragment(context)));
        view.findViewById(R.id.menuVideo).setOnClickListener(v -> open(new videoFromFragment(context)));
        view.findViewById(R.id.menuProfile).setOnClickListener(v -> open(new EditProfileFragment(context, main.adView)));
        view.findViewById(R.id.menuLiveVideo).setOnClickListener(v ->
                startActivity(new Intent(context, EmbededVideoActivity.class)));
        return view;
    }

    /** Shows a section in R.id.container; Back returns to the one before. */
    static void open(Fragment fragment) {
        // Goes through the static MainActivity.fm and replaces whatever fills the container;
        // addToBackStack(null) lets the system Back undo the swap, and commit only schedules it,
        // so the new fragment shows once the transaction runs.
        MainActivity.fm.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
