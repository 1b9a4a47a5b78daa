/*
 * Plays one server-chosen video with ExoPlayer and shows like and dislike counts, a share action,
 * a paged comment board and an auto-advancing sponsor image pager. onCreate reads the ids from
 * preferences and binds views in init. When online, it then calls getVideoApi, sliderData and
 * listener in that order. The video response writes the video id and link to preferences, starts
 * the player from the stored link, creates the comment adapter and requests comment page 1.
 * Comment paging state (page, totalPage, isLoading, video_id, messageBoardData,
 * adapterUserComment, context) is static so the static updateChat and getMessageDataApi can reach
 * it. Like, dislike and send run as AsyncTask POSTs that share one static progress dialog.
 */
package com.brivetra.activities;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.ApplicationDMPlayer;
import com.brivetra.R;
import com.brivetra.Remote.ApiClient;
import com.brivetra.Remote.ApiInterface;
import com.brivetra.Utility.PrefsUtils;
import com.brivetra.Utility.WebInterface;
import com.brivetra.adapter.AdapterUserComment;
import com.brivetra.adapter.AdapterViewPager;
import com.brivetra.adapter.RecyclerViewPositionHelper;
import com.brivetra.custom.CustomViewPager;
import com.brivetra.data.ImageSliderModel;
import com.brivetra.data.MessageBoard;
import com.brivetra.data.MessageBoardData;
import com.brivetra.data.Video;
import com.brivetra.data.VideoData;
import com.brivetra.fragment.videoFromFragment;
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

public class LoginVideoActivity extends AppCompatActivity {

