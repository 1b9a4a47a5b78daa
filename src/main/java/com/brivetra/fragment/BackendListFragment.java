/*
 * Shows a heading, a back button, a player button and a list whose rows come from one backend
 * endpoint. onCreateView inflates layout(), puts the "heading" argument in the title and, when a
 * network is connected, starts LoadTask. LoadTask fetches the "url" argument off the main thread,
 * then checks the JSON envelope on the main thread and hands its "data" array to the subclass's
 * adapterFor, whose adapter fills listRecycler. Subclasses pass the heading and URL to the
 * protected constructor and may override layout() and backTarget().
 */
package com.brivetra.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.R;
import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.MainActivity;
import com.brivetra.phonemidea.CheckNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A titled list whose rows are the "data" array the backend returns for a URL. The heading and URL
 * travel in the arguments, so a fragment the system recreates shows the same list.
 */
public abstract class BackendListFragment extends Fragment {
    /**
     * Prefix that subclasses append endpoint paths to, as in API + "events" or API + "albums".
     */
    static final String API = "http://djapp.example/brivetra/api/";
    protected Context context;
    protected RecyclerView listRecycler;

    /**
     * Used when the system recreates the fragment: context then arrives in onAttach, and the
     * heading and URL come back from the saved arguments.
     */
    protected BackendListFragment() {
    }

    protected BackendListFragment(Context context, String heading, String url) {
        this.context = context;
        Bundle arguments = new Bundle();
        arguments.putString("heading", heading);
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites the constructor's context, so a fragment built with the no-argument
        // constructor still has one before onCreateView runs.
        this.context = context;
    }

    protected int layout() {
        return R.layout.fragment_list;
    }

    /** The adapter for the loaded rows. */
    protected abstract RecyclerView.Adapter<?> adapterFor(JSONArray data) throws JSONException;

    /** Where the back button goes. */
    protected Fragment backTarget() {
        return new MenuFragment(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        ((TextView) view.findViewById(R.id.menuListHeading)).setText(getArguments().getString("heading"));
        // The back target is built only when the button is clicked, so it uses the context current
        // at that moment.
        view.findViewById(R.id.backButton1).setOnClickListener(v -> MenuFragment.open(backTarget()));
        view.findViewById(R.id.playerButton1).setOnClickListener(v -> MainActivity.setPlayLayout());
        listRecycler = view.findViewById(R.id.listRecycler);
        listRecycler.setLayoutManager(new LinearLayoutManager(context));
        // With no connection no load starts, so the list stays without an adapter and only the
        // toast appears.
        if (CheckNetwork.isInternetAvailable(context)) {
            new LoadTask().execute();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private class LoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a worker thread and reads the URL from the arguments rather than a field, so
            // a recreated fragment requests the same endpoint.
            return WebInterface.getInstance().doGet(getArguments().getString("url"));
        }

        @Override
        protected void onPostExecute(String response) {
            if (response == null) {
                Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject object = new JSONObject(response);
                // Only status 1 fills the list; any other value shows the backend's message, and
                // optString gives an empty text when "message" is absent.
                if (object.getInt("status") != 1) {
                    Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                listRecycler.setAdapter(adapterFor(object.getJSONArray("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
