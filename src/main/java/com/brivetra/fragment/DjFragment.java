/*
 * Shows the song list of one featured DJ and lets the user open the DJ's Instagram link or go back
 * to the guest DJ list. The constructor stores the DJ's id, title, link and tag in the arguments,
 * and onAttach reads them back. onCreateView reads the device id from the "MyAndroidId"
 * preferences and, when the network is up, starts DjSongAsyncTask. That task posts the id pair
 * with OkHttp and fills the shared song list, marking the row whose URL matches the song
 * MediaController is playing. songLoaded() re-marks that row when another song loads.
 */
package com.brivetra.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.R;
import com.brivetra.activities.MainActivity;
import com.brivetra.adapter.SongDataAdapter;
import com.brivetra.data.PojoSongForPlayer;
import com.brivetra.data.Song;
import com.brivetra.manager.MediaController;
import com.brivetra.phonemidea.CheckNetwork;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DjFragment extends Fragment
{
    RecyclerView djRecycler;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Shared song list: it is cleared before each fetch, filled by the task, and read by
     * songLoaded() and the adapters.
     */
    ArrayList<Song> data= new ArrayList<>();
    ProgressDialog mProgressDialog;
    Context context;
    int featuredId;
    String title, instaUrl, mainTag;
    SongDataAdapter dataAdapter;
    TextView menuListHeading, artistTitle;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment frag;
    ImageView backButton1, playerButton1,instaLink;
    String tag = DjFragment.class.getSimpleName();
    LinearLayout header;
    SharedPreferences preferences;
    /**
     * Handed to each SongDataAdapter and to GuestDjs; it is not put in the arguments, so a
     * fragment recreated by the system has it null.
     */
    MediaPlayer radioPlayer;
    boolean isConnected;
    String androidId;

    public DjFragment() {
    }

    /**
     * Copies the values to fields for immediate use and to the arguments so they survive
     * recreation.
     */
    public DjFragment(Context context, int featuredId, String title, String instaUrl, String mainTag, MediaPlayer radioPlayer) {
        this.context = context;
        this.featuredId = featuredId;
        this.title = title;
        this.instaUrl = instaUrl;
        this.mainTag = mainTag;
        this.radioPlayer = radioPlayer;
        Log.d("DjFragment", "Insta Url is:" + instaUrl);
        Bundle arguments = new Bundle();
        arguments.putInt("featuredId", featuredId);
        arguments.putString("title", title);
        arguments.putString("instaUrl", instaUrl);
        arguments.putString("mainTag", mainTag);
        setArguments(arguments);
    }

    /** A fragment the system recreates takes its context here and its DJ from the arguments. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null) {
            featuredId = getArguments().getInt("featuredId");
            title = getArguments().getString("title");
            instaUrl = getArguments().getString("instaUrl");
            mainTag = getArguments().getString("mainTag");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dj, container, false);
        djRecycler = v.findViewById(R.id.djRecycler);
        menuListHeading = v.findViewById(R.id.menuListHeading);
        backButton1 = v.findViewById(R.id.backButton1);
        playerButton1 = v.findViewById(R.id.playerButton1);
        // The stored device id defaults to an empty string and is sent as "u_id".
        preferences = context.getSharedPreferences("MyAndroidId", Context.MODE_PRIVATE);
        androidId = preferences.getString("androidId", "");
        isConnected = preferences.getBoolean("isConnected", false);

        Log.d("DjFragment", "Android id: " + androidId);
        Log.d("DjFragment", "Net is connected: " + isConnected);
        djRecycler.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        header = v.findViewById(R.id.header);
        artistTitle = v.findViewById(R.id.artistTitle);
        instaLink = v.findViewById(R.id.instaLink);


        instaLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Tries the Instagram app first; if it is not installed, the same link is opened
                // with whatever app handles it.
                Uri uri = Uri.parse(instaUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(instaUrl)));
                }
            }
        });

        backButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Returns to the guest DJ list and names the back stack entry with mainTag.
                frag = new GuestDjs(context,radioPlayer);
                fm = ((MainActivity)context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.container, frag);
                ft.addToBackStack(mainTag);
                ft.commit();
            }
        });

        playerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    MainActivity.setPlayLayout();
        }
        });


        // A failed put is only logged, so the request can go out without one of the two keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("u_id", androidId);
            jsonObject.put("feature_dj_id", featuredId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CheckNetwork.isInternetAvailable(context)) {
            // onCreateView runs again when the fragment returns from the back stack, and the list
            // outlives the view; clearing it first keeps rows from being added twice.
            data.clear();
            DjSongAsyncTask djSongAsyncTask = new DjSongAsyncTask(jsonObject);
            djSongAsyncTask.execute();
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        menuListHeading.setText(title);
        // The heading has to be selected for its marquee ellipsis to scroll.
        menuListHeading.setSelected(true);
        menuListHeading.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        menuListHeading.setSingleLine(true);
        artistTitle.setText(title);
        return v;
    }

    /**
     * Sets nowPlaying to 1 on every song whose URL equals the given one and to 0 on the rest. The
     * adapter is rebuilt inside the loop, once per song, so only the last build has every flag
     * updated; an empty list sets no adapter.
     */
    public void songLoaded(String url) {
        Log.d("Dj", "Url is:" + url);

        for(Song song: data) {
            if (song.getSongUrl().equals(url)) {
                song.setNowPlaying(1);
            }
            else
            {
                song.setNowPlaying(0);
            }
            SongDataAdapter dataAdapter = new SongDataAdapter(context, data, radioPlayer);
            djRecycler.setAdapter(dataAdapter);
        }
    }


    public class DjSongAsyncTask extends AsyncTask<String, Void, String>
    {
        private JSONObject jsonObject;
        /**
         * Read when the task is built on the main thread, so the rows show the song that was
         * playing when the request started.
         */
        final PojoSongForPlayer playingSong = MediaController.getInstance().getPlayingSongDetail();


        public DjSongAsyncTask(JSONObject jsonObject)
        {
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog can also be closed by a tap outside it; closing it does not stop the
            // request.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try
            {
                // Any failure (network, I/O, or a missing body) makes the task return null, which
                // onPostExecute reports with a toast.
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
                Request request = new Request.Builder()
                        .url("https://djapp.example/brivetra/api/djs/songs")
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                // Reads the whole body as a string whatever the HTTP status, so error pages reach
                // the JSON parser too.
                return response.body().string();
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            mProgressDialog.dismiss();
            Log.d("Dj Songs", "Response is:" + response);
            if (response == null) {
                Log.d("mytag", "Bookings Response is null");
                Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    // A status of 0 shows the server's "msg" but does not stop parsing; without a
                    // "data" array the exception below ends the method and the list is left
                    // unchanged.
                    if (status == 0)
                    {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() == 0)
                    {
                        // An empty array still goes on to set an adapter, which then shows an
                        // empty list.
                        Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();

                    }
                    // Each item must hold all eight keys; a missing one throws and ends parsing,
                    // which keeps the songs added so far in the list but sets no adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        int songId = jsonArray.getJSONObject(i).getInt("song_id");
                        Log.d("Dj Songs", "Song Id is:" + songId);

                        String songName = jsonArray.getJSONObject(i).getString("song_name");
                        Log.d("Dj Songs", "Song Name is:" + songName);

                        String artistName = jsonArray.getJSONObject(i).getString("artist_name");
                        Log.d("Dj songs", "Song Artist is: " + artistName);

                        String songUrl = jsonArray.getJSONObject(i).getString("song_url");
                        Log.d("Dj songs", "Song Url is: " + songUrl);

                        String image = jsonArray.getJSONObject(i).getString("image");
                        Log.d("Dj songs", "Song image is: " + image);

                        int likeStatus = jsonArray.getJSONObject(i).getInt("like_status");
                        Log.d("Dj songs", "Song like status is: " + likeStatus);

                        int totalLikes = jsonArray.getJSONObject(i).getInt("total_likes");
                        Log.d("Total Likes :", totalLikes+"");

                        String songDuration = jsonArray.getJSONObject(i).getString("song_time");
                        Log.d("Dj songs", "Song Duration is: " + songDuration);

                        int nowPlaying = 0;
                        if(playingSong != null)
                        {
                            // Marks a row as playing when its URL equals the URL of the song
                            // MediaController reports.
                            if(playingSong.getS_url().equals(songUrl))
                            {
                                nowPlaying = 1;
                            }
                        }

                        Log.d("Dj", "NowPlaying: " + nowPlaying);

                        // The four literal zeros are fixed here and are not read from the item.
                        data.add(new Song(songId, image, songName, artistName, songUrl, songDuration, likeStatus, totalLikes, 0, 0, 0, 0, nowPlaying));

                    }

                    try {
                        // A new adapter over the shared list is attached after parsing; an
                        // exception while building it is only logged.
                        dataAdapter = new SongDataAdapter(context, data, radioPlayer);
                        djRecycler.setAdapter(dataAdapter);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }


            }
            // Prints the raw response, or null, to standard output after every outcome.
            System.out.println(response);

        }
    }


}