    /**
     * Lock held by startImageSliderTimer while it cancels and replaces progressTimer, so two
     * callers cannot both create a timer.
     */
    private final Object progressTimerSync = new Object();
    /**
     * Lock taken on the timer thread around posting each slide advance to the UI handler.
     */
    private final Object sync = new Object();
    PlayerView video_player;
    /**
     * Set in onCreate and read by the static methods for toasts and preference access, so those
     * methods need onCreate to have run first.
     */
    static Context context;
    private View rootView;
    private ExoPlayer player;
    private ImageView iv_like, iv_dislike;
    private TextView tv_like, tv_dislike;
    private RelativeLayout rl_share;
    private LinearLayout btn_back;
    private Button btn_send;
    private EditText edt_msg;
    private CustomViewPager customViewPager;
    private AdapterViewPager adapterViewPager;
    /**
     * One dialog shared by getVideoApi, the like, dislike and send tasks and sliderData. Each task
     * replaces it, and every dismiss acts on whichever dialog was created last.
     */
    private static ProgressDialog mProgressDialog;
    private ArrayList<ImageSliderModel> imageArraylist1;
    private RecyclerViewPositionHelper recyclerViewPositionHelper;
    /**
     * Holds only the most recent comment page from the server. The adapter built in getVideoApi
     * gets the list that is current at that moment, and later reassignments do not change the
     * adapter's reference.
     */
    static ArrayList<MessageBoardData> messageBoardData = new ArrayList<>();
    static RecyclerView rv_message_board;
    RecyclerView.LayoutManager layoutManager;
    static AdapterUserComment adapterUserComment;
    ArrayList<VideoData> videoData = new ArrayList<>();
    /**
     * skip_status "0" means requests use skip_user_id as the user id; any other value uses
     * user_id.
     */
    String embedded_video_link, video_like_status, user_id, skip_status, skip_user_id;
    int like_count, dislike_count;
    private boolean playWhenReady = true;
    /**
     * Key for comment and like requests. It is read from preferences in onCreate and replaced when
     * the video response arrives.
     */
    static String video_id;
    /**
     * page is the last requested comment page, starting at 1. totalPage is the server's last page;
     * it is set to 0 on a non-1 status, which stops scroll paging.
     */
    private static int totalPage, page = 1;
    private Timer progressTimer = null;
    /**
     * Set before a scroll-triggered page request and cleared in both callbacks, so only one
     * next-page request is in flight.
     */
    private static boolean isLoading = false;
    /**
     * Slider interval in milliseconds, so slides change every 4 seconds.
     */
    private static final long PRIMARY_DURATION = 4000;
    private RelativeLayout rl_video_view;
    /**
     * Set true in onCreate while the matching flags of EmbededVideoActivity and videoFromFragment
     * are cleared, so only one of them is true at a time.
     */
    public static boolean isfromLoginVideoActivity = false;
    /**
     * Reassigned on every getVideoApi run, choosing the user id by skip_status.
     */
    Call<Video> call;

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 posts the runnable right away; any other value is a delay in milliseconds
     * before it runs on the application handler.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationDMPlayer.applicationHandler.post(runnable);
        } else {
            ApplicationDMPlayer.applicationHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Resets paging to page 1, empties the list and adapter, and refetches on the UI thread.
     * adapterUserComment must already exist, which happens only after getVideoApi succeeds.
     */
    public static void updateChat() {
        runOnUIThread(() -> {
            page = 1;
            messageBoardData = new ArrayList<>();
            adapterUserComment.clear();
            getMessageDataApi(page);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embeded_video);
        // Must be assigned before the preference reads below and before any static helper runs.
        context = this;
        isfromLoginVideoActivity = true;
        // Static paging state outlives earlier instances of this activity, so it is reset for each
        // new one.
        page = 1;
        messageBoardData = new ArrayList<>();
        EmbededVideoActivity.isfromEmbededVideoActivity = false;
        videoFromFragment.isfromvideoFromFragment = false;
        skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
        skip_user_id = PrefsUtils.getFromPrefs(context, "skip_user_id", "");
        user_id = PrefsUtils.getFromPrefs(context, "user_id", "");

        // Views are bound here before listener() attaches handlers to them and before the async
        // callbacks write to them.
        init();
        // Stays visible until initializePlayer hides it, and is shown again on playback errors.
        rl_video_view.setVisibility(View.VISIBLE);

        // When offline, no data is fetched and no click or scroll handlers are attached, so the
        // buttons do nothing.
        if (CheckNetwork.isInternetAvailable(context)) {
            getVideoApi();
            sliderData();
            listener();

            // Read after getVideoApi is only enqueued, so this is the stored id from an earlier
            // run; the response later overwrites both the field and the preference.
            video_id = Prefs.getPrefInstance().getValue(context, "video_id", "");
            Log.d("mytag", "video id is in video Login activity is---" + video_id);
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds all views and gives the comment list a vertical LinearLayoutManager. The position
     * helper wraps that list for the scroll listener's last-visible-row check.
     */
    private void init() {
        video_player = findViewById(R.id.video_player);
        iv_like = findViewById(R.id.iv_like);
        iv_dislike = findViewById(R.id.iv_dislike);
        tv_like = findViewById(R.id.tv_like);
        tv_dislike = findViewById(R.id.tv_dislike);
        rl_share = findViewById(R.id.rl_share);
        btn_back = findViewById(R.id.btn_back);
        btn_send = findViewById(R.id.btn_send);
        edt_msg = findViewById(R.id.edt_msg);
        rv_message_board = findViewById(R.id.rv_message_board);
        customViewPager = findViewById(R.id.customViewPager);
        rl_video_view = findViewById(R.id.rl_video_view);
        rootView = findViewById(android.R.id.content);

        layoutManager = new LinearLayoutManager(context);
        rv_message_board.setLayoutManager(layoutManager);
        recyclerViewPositionHelper = RecyclerViewPositionHelper.createHelper(rv_message_board);
    }

    private void listener() {

        rv_message_board.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next comment page while scrolling down
                if (dy > 0) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) rv_message_board.getLayoutManager();
                    final int total = layoutManager.getItemCount();
                    final int lastVisibleItemPosition = recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition();
                    // Turns a zero-based index into a row count. For example, with 10 items and
                    // last fully visible index 9, currentLastItem is 10, and 10 >= 10 requests the
                    // next page when page < totalPage.
                    final int currentLastItem = lastVisibleItemPosition + 1;
                    Log.d("mytag", "firstVisibleItemPosition:- " + layoutManager.findFirstCompletelyVisibleItemPosition());
                    Log.d("mytag", "currentLastItem :- " + currentLastItem);
                    Log.d("mytag", "total :- " + total);
                    Log.d("mytag", "totalPage :- " + totalPage);
                    Log.d("mytag", "page :- " + page);

                    // One request at a time, once the last row shows, up to the last page.
                    if (!isLoading && page < totalPage && currentLastItem >= total) {
                        isLoading = true;
                        // page is advanced before the request; getMessageDataApi's onFailure rolls
                        // it back by one so the same page is tried on the next scroll.
                        page++;
                        getMessageDataApi(page);
                    }

                }
            }
        });
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(context)) {
                    // callLikeApi always sends status "1" in its request body, and the server's
                    // reply decides the icons and counts.
                    callLikeApi(video_like_status);

                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(context)) {
                    // callDisLikeApi sends status "0"; the displayed state again comes from the
                    // server reply.
                    callDisLikeApi(video_like_status);

                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before leaving. The flags clear the whole task, so back
                // from LoginActivity does not return here.
                releasePlayer();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a plain-text chooser around embedded_video_link. Before the video
                // response sets it, the field is null and Java string concatenation puts "null" in
                // the text.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                String shareBody = "Embedded Video Link : " + embedded_video_link + "\n\nApp Name :DJ Sisko";
                String shareSub = "Subject Here";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of spaces counts as empty and triggers the
                // prompt toast instead of a request.
                String chat_text = edt_msg.getText().toString().trim();
                if (!TextUtils.isEmpty(chat_text)) {
                    if (Utils.getInstance().isConnectivity(context)) {
                        sendMessage(chat_text);
                    } else {
                        Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called from getVideoApi after the link was stored in preferences, and it reads the link back
     * from there. It hides rl_video_view, creates a player without on-screen controls, and starts
     * playback from position 0 as soon as the source is ready.
     */
    private void initializePlayer() {


        rl_video_view.setVisibility(View.GONE);
        player = ExoPlayerFactory.newSimpleInstance(context);
        video_player.setPlayer(player);
        video_player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        video_player.setUseController(false);
        player.setPlayWhenReady(true);
        player.seekTo(0);

        // Media usage and movie content type. Passing true to setAudioAttributes lets the player
        // manage audio focus itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();
        if (player.getAudioComponent() != null) {
            player.getAudioComponent().setAudioAttributes(audioAttributes, true);
        }

        embedded_video_link = Prefs.getPrefInstance().getValue(context, "embedded_video_link", "");
        Log.d("mytag", "video link isssssssssssssss----------" + embedded_video_link);
        try {
            // An empty stored link leaves the player created but unprepared, so nothing plays and
            // rl_video_view stays hidden.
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

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error shows rl_video_view. Source errors only show a message, while
                // renderer and unexpected errors call retry on the same player; other error types
                // only show the view.
                rl_video_view.setVisibility(View.VISIBLE);
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        try {
                            Snackbar.make(rootView, "This video can't be played right now. Please try again later.", Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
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
     * Picks a MediaSource by the type ExoPlayer infers from the URI's extension or the override.
     * For example, a path ending in .m3u8 gives HLS, .mpd gives DASH, a smooth-streaming manifest
     * gives SS, and anything else is progressive. Every branch sends a user agent built from the
     * app_name string.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))))).
                        createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))))).
                        createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(
                        new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name)))))
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                // Progressive media reads through an HTTP data source directly rather than the
                // wrapping DefaultDataSourceFactory the streaming types use. Constant-bitrate
                // seeking lets files without a seek index still be seeked.
                return new ExtractorMediaSource.Factory(
                        new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getResources().getString(R.string.app_name))))
                        .setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).
                        createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Nulling the field after release makes a second call from the back button and then onDestroy
     * a no-op.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the playWhenReady flag under the key "playWhenReady" in the saved state bundle.
        outState.putBoolean("playWhenReady", playWhenReady);
    }


    @Override
    public void onStart() {
        super.onStart();

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API levels above 23, the view is resumed in onStart, since the activity can be
        // visible without being resumed in multi-window mode. onResume covers older levels or the
        // case of no player yet.
        if (Util.SDK_INT > VERSION_CODES.M) {
            if (video_player != null) {
                video_player.onResume();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();
        if (Util.SDK_INT <= VERSION_CODES.M || player == null) {
            if (video_player != null) {
                video_player.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The player is released and the slider timer cancelled so no more slide-advance runnables
        // are posted after the activity is gone.
        releasePlayer();
        if (progressTimer != null) progressTimer.cancel();
        super.onDestroy();

    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Landscape gets immersive full screen with navigation and status bars hidden. Portrait
        // sets only the stable-layout flag, and because setSystemUiVisibility replaces the whole
        // flag set, this also drops any earlier hide flags.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            video_player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Fetches one comment page for the current video_id. The parameter shadows the static field,
     * so onFailure can restore the field to one less than the failed page: a failed page 3 sets
     * page to 2, and the next qualifying scroll asks for 3 again.
     */
    private static void getMessageDataApi(int page) {
        Log.d("mytag", "page number is-----" + page);
        if (CheckNetwork.isInternetAvailable(ApplicationDMPlayer.applicationContext)) {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Log.d("mytag", "video id in retrofit call" + video_id);
            Call<MessageBoard> call = apiService.GetMessageFromApi(page, video_id);
            call.enqueue(new Callback<MessageBoard>() {

                @Override
                public void onResponse(Call<MessageBoard> call, Response<MessageBoard> response) {
                    // Cleared before any status check, so an unsuccessful HTTP response still
                    // allows the next scroll to request a page.
                    isLoading = false;
                    if (response.isSuccessful()) {
                        if (response != null) {
                            int status = response.body().getStatus();
                            Log.d("mytag", "data is------------" + messageBoardData.size());
                            try {
                                // The list is replaced with just this page, while the adapter
                                // below accumulates pages. A null data list would throw inside the
                                // try and leave the list empty.
                                messageBoardData = new ArrayList<>();
                                messageBoardData.addAll(response.body().getData());
                            } catch (Exception e) {

                            }
                            // Status 1 appends the page to the adapter and takes the server's last
                            // page as totalPage. Any other status sets totalPage to 0, so page <
                            // totalPage is false and scrolling stops requesting.
                            if (status == 1) {
                                adapterUserComment.add(response.body().getData());
                                totalPage = response.body().getLastPage();
                                Log.d("mytag", "page count in api call" + totalPage);

                            } else {
                                totalPage = 0;
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<MessageBoard> call, Throwable t) {
                    isLoading = false;
                    LoginVideoActivity.page = page - 1;
                }
            });
        } else {
            // Uses the static context, so this toast needs onCreate to have run in this process.
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading dialog, then requests the video for the id chosen by skip_status. On
     * status 1 it stores the video id and link, starts the player, attaches the comment adapter,
     * loads comment page 1 and sets the like state. Non-success branches dismiss the dialog here.
     * The success branch leaves it to sliderData's post-execute, which dismisses whatever
     * mProgressDialog holds by then.
     */
    private void getVideoApi() {
        if (CheckNetwork.isInternetAvailable(ApplicationDMPlayer.applicationContext)) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("loading");
            mProgressDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
            Log.d("mytag", "skip status is in video activity is---" + skip_status);
            // The preference is read again rather than taken from onCreate's copy, so a value
            // written after the activity started is honoured.
            if (skip_status.equals("0")) {
                skip_user_id = PrefsUtils.getFromPrefs(context, "skip_user_id", "");
                call = apiService.GetVideoApi(skip_user_id);
                Log.d("mytag", "skip skip_user_id is in video activity is---" + skip_user_id);
            } else {
                call = apiService.GetVideoApi(user_id);

            }


            call.enqueue(new Callback<Video>() {
                @Override
                public void onResponse(Call<Video> call, Response<Video> response) {

                    if (response.isSuccessful()) {
                        if (response != null) {
                            int status = response.body().getStatus();
                            if (status == 1) {
                                videoData = response.body().getData();
                                Log.d("mytag", "video responsessssssis-------" + response);
                                // Only the first entry of the returned list is used for the id,
                                // link, like status and counts.
                                video_id = videoData.get(0).getEmbeddedVideoId();
                                Log.d("mytag", "video_id ssssssis-------" + video_id);
                                // The link is stored before initializePlayer because that method
                                // reads it from preferences, not from the field.
                                Prefs.getPrefInstance().setValue(context, "video_id", video_id);
                                embedded_video_link = videoData.get(0).getEmbeddedVideoLink();
                                Log.d("mytag", "embedded_video_link is-------" + embedded_video_link);
                                Prefs.getPrefInstance().setValue(context, "embedded_video_link", embedded_video_link);

                                if (Utils.getInstance().isConnectivity(context)) {
                                    initializePlayer();
                                } else {
                                    Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                                }

                                // The adapter must exist before getMessageDataApi's response calls
                                // add on it, and before updateChat or sendMessage clear it.
                                adapterUserComment = new AdapterUserComment(context, messageBoardData);
                                rv_message_board.setAdapter(adapterUserComment);
                                adapterUserComment.notifyDataSetChanged();
                                getMessageDataApi(page);

                                video_like_status = videoData.get(0).getLikeStatus();
                                // "1" marks the like icon red and "0" the dislike icon; any other
                                // value keeps both default icons from the layout.
                                if (video_like_status.equals("1")) {
                                    iv_like.setImageResource(R.drawable.like_red);
                                } else if (video_like_status.equals("0")) {
                                    iv_dislike.setImageResource(R.drawable.dislike_red);
                                }
                                like_count = videoData.get(0).getLikeCount();
                                dislike_count = videoData.get(0).getDislikeCount();
                                tv_like.setText(String.valueOf(like_count));
                                tv_dislike.setText(String.valueOf(dislike_count));

                            } else {
                                mProgressDialog.dismiss();

                            }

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

    /**
     * The caller's argument is not used in the request; the body always carries "1".
     * doInBackground builds the JSON with the id chosen by skip_status, the current video_id, and
     * the like flag, then POSTs it. Any exception leaves result null, so onPostExecute shows a
     * toast instead of parsing.
     */
    private void callLikeApi(final String video_like_status) {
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
                protected String doInBackground(Void... voids) {
                    JSONObject jsonobj = new JSONObject();
                    String result = null;
                    try {
                        String userid = PrefsUtils.getFromPrefs(context, "user_id", "");
                        skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
                        if (skip_status.equals("0")) {
                            jsonobj.put("user_id", skip_user_id);
                        } else {
                            jsonobj.put("user_id", userid);
                        }
                        jsonobj.put("embedded_video_id", video_id);
                        jsonobj.put("video_like_status", "1");

                        result = WebInterface.getInstance().doPostRequest("https://api-host.example/brivetra/api/video/like", jsonobj.toString());

                    } catch (Exception ex) {

                    }

                    Utils.getInstance().d("Like Video REsponse : " + result);
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    mProgressDialog.dismiss();
                    if (result == null) {
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        // getInt and getString throw JSONException on a missing key. That skips
                        // all UI updates below and only prints the trace.
                        int status = obj.getInt("status");
                        String message = obj.getString("message");
                        if (status == 1) {
                            String userid;
                            int embedded_video_id, like_status, unlike_status, unlike_count, like_count;
                            userid = obj.getString("user_id");
                            embedded_video_id = obj.getInt("embedded_video_id");
                            like_status = obj.getInt("like_status");
                            unlike_status = obj.getInt("unlike_status");
                            like_count = obj.getInt("like_count");
                            Log.d("mytag", "total likes " + like_count);
                            unlike_count = obj.getInt("unlike_count");

                            // The icon follows the server's like_status, not the request, so a
                            // like can come back as 0 and the icon shows unliked. The dislike icon
                            // is always reset, and both counts are taken from the reply.
                            if (like_status == 0) {
                                iv_like.setImageResource(R.drawable.video_like);
                            } else {
                                iv_like.setImageResource(R.drawable.like_red);
                            }
                            iv_dislike.setImageResource(R.drawable.video_dislike);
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
     * Mirrors callLikeApi with "0" as the flag, and its argument is likewise not used. The reply's
     * unlike_status picks the dislike icon, and the like icon is always reset to its default.
     */
    private void callDisLikeApi(final String video_like_status) {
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
                protected String doInBackground(Void... voids) {
                    JSONObject jsonobj = new JSONObject();
                    String result = null;
                    try {
                        String userid = PrefsUtils.getFromPrefs(context, "user_id", "");
                        skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
                        if (skip_status.equals("0")) {
                            jsonobj.put("user_id", skip_user_id);
                        } else {
                            jsonobj.put("user_id", userid);
                        }
                        jsonobj.put("embedded_video_id", video_id);
                        jsonobj.put("video_like_status", "0");

                        result = WebInterface.getInstance().doPostRequest("https://api-host.example/brivetra/api/video/like", jsonobj.toString());

                    } catch (Exception ex) {
                    }
                    // Returns null when the POST or JSON building throws, which onPostExecute
                    // reports as a null response.
                    Utils.getInstance().d("Like Video REsponse : " + result);
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    mProgressDialog.dismiss();
                    if (result == null) {
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        String message = obj.getString("message");
                        if (status == 1) {
                            String userid;
                            int embedded_video_id, like_status, unlike_status, unlike_count, like_count;
                            userid = obj.getString("user_id");
                            embedded_video_id = obj.getInt("embedded_video_id");
                            like_status = obj.getInt("like_status");
                            unlike_status = obj.getInt("unlike_status");
                            like_count = obj.getInt("like_count");
                            Log.d("mytag", "total likes " + like_count);
                            unlike_count = obj.getInt("unlike_count");
                            if (unlike_status == 0) {
                                iv_dislike.setImageResource(R.drawable.video_dislike);
                            } else {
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

    /**
     * Cancels any running timer and starts a new one that fires at once and then every
     * PRIMARY_DURATION. Each tick posts to the UI thread because the pager must not be touched
     * from the timer thread. adapterViewPager must already be set; sliderData sets it right before
     * calling this.
     */
    private void startImageSliderTimer() {
        synchronized (progressTimerSync) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                }
            }
            progressTimer = new Timer();

            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (sync) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps from the last slide to the first. With 3 slides the pager
                                // shows 0, 1, 2, 0 and so on.
                                int next_slide_item = customViewPager.getCurrentItem() + 1;
                                if (next_slide_item == adapterViewPager.getCount()) {
                                    customViewPager.setCurrentItem(0);
                                } else {
                                    customViewPager.setCurrentItem(next_slide_item);
                                }
                            }
                        });
                    }
                }
            }, 0, PRIMARY_DURATION);
        }
    }

    /**
     * Posts the comment with the id chosen by skip_status and the current video_id. A status of 1
     * clears the input and reloads comments from page 1, the same reset as updateChat. The network
     * check is done by the click handler, not here.
     */
    private void sendMessage(final String user_comment) {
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
            protected String doInBackground(Void... voids) {
                String result = null;

                try {

                    String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");

                    JSONObject jsonobj = new JSONObject();
                    skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
                    if (skip_status.equals("0")) {
                        jsonobj.put("user_id", skip_user_id);
                    } else {
                        jsonobj.put("user_id", user_id);
                    }
                    jsonobj.put("video_id", video_id);
                    jsonobj.put("user_comment", user_comment);
                    Utils.getInstance().d("mytag put is -------" + jsonobj.toString());
                    result = WebInterface.getInstance().doPostRequest("https://api-host.example/brivetra/api/messageboard/addcomment", jsonobj.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Utils.getInstance().d("mytag" + s);
                mProgressDialog.dismiss();
                if (s == null) {
                    Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonOBJ = new JSONObject(s);
                        int status = jsonOBJ.getInt("status");
                        String message = jsonOBJ.getString("message");

                        if (status == 1) {
                            String userId = jsonOBJ.getString("user_id");
                            // A local that shadows the static video_id, so the server's echoed id
                            // does not change which video later requests use.
                            String video_id = jsonOBJ.getString("video_id");
                            String usercomment = jsonOBJ.getString("user_comment");

                            edt_msg.getText().clear();
                            Log.d("mytag", "page is in send message api --------------" + page);
                            page = 1;
                            messageBoardData = new ArrayList<>();
                            adapterUserComment.clear();
                            getMessageDataApi(page);
                        } else {
                            // A second dismiss on the dialog already dismissed above, before the
                            // server's message is shown.
                            mProgressDialog.dismiss();
                            Toast.makeText(LoginVideoActivity.context, message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }

    /**
     * GETs the sponsor slides and builds the pager adapter from them, then starts the auto-advance
     * timer. onCreate calls getVideoApi first, so mProgressDialog is already set when this task's
     * post-execute dismisses it.
     */
    private void sliderData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String response = null;
                try {
                    response = WebInterface.getInstance().doGet("http://api-host.example/brivetra/api/sponsorslider");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                Utils.getInstance().d("mytag" + response);
                mProgressDialog.dismiss();
                if (response == null) {
                    Toast.makeText(context, "Response null", Toast.LENGTH_LONG).show();
                    Log.d("Slider Response is:", "null");
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        if (status == 1) {
                            // Each item must have the three sponsor keys. A missing key throws
                            // JSONException, which aborts the loop and skips the adapter and timer
                            // setup.
                            JSONArray array_data = object.getJSONArray("data");
                            imageArraylist1 = new ArrayList<>();
                            for (int i = 0; i < array_data.length(); i++) {
                                JSONObject object1 = array_data.optJSONObject(i);
                                String sponsor_slide_name = object1.getString("sponsor_slide_name");
                                String sponsor_slide_image = object1.getString("sponsor_slider_image");
                                String sponsor_slider_link = object1.getString("sponsor_slider_link");
                                imageArraylist1.add(new ImageSliderModel(sponsor_slide_name, sponsor_slide_image, sponsor_slider_link));
                                Log.d("mainActivity", "Size is:" + sponsor_slide_image);

                            }
                        }
                        // Runs for any status. When status is not 1, imageArraylist1 keeps its
                        // previous value, which is null on the first load, and that is what the
                        // adapter receives.
                        adapterViewPager = new AdapterViewPager(imageArraylist1, context);
                        customViewPager.setAdapter(adapterViewPager);
                        startImageSliderTimer();
                        System.out.println(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }

    /**
     * Hides the soft keyboard when an up or move touch lands outside the focused EditText; web
     * view inputs are excluded. The event is always passed on afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Moves the raw screen coordinate into the view's parent coordinates. For example, if
            // left is 20 and the view's screen x is 120, a touch at raw x 100 gives 0. That is
            // less than 20, so it counts as outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
