/*
 * Shows the songs of one category as a scrolling list. The category id, title and back-stack tag
 * come in through the constructor and are copied into the fragment arguments, which onAttach reads
 * back after the framework recreates the fragment. onCreateView builds a JSON request from the
 * stored device id and the category id. When the network is available it starts CategoryAsyncTask,
 * which posts that request, parses the reply into the shared data list and attaches a
 * SongDataAdapter. songLoaded later re-marks which entry in that same list is playing, while the
 * back button swaps in the category overview and the player button opens the play layout in
 * MainActivity.
 */
package com.brivetra.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

//This fragment shows the songs of selected category.
public class MusicCategoryInner extends Fragment {

    ImageView backButton1,playerButton1;
    TextView menuListHeading;
    RecyclerView categoryRecycler;
    /**
     * Shared between the fetch task, which appends to it, and songLoaded, which updates its
     * now-playing flags; onCreateView clears it before each fetch so a recreated view does not
     * show duplicates.
     */
    ArrayList<Song> data = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    SongDataAdapter dataAdapter;
    Context context;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment frag;
    int categoryId;
    String categoryTitle ;
    String tag;
    ProgressDialog mProgressDialog;
    String androidId;
    SharedPreferences preferences;
    boolean isConnected;
    /**
     * Handed unchanged to every SongDataAdapter built here and to the MusicCategories fragment
     * that the back button opens.
     */
    MediaPlayer radioPlayer;

    /**
     * Only instances built here have a player. onCreateView and the click handlers use the context
     * directly.
     */
    public MusicCategoryInner(Context context, int categoryId, String categoryTitle, String tag, MediaPlayer radioPlayer) {
        this.context = context;
        this.categoryId= categoryId;
        this.categoryTitle= categoryTitle;
        this.tag = tag;
        this.radioPlayer = radioPlayer;
        // The same three values go into the arguments bundle, since only the arguments survive
        // when the framework rebuilds the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt("categoryId", categoryId);
        arguments.putString("categoryTitle", categoryTitle);
        arguments.putString("tag", tag);
        setArguments(arguments);
    }

    /**
     * Kept public and empty because the framework recreates fragments through a no-argument
     * constructor; onAttach then sets the context and the category from the arguments, and the
     * player is left unset.
     */
    public MusicCategoryInner(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // For a freshly constructed instance these values equal what the constructor already set,
        // so this step changes the fields only after re-creation.
        if (getArguments() != null) {
            categoryId = getArguments().getInt("categoryId");
            categoryTitle = getArguments().getString("categoryTitle");
            tag = getArguments().getString("tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_category_inside, container, false);
        menuListHeading = view.findViewById(R.id.menuListHeading);
        backButton1 = view.findViewById(R.id.backButton1);
        playerButton1 = view.findViewById(R.id.playerButton1);
        // A missing androidId becomes an empty string, and that string is then sent as u_id.
        preferences = context.getSharedPreferences("MyAndroidId",Context.MODE_PRIVATE);
        androidId=preferences.getString("androidId","");
        isConnected=preferences.getBoolean("isConnected",false);
        Log.d("MusicCategoryinside", "Android id: "+androidId);
        Log.d("MusicCategoryinside", "Net is connected: "+isConnected);
        // check network connection and if available than pass data in send object and call the response method.
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only printed and the request goes out with whatever
        // keys were added before it.
        try {
            jsonObject.put("u_id", androidId);
            jsonObject.put("category_id", categoryId);
            Log.d("mytag","Json Object : "+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categoryRecycler = view.findViewById(R.id.categoryRecycler);
        layoutManager= new LinearLayoutManager(context);
        categoryRecycler.setLayoutManager(layoutManager);
        // This local result from CheckNetwork decides whether to fetch; the isConnected preference
        // read above is only logged.
        boolean isConnected = CheckNetwork.isInternetAvailable(context);
        if (isConnected){
            data.clear();
            new CategoryAsyncTask(jsonObject).execute();
        }else {
            Toast.makeText(context,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }

        // Marquee scrolling needs the view to be selected and single-line, so a long category
        // title scrolls instead of being cut.
        menuListHeading.setText(categoryTitle);
        menuListHeading.setSelected(true);
        menuListHeading.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        menuListHeading.setSingleLine(true);
        //setting back button a click listener.
        backButton1.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  frag = new MusicCategories(context, radioPlayer);
                  // The cast requires the host to be MainActivity; any other host throws
                  // ClassCastException on click. The transaction is saved under tag, so Back
                  // returns to this list.
                  fm = ((MainActivity)context).getSupportFragmentManager();
                  ft = fm.beginTransaction();
                  ft.replace(R.id.container,frag);
                  ft.addToBackStack(tag);
                  ft.commit();
              }
          }
        );
        //setting a click listener to open currently playing track.
        playerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A static call on MainActivity; it uses none of this fragment's state.
                MainActivity.setPlayLayout();

            }
        });


