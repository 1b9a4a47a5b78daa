/*
 * Shows one embedded video with like and dislike buttons, a share action, a paged comment board
 * and a rotating sponsor image slider inside MainActivity's container. onCreateView resets the
 * board state and binds views in init. When online, it then starts the video request, the slider
 * request and the listeners. The video response stores the video id and link in Prefs, builds the
 * player from that link, creates the comment adapter and loads comment page 1. Comment paging
 * state, the adapter, the video id and the context are static, so updateChat and the static
 * getMessageDataApi can reload the board without an instance and act on the last created view's
 * state.
 */
package com.brivetra.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.ApplicationDMPlayer;
import com.brivetra.R;
import com.brivetra.Remote.ApiClient;
import com.brivetra.Remote.ApiInterface;
import com.brivetra.Utility.PrefsUtils;
import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.EmbededVideoActivity;
import com.brivetra.activities.LoginVideoActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.adapter.AdapterUserComment;
import com.brivetra.adapter.AdapterViewPager;
import com.brivetra.adapter.RecyclerViewPositionHelper;
import com.brivetra.custom.CustomViewPager;
import com.brivetra.data.ImageSliderModel;
import com.brivetra.data.MessageBoard;
import com.brivetra.data.MessageBoardData;
import com.brivetra.data.Video;
import com.brivetra.data.VideoData;
import com.brivetra.phonemidea.CheckNetwork;
import com.brivetra.phonemidea.Prefs;
import com.brivetra.phonemidea.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class videoFromFragment extends Fragment {
    PlayerView video_player;
    /**
     * Replaced by the list from the video response; only its first entry is read, for the id,
     * link, like status and counts.
     */
    ArrayList<VideoData>videoData=new ArrayList<>();
    /**
     * Request for the video, reassigned on each getVideoApi call before it is enqueued.
     */
    Call<Video> call;
    private EditText edt_msg;
    private Button btn_send;
    /**
     * embedded_video_link feeds both the player and the share text. A skip_status of "0" makes
     * every request send skip_user_id in place of the stored user_id.
     */
    String embedded_video_link,skip_status,skip_user_id;
    /**
     * rl_video_view is an overlay over the player: shown while loading, hidden once the player is
     * built, and shown again when playback fails.
     */
    private RelativeLayout rl_video_view,rl_share;
    private LinearLayout btn_back;
    private ImageView iv_like,iv_dislike;
    private TextView tv_like,tv_dislike;
    private ExoPlayer player;
    /**
     * Static and shared by all requests: each one that shows a dialog overwrites this field, and
     * every dismiss closes whichever dialog was stored last.
     */
    private static ProgressDialog mProgressDialog;
    private boolean playWhenReady = true;
    /**
     * Taken from the video response; "1" draws the like icon red and "0" draws the dislike icon
     * red.
     */
    String video_like_status,value_for_back;
    private View rootView;

    /**
     * Used instead of getActivity() everywhere, including casts to Activity and MainActivity, so
     * it must hold the hosting MainActivity.
     */
    static Context context;
    /**
     * Guards the replacement of progressTimer, so a new slider timer is never started while an old
     * one keeps running.
     */
    private final Object progressTimerSync = new Object();
    private ArrayList<ImageSliderModel> imageArraylist1;
    private Timer progressTimer = null;
    /**
     * Held by the timer thread while it posts each slide change.
     */
    private final Object sync = new Object();
    private AdapterViewPager adapterViewPager;
    private CustomViewPager customViewPager;
    /**
     * Counts from the video response; like and dislike replies write the text views directly and
     * leave these fields unchanged.
     */
    int like_count,dislike_count;
    static RecyclerView rv_message_board;
    RecyclerView.LayoutManager layoutManager;
    private RecyclerViewPositionHelper recyclerViewPositionHelper;
    /**
     * Set when a scroll asks for the next comment page and cleared when that request answers, so
     * scrolling keeps only one page request in flight.
     */
    private static boolean isLoading = false;
    /**
     * Last page number reported by the server; a non-success status sets it to 0, and because page
     * starts at 1, page < totalPage then fails and scroll paging stops.
     */
    private static int totalPage;
    /**
     * Holds the rows of the latest fetched page only; each response replaces it, while the adapter
     * accumulates pages.
     */
    static ArrayList<MessageBoardData>messageBoardData=new ArrayList<>();
    /**
     * Number of the last requested comment page, starting at 1.
     */
    private static int page=1;
    static AdapterUserComment adapterUserComment;
    static String video_id;
    /**
     * Public and static, so code outside this class can read it; set true whenever a view is
     * created here.
     */
    public static boolean isfromvideoFromFragment=true;

    /**
     * Leaves the static context as it was; onAttach sets it before the view is built.
     */
    public videoFromFragment() {
    }

    /**
     * Stored in a static field and used in place of getActivity() throughout. The last constructed
     * or attached instance's context is therefore the one every static method uses.
     */
    public videoFromFragment(Context context) {
        videoFromFragment.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites the static context with the attaching activity, so a fragment made with the
        // no-argument constructor still has one.
        videoFromFragment.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_embeded_video, container, false);
        rootView = view;
        // Hides the main activity's ad and bottom player while the video is shown; the back button
        // restores both.
        MainActivity.removeAd();
        MainActivity.bottomViewPlayer.setVisibility(View.GONE);
        isfromvideoFromFragment=true;
        // The static paging state outlives earlier views, so each new view restarts at page 1 with
        // an empty list.
        page=1;
        messageBoardData=new ArrayList<>();
        // Clears both activity flags while this fragment's own flag is set above.
        EmbededVideoActivity.isfromEmbededVideoActivity=false;
        LoginVideoActivity.isfromLoginVideoActivity = false;
        // Read before init so the ids are ready; each request method reads skip_status again when
        // it runs.
        skip_status = Prefs.getPrefInstance().getValue(context,"skip_status","");
        skip_user_id = PrefsUtils.getFromPrefs(context,"skip_user_id","");
        init(view);
        // The overlay covers the player until initializePlayer hides it.
        rl_video_view.setVisibility(View.VISIBLE);
        // Offline, nothing is requested and no listeners are set, so scrolling and the buttons do
        // nothing until the view is built again.
        if (CheckNetwork.isInternetAvailable(context)) {
            getVideoApi();
            sliderData();
            listener();
            // getVideoApi has only enqueued its request, so this reads the id stored by an earlier
            // response; the new response later overwrites both the field and the pref.
            video_id = Prefs.getPrefInstance().getValue(context, "video_id", "");
            Log.d("mytag", "video id is in video Login activity is---" + video_id);
        }
        else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return  view;

    }

    /**
     * Must run before listener and before any response arrives, since both use the views found
     * here.
     */
    private void init(View view) {
        video_player = view.findViewById(R.id.video_player);
        iv_like = view.findViewById(R.id.iv_like);
        iv_dislike = view.findViewById(R.id.iv_dislike);
        tv_like = view.findViewById(R.id.tv_like);
        tv_dislike = view.findViewById(R.id.tv_dislike);
        rl_share = view.findViewById(R.id.rl_share);
        btn_back = view.findViewById(R.id.btn_back);
        btn_send = view.findViewById(R.id.btn_send);
        edt_msg = view.findViewById(R.id.edt_msg);
        customViewPager = view.findViewById(R.id.customViewPager);
        rv_message_board = view.findViewById(R.id.rv_message_board);
        rl_video_view = view.findViewById(R.id.rl_video_view);
        layoutManager = new LinearLayoutManager(context);
        rv_message_board.setLayoutManager(layoutManager);
        // The scroll listener uses this helper to find the last fully visible row.
        recyclerViewPositionHelper = RecyclerViewPositionHelper.createHelper(rv_message_board);
    }

    /**
     * Posts the task to ApplicationDMPlayer's shared handler with no delay; the slider timer uses
     * it to move view work off its own thread.
     */
    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0L);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // A delay of 0 posts right away; any other value waits that many milliseconds.
        if (delay == 0L)
            ApplicationDMPlayer.applicationHandler.post(runnable);
        else
            ApplicationDMPlayer.applicationHandler.postDelayed(runnable, delay);
    }
    /**
     * Static so it can be called without an instance; it acts on the static board state left by
     * the last created view.
     */
    public static void updateChat(){
        runOnUIThread(()->{
            // A reload starts from page 1 and drops the rows already shown. adapterUserComment
            // must already exist, and it is only created after a successful video response.
            page=1;
            messageBoardData=new ArrayList<>();
            adapterUserComment.clear();
            getMessageDataApi(page);
        });
    }

    private void listener() {
        rv_message_board.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger loading; upward scrolls are ignored.
                if (dy > 0) { //check for scroll down
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv_message_board.getLayoutManager();

                    int total = layoutManager.getItemCount();

                    // Adding 1 turns the zero-based index into a row count. With 10 rows and row 9
                    // fully visible, 10 >= 10 triggers the next page. When no row is fully
                    // visible, the index is -1, giving 0.
                    int currentLastItem = recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition() + 1;

                    Log.d("mytag", "firstVisibleItemPosition:- " + layoutManager.findFirstCompletelyVisibleItemPosition());
                    Log.d("mytag", "currentLastItem :- " + currentLastItem);
                    Log.d("mytag", "total :- " + total);
                    Log.d("mytag", "totalPage :- " + totalPage);
                    Log.d("mytag", "page :- " + page);
                    // The next page is asked for once the last row shows, one request at a time.
                    // With page at 1 and totalPage 3, scrolls to the end request pages 2 and 3,
                    // then stop because 3 is the last.
                    if (!isLoading && page < totalPage && currentLastItem >= total) {
                        isLoading = true;
                        page += 1;
                        getMessageDataApi(page);
                    }
                }
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked here and again inside callLikeApi; offline, the click only shows a
                // toast.
                if (CheckNetwork.isInternetAvailable(context)) {
                    callLikeApi(video_like_status);
                }
                else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same check as the like button, before callDisLikeApi runs its own.
                if (CheckNetwork.isInternetAvailable(context)) {
                    callDisLikeApi(video_like_status);
                }
                else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Releases the player before leaving, so playback stops with the screen.
                releasePlayer();

                MainActivity.VisibleAd();
                MainActivity.bottomViewPlayer.setVisibility(View.VISIBLE);

                // Replaces this fragment in R.id.container and keeps the change on the back stack,
                // so Back returns here; the cast requires context to be a MainActivity.
                MenuFragment menuFragment = new MenuFragment(context);
                FragmentManager manager = ((MainActivity)context).getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.container, menuFragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share through a chooser; before the video response, the link field is
                // null and the text reads "null" by string concatenation.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.setType("text/plain");
                String link =  "Embedded Video Link : " + embedded_video_link + "\n" + "\n" + "App Name :Rhythm Hub";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        //send message
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input of only spaces counts as empty and is refused.
                String user_comment = edt_msg.getText().toString().trim();
                if (!TextUtils.isEmpty(user_comment)) {
                    if (Utils.getInstance().isConnectivity(context)) {
                        sendMessage(user_comment);
                    } else {
                        Toast.makeText(context, "No Internet Connection." , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Called from the video response. It hides the overlay first, then builds a new player, binds
     * it to the view with controls hidden and starts at position 0 with play-when-ready on.
     */
    private void initializePlayer() {

        rl_video_view.setVisibility(View.GONE);
        player = ExoPlayerFactory.newSimpleInstance(context);

        video_player.setPlayer(player);
        video_player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        video_player.setUseController(false);

        player.setPlayWhenReady(true);
        player.seekTo(0);
        // Declares media usage and movie content; passing true lets the player handle audio focus
        // itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();

        // getAudioComponent can return null for a player without audio, hence the check.
        if (player.getAudioComponent() != null)
            player.getAudioComponent().setAudioAttributes(audioAttributes, true);


        // Read back from Prefs, where the video response has just written the same link.
        embedded_video_link = Prefs.getPrefInstance().getValue(context, "embedded_video_link", "");
        Log.d("mytag", "video link isssssssssssssss----------" + embedded_video_link);

        try {
            // An empty link leaves the player created but unprepared, so nothing plays. An
            // unsupported type thrown by buildMediaSource is caught below, which shows the
            // failure as a player error does.
            if (!embedded_video_link.equals("")) {
                MediaSource mediaSource = buildMediaSource(Uri.parse(embedded_video_link), null);
                player.prepare(mediaSource, true, true);
            }
        } catch (Exception e) {
            rl_video_view.setVisibility(View.VISIBLE);
            try {
                Snackbar.make(rootView, "This video can't be played right now. Please try again later.", Snackbar.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }


        // Added after prepare; playback errors arrive here later. The overlay is shown for every
        // error type, including retried ones. A source error shows a message instead of retrying,
        // while renderer and unexpected errors retry.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException exception) {
                rl_video_view.setVisibility(View.VISIBLE);
                switch (exception.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        try {
                            Snackbar.make(rootView, "This video can't be played right now. Please try again later.", Snackbar.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        player.retry();
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        player.retry();
                        break;
                }
            }
        });
    }

    /**
     * Util.inferContentType picks the type from the URI's ending: ".mpd" gives DASH, ".m3u8" gives
     * HLS, ".ism" or ".isml" gives Smooth Streaming, and anything else gives TYPE_OTHER.
     * overrideExtension is null here, so only the URI decides; for example, ".../index.m3u8"
     * builds an HLS source.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                // The streaming types wrap the HTTP factory in DefaultDataSourceFactory, which
                // also reads file and content URIs; the user agent includes the app_name string.
                return new DashMediaSource.Factory(
                        new DefaultDataSourceFactory(
                                context,
                                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))))).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultDataSourceFactory(
                                context,
                                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))))).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(
                        new DefaultDataSourceFactory(
                                context,
                                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))))). createMediaSource(uri);
            case C.TYPE_OTHER:
                // Constant bitrate seeking lets the player seek in progressive files, such as MP3,
                // that have no seek index.
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory()
                        .setConstantBitrateSeekingEnabled(true);
                // Progressive files use the HTTP factory directly, so only http and https links
                // load here.
                return new ExtractorMediaSource.Factory(
                        new DefaultHttpDataSourceFactory(Util
                                .getUserAgent(context, context.getResources().getString(R.string.app_name)))).setExtractorsFactory(extractorsFactory)
                        .createMediaSource(uri);
            default:
                // Caught by the try around prepare in initializePlayer, which then leaves the
                // player unprepared and shows the failure.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void releasePlayer() {
        // Nulling the field turns a second call into a no-op, so the back button and onDestroyView
        // can both call this.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("playWhenReady", playWhenReady);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Util.SDK_INT > VERSION_CODES.M && video_player != null) {
            video_player.onResume();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();
        // Covers API 23 and below, and newer APIs when no player exists yet; when a player exists
        // on newer APIs, the view was already resumed in onStart.
        if ((Util.SDK_INT <= VERSION_CODES.M || player == null) && video_player != null) {
            video_player.onResume();

        }
    }

    /** Each view makes its own player and slider timer, so both end with it however it is left. */
    @Override
    public void onDestroyView() {
        // Releasing here ends playback however the screen is left; cancelling the timer stops
        // ticks that would move the pager of a view that is gone.
        releasePlayer();
        if (progressTimer != null) progressTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // In landscape, the player view hides the status and navigation bars in sticky immersive
        // mode, so a swipe shows them only briefly. In portrait only LAYOUT_STABLE is set, which
        // drops the hiding flags because setSystemUiVisibility replaces the whole set.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            video_player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }else {
            video_player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    /**
     * Shows a dialog, picks the user id and enqueues the request; on Android, Retrofit delivers
     * the callback on the main thread, so the views can be updated there.
     */
    private void getVideoApi() {
        if (CheckNetwork.isInternetAvailable(ApplicationDMPlayer.applicationContext)) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("loading");
            mProgressDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            skip_status = Prefs.getPrefInstance().getValue(context,"skip_status","");
            Log.d("mytag","skip status is in video activity is---" + skip_status);
            String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
            // A skip_status of "0" sends skip_user_id instead of the stored user_id; like, dislike
            // and sendMessage use the same rule.
            if(skip_status.equals("0")){
                skip_user_id = PrefsUtils.getFromPrefs(context,"skip_user_id","");
                Log.d("mytag","skip skip_user_id is in video activity is---" + skip_user_id);
                call = apiService.GetVideoApi(skip_user_id);
            }
            else {
                call = apiService.GetVideoApi(user_id);
            }

            call.enqueue(new Callback<Video>() {
                @Override
                public void onResponse(Call<Video> call, Response<Video> response) {
                    // isSuccessful covers HTTP codes 200 to 299, but only a body status of 1
                    // counts as success. On that path the dialog is left open here; only the other
                    // paths dismiss it.
                    if (response.isSuccessful() && response != null) {
                        if (response.body().getStatus() == 1) {
                            videoData = response.body().getData();
                            Log.d("mytag", "video responsessssssis-------" + response);


                            // The body must hold at least one entry, as only the first is read.
                            video_id = videoData.get(0).getEmbeddedVideoId();
                            Log.d("mytag", "video_id ssssssis-------" + video_id);
                            // Stored so initializePlayer and the next onCreateView can read it;
                            // the static field also feeds the comment and like requests.
                            Prefs.getPrefInstance().setValue(context,"video_id",video_id);

                            embedded_video_link = videoData.get(0).getEmbeddedVideoLink();
                            Log.d("mytag", "embedded_video_link is-------" + embedded_video_link);
                            Prefs.getPrefInstance().setValue(context,"embedded_video_link",embedded_video_link);
                            video_like_status = videoData.get(0).getLikeStatus();
                            // Checked again because the network may have dropped since the
                            // request; offline, the player is not built and the overlay stays.
                            if (Utils.getInstance().isConnectivity(context)) {
                                initializePlayer();
                            } else {
                                Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                            }

                            // The adapter must exist before getMessageDataApi, whose callback adds
                            // rows to it, and before updateChat or a scroll load; it starts over
                            // the empty list from onCreateView.
                            adapterUserComment = new AdapterUserComment(context, messageBoardData);
                            rv_message_board.setAdapter(adapterUserComment);
                            adapterUserComment.notifyDataSetChanged();
                            getMessageDataApi(page);

                            // Any other value leaves both icons as the layout drew them.
                            if(video_like_status.equals("1")){
                                iv_like.setImageResource(R.drawable.like_red);

                            }
                            else if(video_like_status.equals("0")){
                                iv_dislike.setImageResource(R.drawable.dislike_red);
                            }
                            // Stored in the fields and shown as text, for example a like count of
                            // 12 shows "12".
                            like_count  = videoData.get(0).getLikeCount();
                            dislike_count = videoData.get(0).getDislikeCount();
                            tv_like.setText(String.valueOf(like_count));
                            tv_dislike.setText(String.valueOf(dislike_count));


                        } else {
                            mProgressDialog.dismiss();
                        }

                    } else {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<Video> call, Throwable t) {
                    mProgressDialog.dismiss();
                }
            });

        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    //call Like Api
    private void callLikeApi(String video_like_status) {
        if (Utils.getInstance().isConnectivity(context)) {
            // onPreExecute shows the dialog on the UI thread, doInBackground posts the JSON body,
            // and onPostExecute reads the reply and updates the icons and counts.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mProgressDialog = new ProgressDialog(context);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    JSONObject jsonObject = new JSONObject();
                    String result = null;
                    try {
                        String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                        skip_status = Prefs.getPrefInstance().getValue(context,"skip_status","");

                        if(skip_status.equals("0")){
                            jsonObject.put("user_id", skip_user_id);
                        }
                        else {
                            jsonObject.put("user_id", user_id);
                        }


                        jsonObject.put("embedded_video_id", video_id);
                        // The like request always sends "1"; callDisLikeApi posts "0" to the same
                        // endpoint. The reply decides the icons.
                        jsonObject.put("video_like_status", "1");
                        result = WebInterface.getInstance()
                                .doPostRequest("https://musicapp.example/api/video/like", jsonObject.toString());
                    } catch (Exception e) {

                    }

                    Utils.getInstance().d("Like Video REsponse : " + result);

                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    mProgressDialog.dismiss();
                    // A failed request or an exception in doInBackground yields null. The dialog
                    // closes and the failure is shown.
                    if (result == null) {
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A reply missing any key read below throws JSONException, which is printed
                    // and leaves the icons and counts unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        if (status == 1) {
                            String user_id = jsonObject.getString("user_id");
                            int embedded_video_id = jsonObject.getInt("embedded_video_id");
                            int like_status = jsonObject.getInt("like_status");
                            int unlike_status = jsonObject.getInt("unlike_status");
                            int like_count = jsonObject.getInt("like_count");
                            Log.d("mytag","total likes "+ like_count);
                            int unlike_count = jsonObject.getInt("unlike_count");

                            // A like_status of 0 shows the plain like icon, and anything else
                            // shows the red one; the dislike icon is always reset to plain. For
                            // example, like_status 1, like_count 5 and unlike_count 2 give a red
                            // like, a plain dislike, "5" and "2".
                            if(like_status==0){
                                iv_like.setImageResource(R.drawable.video_like);

                            }
                            else {
                                iv_like.setImageResource(R.drawable.like_red);
                            }
                            iv_dislike.setImageResource(R.drawable.video_dislike);
                            // The text comes from the reply; the like_count field keeps the value
                            // from the video response.
                            tv_like.setText(String.valueOf(like_count));
                            tv_dislike.setText(String.valueOf(unlike_count));


                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors callLikeApi, sending "0" as the status and drawing the dislike side from the reply.
     */
    private void callDisLikeApi(String video_like_status) {
        if (Utils.getInstance().isConnectivity(context)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mProgressDialog = new ProgressDialog(context);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    JSONObject jsonObject = new JSONObject();
                    String result = null;
                    try {
                        String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                        skip_status = Prefs.getPrefInstance().getValue(context,"skip_status","");

                        if(skip_status.equals("0")){
                            jsonObject.put("user_id", skip_user_id);
                        }
                        else {
                            jsonObject.put("user_id", user_id);
                        }

                        jsonObject.put("embedded_video_id", video_id);
                        jsonObject.put("video_like_status", "0");
                        result = WebInterface.getInstance()
                                .doPostRequest("https://musicapp.example/api/video/like", jsonObject.toString());
                    } catch (Exception e) {

                    }

                    Utils.getInstance().d("Like Video REsponse : " + result);

                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    mProgressDialog.dismiss();
                    // Same as the like request: a null result closes the dialog and shows the failure.
                    if (result == null) {
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        if (status == 1) {
                            String user_id = jsonObject.getString("user_id");
                            int embedded_video_id = jsonObject.getInt("embedded_video_id");
                            int like_status = jsonObject.getInt("like_status");
                            int unlike_status = jsonObject.getInt("unlike_status");
                            int like_count = jsonObject.getInt("like_count");
                            Log.d("mytag","total likes "+ like_count);
                            int unlike_count = jsonObject.getInt("unlike_count");

                            // An unlike_status of 0 shows the plain dislike icon, and anything
                            // else shows the red one; the like icon is always reset to plain, so
                            // at most one icon is red after a reply.
                            if(unlike_status==0){
                                iv_dislike.setImageResource(R.drawable.video_dislike);

                            }
                            else {
                                iv_dislike.setImageResource(R.drawable.dislike_red);
                            }
                            iv_like.setImageResource(R.drawable.video_like);
                            tv_like.setText(String.valueOf(like_count));
                            tv_dislike.setText(String.valueOf(unlike_count));


                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    //start image slider
    private void startImageSliderTimer() {
        // Cancels any running timer before starting a new one, so repeated calls leave a single
        // timer. The first tick runs at once and the rest every 4000 ms.
        synchronized (progressTimerSync) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {}
            }
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the timer thread, so the pager is moved only through
                    // runOnUIThread.
                    synchronized (sync) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                int position = customViewPager.getCurrentItem();
                                position++;

                                // Wraps past the last slide: with 3 slides and index 2 showing,
                                // position becomes 3, equals the count, and the pager goes back to
                                // 0.
                                if (position == adapterViewPager.getCount())
                                    customViewPager.setCurrentItem(0);
                                else
                                    customViewPager.setCurrentItem(position);


                            }
                        });
                    }
                }
            }, 0, 4 * 1000);
        }
    }

    /*Get data from Server*/
    private static void getMessageDataApi( int page_number) {
        // Static so updateChat can use it; it reads the static video_id and adapter and updates
        // the static paging fields.
        Log.d("mytag","page number is-----" + page_number);
        if (CheckNetwork.isInternetAvailable(ApplicationDMPlayer.applicationContext)) {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Log.d("mytag","video id in retrofit call"  + video_id);
            Call<MessageBoard> call = apiService.GetMessageFromApi(page_number,video_id);
            call.enqueue(new Callback<MessageBoard>() {
                @Override
                public void onResponse(Call<MessageBoard> call, Response<MessageBoard> response) {
                    // Cleared on any response, successful or not, so scrolling can ask again.
                    isLoading = false;
                    if (response.isSuccessful() && response != null) {
                        int status = response.body().getStatus();
                        try {
                            // Holds only this page's rows; a null data list throws inside the try,
                            // which is ignored, leaving the list empty.
                            messageBoardData = new ArrayList<>();
                        messageBoardData.addAll(response.body().getData());
                        }
                        catch (Exception e){

                        }

                        // A status of 1 appends this page to the adapter and takes the last page
                        // from the body. Any other status sets totalPage to 0, so scroll paging
                        // stops until a reload.
                        if (status == 1) {

                            adapterUserComment.add(response.body().getData());
                            totalPage = response.body().getLastPage();

                        } else {
                            totalPage = 0;
                        }

                    }
                }

                @Override
                public void onFailure(Call<MessageBoard> call, Throwable t) {
                    // The page did not come, so the next scroll asks for it again.
                    isLoading = false;
                    // For example, a failed request for page 3 sets page back to 2, so the next
                    // qualifying scroll asks for 3 again.
                    page = page_number - 1;
                }
            });

        }else {
            // The toast uses the static context, since this method has no instance.
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    //send message
    private void sendMessage(String user_comment) {
        // Posts the comment on a background thread with the user id, video id and text;
        // onPostExecute clears the input and reloads the board on success.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Loading");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String response = null;
                try {
                    // The user id follows the same skip_status rule as the other requests.
                    String user_id = PrefsUtils.getFromPrefs(context,"user_id","");
                    JSONObject jsonObject = new JSONObject();
                    skip_status = Prefs.getPrefInstance().getValue(context,"skip_status","");

                    if(skip_status.equals("0")){
                        jsonObject.put("user_id", skip_user_id);
                    }
                    else {
                        jsonObject.put("user_id", user_id);
                    }


                    jsonObject.put("video_id", video_id);
                    jsonObject.put("user_comment",user_comment);
                    Utils.getInstance().d("mytag put is -------" + jsonObject.toString());

                    response = WebInterface.getInstance()
                            .doPostRequest("https://musicapp.example/api/messageboard/addcomment", jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Utils.getInstance().d("mytag" + result);
                mProgressDialog.dismiss();

                if (result == null) {
                    Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");

                        // The echoed user_id, video_id and comment are read first, so a reply
                        // missing any of them throws, skips the reload and is printed by the
                        // catch.
                        if (status == 1) {

                            String user_id=jsonObject.getString("user_id");
                            String video_id =jsonObject.getString("video_id");
                            String user_comment = jsonObject.getString("user_comment");

                            // The input is cleared only after success, so the text stays for
                            // another try when posting fails.
                            edt_msg.getText().clear();
                            Log.d("mytag","page is in send message api --------------" + page);
                            // Same reset as updateChat: after a successful post the board is
                            // emptied and reloaded from page 1.
                            page = 1;

                            messageBoardData = new ArrayList<>();
                            adapterUserComment.clear();
                            getMessageDataApi(page);


                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    //slider data
    private void sliderData() {
        // Fetches the sponsor slider list on a background thread, then fills the pager and starts
        // its timer in onPostExecute.
        new AsyncTask<Void, Void, String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                String result = null;
                try {
                    result = WebInterface.getInstance().doGet("https://musicapp.example/api/sponsorslider");
                } catch (Exception j) {
                    j.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Utils.getInstance().d("mytag" + result);
                // Closes whatever dialog the shared field holds at that moment, which may have
                // been opened by getVideoApi or by another request.
                mProgressDialog.dismiss();

                if(result==null){
                    Toast.makeText(context, "Response null", Toast.LENGTH_LONG).show();
                    Log.d("Slider Response is:","null");
                }
                else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int status=jsonObject.getInt("status");
                        // With any other status the list is not rebuilt, so the adapter gets the
                        // previous list, or null on the first run.
                        if (status==1){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            imageArraylist1 = new ArrayList<>();
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                JSONObject jsonObject2=jsonArray.optJSONObject(i);
                                // A missing key throws JSONException, caught below, so no adapter
                                // is set and the timer does not start.
                                String sponsor_slide_name=jsonObject2.getString("sponsor_slide_name");
                                String sponsor_slider_image=jsonObject2.getString("sponsor_slider_image");
                                String sponsor_slider_link=jsonObject2.getString("sponsor_slider_link");

                                imageArraylist1.add(new ImageSliderModel(sponsor_slide_name,sponsor_slider_image,sponsor_slider_link));
                                Log.d("mainActivity", "Size is:"+sponsor_slider_image);

                            }

                        }

                        // The adapter is set before the timer starts, since each tick reads
                        // adapterViewPager.getCount().
                        adapterViewPager = new AdapterViewPager(imageArraylist1, context);
                        customViewPager.setAdapter(adapterViewPager);
                        startImageSliderTimer();
                        System.out.println(result);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }.execute();

    }

}