        return view;
    }


  // calling async task to get data from server and populate in the list of songs.
    public class CategoryAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Set when the task object is constructed on the main thread, so the now-playing flags
         * compare against the song playing at that moment, not when the reply arrives.
         */
        final PojoSongForPlayer playingSong = MediaController.getInstance().getPlayingSongDetail();
        private JSONObject jsonObject;

        public CategoryAsyncTask(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled by touch or Back; cancelling only closes it and does not
            // stop the request.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Posts the request JSON as application/json and returns the whole reply body as text,
            // whatever the HTTP status. Any exception, from the call or from reading the body, is
            // dropped and yields null, which onPostExecute reports as a null response.
            try {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
                Request request = new Request.Builder().url("https://songs.example/api/songsbycategory").post(body).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismissed first so the dialog closes on every outcome, including a null reply.
            mProgressDialog.dismiss();
            Log.d("Category","Response is:"+response);
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);
                    int statusCode = object.getInt("status");
                    // A status of 0 shows the server's msg, but parsing still goes on; a reply
                    // without a data array throws JSONException and no adapter is set.
                    if (statusCode==0) {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() == 0) {
                        Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }

                    if (jsonArray.length() == 0) {
                        Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }
                    // Every key read here is required. If an item lacks one or has the wrong type,
                    // JSONException jumps to the outer catch, so the adapter is never attached
                    // even though the earlier items were already added to data.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int songId = jsonArray.getJSONObject(i).getInt("song_id");
                        Log.d("Category Songs","Song Id is:"+songId);
                        String songName =jsonArray.getJSONObject(i).getString("song_name");
                        Log.d("Category Songs","Song Name is:"+songName);
                        String songArtist =jsonArray.getJSONObject(i).getString("artist_name");
                        Log.d("Category songs","Song Artist is: "+songArtist);
                        String songUrl =jsonArray.getJSONObject(i).getString("song_url");
                        Log.d("Category songs","Song Url is: "+songUrl);
                        String image =jsonArray.getJSONObject(i).getString("image");
                        Log.d("Category songs","Song image is: "+image);
                        int likeStatus = jsonArray.getJSONObject(i).getInt("like_status");
                        Log.d("Category songs","Song like status is: "+likeStatus);
                        String duration = jsonArray.getJSONObject(i).getString("song_time");
                        Log.d("Category songs","Song Duration is: "+duration);
                        int totalLikes = jsonArray.getJSONObject(i).getInt("total_likes");
                        Log.d("Total Likes :", "" + totalLikes);

                        // Example: with the player on song_url a.mp3 and items a.mp3 and b.mp3,
                        // the flags become 1 and 0; with nothing playing, every flag is 0.
                        int nowPlaying;
                        if (playingSong!=null){
                            if (playingSong.getS_url().equals(songUrl)){
                                nowPlaying =1;
                            }else {
                                nowPlaying =0;
                            }
                        }else {
                            nowPlaying =0;
                        }
                        Log.d("Category","NowPlaying: "+nowPlaying);

                        data.add(new Song(songId,image,songName,songArtist,songUrl,duration,likeStatus,totalLikes,0,0,0,0,nowPlaying));
                    }
                    try {
                        // The adapter wraps the same data list that songLoaded later updates.
                        dataAdapter = new SongDataAdapter(context, data, radioPlayer);
                        categoryRecycler.setAdapter(dataAdapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
            }
            System.out.println(response);
        }
    }

    /**
     * Called with the URL of the song just loaded. It sets nowPlaying to 1 on each entry whose URL
     * matches and to 0 on the rest, then sets a fresh adapter so the list redraws. Example: with
     * entries a.mp3 and b.mp3 and url b.mp3, the flags become 0 and 1. With an empty list, no
     * adapter is set.
     */
    public void songLoaded(String url) {
        Log.d("Music Category","Url is:" +url);
        for (Song song : data){
            if (song.getSongUrl().equals(url)){
                song.setNowPlaying(1);
            }else {
                song.setNowPlaying(0);
            }
            SongDataAdapter adapter = new SongDataAdapter(context,data,radioPlayer);
            categoryRecycler.setAdapter(adapter);
        }
    }



}
