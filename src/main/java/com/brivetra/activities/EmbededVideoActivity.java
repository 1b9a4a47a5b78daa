/*
 * Plays one embedded video fetched from a backend, with a like/dislike pair, a share action, a
 * sponsor image slider and a live comment board. onCreate wires the views and starts the Firebase
 * chat, then three requests run in parallel: getVideoApi loads the video record and, on success,
 * starts the ExoPlayer and the paged message-board request, sliderData fills the pager, and the
 * like buttons post votes. Much of the state is static (context, video_id, page, messageBoardData,
 * adapterUserComment, mProgressDialog), so static helpers like updateChat can reach the current
 * instance. Playback and the Firebase listeners are torn down again in onStop and onDestroy.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.brivetra.data.ChatModal;
import com.brivetra.data.ImageSliderModel;
import com.brivetra.data.MessageBoard;
import com.brivetra.data.MessageBoardData;
import com.brivetra.data.Video;
import com.brivetra.data.VideoData;
import com.brivetra.fragment.videoFromFragment;
import com.brivetra.phonemidea.CheckNetwork;
import com.brivetra.phonemidea.Prefs;
import com.brivetra.phonemidea.Utils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static fields here are overwritten by each new instance in onCreate, so they always point at the
 * most recently created screen.
 */
public class EmbededVideoActivity extends AppCompatActivity {
    /**
     * Replaced by a fresh list in onCreate, updateChat, sendMessage and on every getMessageDataApi
     * response, so no caller should keep a reference to an older list.
     */
    static ArrayList<MessageBoardData> messageBoardData = new ArrayList();
    /**
     * Shown callers reset this to 1 before each reload, so only the first page of the message
     * board is ever requested from here.
     */
    private static int page = 1;
    /**
     * Set from the response's last page when status is 1 and to 0 otherwise; nothing shown reads
     * it yet.
     */
    private static int totalPage;
    /**
     * Assigned in onCreate; static helpers such as getMessageDataApi use it for toasts and
     * dialogs.
     */
    static Context context;
    static RecyclerView rv_message_board;
    /**
     * Built only in getVideoApi's success branch, so updateChat and sendMessage, which call clear
     * on it, need that response to have arrived first.
     */
    static AdapterUserComment adapterUserComment;
    private Button btn_send;
    private RelativeLayout rl_share;
    private TextView tv_like, tv_dislike;
    private ImageView iv_like, iv_dislike;
    /**
     * video_like_status holds the first video's status string, where "1" paints the like icon red
     * and "0" the dislike icon; embedded_video_link is also what the share text sends.
     */
    String user_id, video_like_status, embedded_video_link;
    /**
     * skip_status decides which id goes to the backend: when it equals "0" skip_user_id is sent,
     * otherwise user_id.
     */
    String skip_status, skip_user_id;
    private ArrayList<ImageSliderModel> imageArraylist1;
    private AdapterViewPager adapterViewPager;
    private LinearLayout btn_back;
    private CustomViewPager customViewPager;
    /**
     * Lock held while the slider timer is replaced, so two callers cannot each leave a running
     * Timer behind.
     */
    private final Object progressTimerSync = new Object();
    private RelativeLayout rl_video_view;
    /**
     * One dialog shared by getVideoApi, both vote calls and sendMessage; whichever started last
     * owns it, and sliderData's result also dismisses it.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Held inside each timer tick while the page change is posted to the handler.
     */
    private final Object sync = new Object();
    PlayerView video_player;
    private View rootView;
    private ExoPlayer player;
    /**
     * Saved in onSaveInstanceState under the key "playWhenReady"; initializePlayer always starts
     * playback regardless.
     */
    private boolean playWhenReady = true;
    ArrayList<VideoData> videoData = new ArrayList<>();
    private EditText edt_msg;
    /**
     * Created by startImageSliderTimer and cancelled in onDestroy; its task runs on the Timer's
     * own background thread.
     */
    private Timer progressTimer = null;
    private boolean isLoading = false;
    /**
     * FirebaseUI adapter over the "User" chat node; it listens from onResume until onStop.
     */
    private FirebaseRecyclerAdapter adapter;
    /**
     * Kept so onDestroy can detach the root listener added in getMessages.
     */
    private ValueEventListener databaseListener;
    int like_count, dislike_count;
    /**
     * Static so getMessageDataApi can build its request; onCreate seeds it from prefs and
     * getVideoApi overwrites it with the fresh id.
     */
    static String video_id;
    Call<Video> call;
    /**
     * Set true in onCreate; other screens can read it to learn this activity was opened.
     */
    public static boolean isfromEmbededVideoActivity = false;
    private static RecyclerViewPositionHelper recyclerViewPositionHelper;
    static RecyclerView.LayoutManager layoutManager;


    /**
     * Shorthand for an immediate post with no delay.
     */
    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * Posts to ApplicationDMPlayer.applicationHandler, so the runnable runs on whatever thread
     * that handler's looper serves; delay is in milliseconds.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        // Zero takes the plain post path; any other value, for example 4000, schedules the
        // runnable that many milliseconds later.
        if (delay == 0) {
            ApplicationDMPlayer.applicationHandler.post(runnable);
        } else {
            ApplicationDMPlayer.applicationHandler.postDelayed(runnable, delay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embeded_video);
        // Must be set before init, because init builds a LinearLayoutManager from it and the
        // static helpers read it later.
        context = this;
        isfromEmbededVideoActivity = true;
        // Resetting the static page and list keeps a previous instance's comments from leaking
        // into this one.
        page = 1;
        messageBoardData = new ArrayList();
        // Clears the other screens' entry flags so only this activity reports itself as the
        // source.
        videoFromFragment.isfromvideoFromFragment = false;
        LoginVideoActivity.isfromLoginVideoActivity = false;
        // The field copy is read again on every request, so a change in prefs takes effect without
        // recreating the screen.
        skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
        skip_user_id = PrefsUtils.getFromPrefs(context, "skip_user_id", "");
        user_id = PrefsUtils.getFromPrefs(context, "user_id", "");

        // init runs before the network check, so the Firebase chat is wired even when the backend
        // calls below are skipped.
        init();

        // The overlay stays visible until initializePlayer hides it after the video record
        // arrives.
        rl_video_view.setVisibility(View.VISIBLE);


        // Without a connection none of the three backend requests start and only a toast is shown.
        if (CheckNetwork.isInternetAvailable(context)) {

            // getVideoApi, sliderData and listener all depend on views that init has already
            // looked up.
            getVideoApi();
            sliderData();
            listener();
            // Retrofit delivers its callback on the main thread after onCreate returns, so this
            // read sees the id stored by an earlier visit and getVideoApi's response replaces it
            // later.
            video_id = Prefs.getPrefInstance().getValue(context, "video_id", "");
            Log.d("mytag", "video id is in video Login activity is---" + video_id);
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Static entry point that reloads page 1 of the message board; it needs adapterUserComment to
     * exist, which happens only after getVideoApi succeeds.
     */
    public static void updateChat() {
        // Posting through the handler lets callers on any thread trigger the reload, while the
        // adapter and list are touched on the handler's thread.
        runOnUIThread(() -> {
            page = 1;
            messageBoardData = new ArrayList();
            adapterUserComment.clear();
            getMessageDataApi(page);
        });
    }


    /**
     * Looks up every view this activity uses, then wires the chat; getMessages must come last
     * because it uses edt_msg, btn_send and rv_message_board.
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
        // Stored in the static field; getMessages sets its own LinearLayoutManager on
        // rv_message_board instead.
        layoutManager = new LinearLayoutManager(context);
        getMessages();
    }

    /**
     * Wires the vote, back, share and send buttons; it runs only when onCreate found a connection.
     */
    private void listener() {

        // Both vote handlers hand over video_like_status, which stays null until getVideoApi fills
        // it.
        iv_like.setOnClickListener(v -> {
            callLikeApi(video_like_status);
        });

        iv_dislike.setOnClickListener(v -> {
            callDisLikeApi(video_like_status);
        });

        // Releases the player before leaving so audio stops even though finish only completes
        // later.
        btn_back.setOnClickListener(v -> {
            releasePlayer();
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK with CLEAR_TASK wipes the current task, so MainActivity becomes its only
            // activity and back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        // Share text embeds embedded_video_link, so before getVideoApi succeeds it contains the
        // text null.
        rl_share.setOnClickListener(v -> {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String sAux = "Embedded Video Link : " + embedded_video_link + "\n\n";
            sAux = sAux + "App Name :Example Music";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            context.startActivity(Intent.createChooser(sendIntent, "Share via"));
        });

        btn_send.setOnClickListener(view -> {

            // The emptiness test uses trimmed text, but the stored comment at the put below is the
            // untrimmed text, so "  hi " passes and is saved with its spaces.
            if (!TextUtils.isEmpty(edt_msg.getText().toString().trim())) {
                if (Utils.getInstance().isConnectivity(context)) {

                    //add message to firebase data

                    String skip_status = Prefs.getPrefInstance().getValue(EmbededVideoActivity.this, "skip_status", "");
                    String name, image = "";
                    // When skip_status is "0" a fixed "User" name and the default avatar are used;
                    // otherwise the saved name and profile image, with the default avatar when
                    // profile_img is empty.
                    if (skip_status.equals("0")) {
                        name = "User";
                        image = "http://admin.backend.example/assets/admin/user.png";
                    } else {
                        name = Prefs.getPrefInstance().getValue(EmbededVideoActivity.this, "name", "");
                        if (Prefs.getPrefInstance().getValue(EmbededVideoActivity.this, "profile_img", "").isEmpty()) {
                            image = "http://admin.backend.example/assets/admin/user.png";
                        } else {
                            image = Prefs.getPrefInstance().getValue(EmbededVideoActivity.this, "profile_img", "");
                        }

                    }
                    // push creates a new child under "User" with a unique time-ordered key, so
                    // comments sort by creation when read back.
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("User").push();
                    Map<String, String> userMap = new HashMap<>();
                    Calendar cal = Calendar.getInstance();
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 =
                            new SimpleDateFormat("h:mm a");
                    // Both formatters use the same fixed US Eastern zone, so every device writes
                    // times in one zone regardless of its locale.
                    sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                    sdf1.setTimeZone(TimeZone.getTimeZone("America/New_York"));

                    // One timestamp feeds both formatters so date and short time agree; at 13:05
                    // in that zone the time field reads "1:05 PM".
                    long timestamp = System.currentTimeMillis();
                    String comment_date = sdf.format(timestamp);
                    String time = sdf1.format(timestamp);

                    userMap.put("comment", edt_msg.getText().toString());
                    userMap.put("commentByName", name);
                    userMap.put("commentDate", comment_date);
                    userMap.put("commentImageURL", image);
                    userMap.put("time", time);
                    userMap.put("type", "user");
                    // The write is asynchronous and its result is not checked; the FirebaseUI
                    // adapter shows the new row once the database reports it.
                    databaseReference.setValue(userMap);
                    // Cleared right away, so a failed write loses the typed text.
                    edt_msg.getText().clear();


                } else {
                    Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the live chat list: a FirebaseRecyclerAdapter over the "User" node plus a root
     * listener that scrolls to the newest message after each change.
     */
    private void getMessages() {
        // The keyboard's send action hides the keyboard and reuses btn_send's click handler, so
        // both paths share one validation and write.
        edt_msg.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEND) {
                InputMethodManager imm = (InputMethodManager)
                        Objects.requireNonNull(getSystemService(Activity.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                btn_send.performClick();
                return true;
            }
            return false;
        });
        DatabaseReference baseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        // No ordering is applied, so children come back in key order, which for push keys is
        // creation order.
        Query lastQuery = baseDatabaseReference.child("User");
        FirebaseRecyclerOptions<ChatModal> options =
                new FirebaseRecyclerOptions.Builder<ChatModal>()
                        .setQuery(lastQuery, snapshot -> {
                            String time = "";
                            if (snapshot.hasChild("time")) {
                                if (snapshot.child("time").getValue() != null) {
                                    time = snapshot.child("time").getValue().toString();
                                }
                            }
                            String commentDate = "";
                            if (snapshot.hasChild("commentDate")) {
                                if (snapshot.child("commentDate").getValue() != null) {
                                    commentDate = snapshot.child("commentDate").getValue().toString();
                                }
                            }
                            String commentImageURL = "";
                            if (snapshot.hasChild("commentImageURL")) {
                                if (snapshot.child("commentImageURL").getValue() != null) {
                                    commentImageURL = snapshot.child("commentImageURL").getValue().toString();
                                }
                            }
                            String commentByName = "";
                            if (snapshot.hasChild("commentByName")) {
                                if (snapshot.child("commentByName").getValue() != null) {
                                    commentByName = snapshot.child("commentByName").getValue().toString();
                                }
                            }
                            String comment = "";
                            if (snapshot.hasChild("comment")) {
                                if (snapshot.child("comment").getValue() != null) {
                                    comment = snapshot.child("comment").getValue().toString();
                                }
                            }
                            String type = "";
                            if (snapshot.hasChild("type")) {
                                if (snapshot.child("type").getValue() != null) {
                                    type = snapshot.child("type").getValue().toString();
                                }
                            }

                            return new ChatModal(time, commentDate, commentImageURL, commentByName, comment, type);
                        })
                        .build();

         // FirebaseUI creates and binds rows from the live query and updates them itself while it
         // is listening.
         adapter = new FirebaseRecyclerAdapter<ChatModal, ViewHolder>
                (options) {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_user_comment, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull ChatModal model) {
                Log.d("mytag1", "name comment - " + model.getCommentByName());
                holder.tv_title.setText(model.getComment());
                holder.tv_user_name.setText(model.getCommentByName());
                holder.tv_time.setText(model.getTime());
                    // Glide is tied to the application context, so loads are not cancelled with
                    // this activity; the user drawable covers both loading and failure.
                    Glide.with(ApplicationDMPlayer.applicationContext).load(model.getImage())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(0.25f)
                            .error(R.drawable.user)
                            .placeholder(R.drawable.user)
                            .into(holder.iv_image);
            }
        };
        // setHasFixedSize tells the RecyclerView that data changes do not alter its own size, so
        // updates skip a full relayout.
        rv_message_board.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_message_board.setLayoutManager(manager);
        rv_message_board.setAdapter(adapter);
        // Started here so messages appear at once; onResume starts it again and onStop stops it.
        adapter.startListening();
        // Attached to the database root, so any change anywhere under it, not only in "User",
        // triggers the scroll.
        databaseListener = baseDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The one-second delay gives the adapter time to insert the new row first; with 12
                // rows it scrolls to position 11.
                rv_message_board.postDelayed(() -> rv_message_board.scrollToPosition(adapter.getItemCount() - 1), 1000);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
// Failed to read value
                Log.w("mytag", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * Holds the four row views looked up once from row_user_comment and reused across binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
         TextView tv_title;
         CircleImageView iv_image;
         TextView tv_user_name, tv_time;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_time  = itemView.findViewById(R.id.tv_time);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the ExoPlayer, attaches it without controls, and prepares the stored link; it runs
     * only from getVideoApi's success path.
     */
    private void initializePlayer() {
        // The overlay is hidden up front and each error path below shows it again.
        rl_video_view.setVisibility(View.GONE);
        player = ExoPlayerFactory.newSimpleInstance(context);
        video_player.setPlayer(player);
        video_player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        video_player.setUseController(false);
        player.setPlayWhenReady(true);
        // seekTo(0) before prepare makes playback start from the beginning.
        player.seekTo(0);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();

        // The true flag lets ExoPlayer request and handle audio focus, pausing or ducking when
        // another app takes it.
        if (player.getAudioComponent() != null)
            player.getAudioComponent().setAudioAttributes(audioAttributes, true);

        // getVideoApi writes this pref just before calling here, so the value matches the fresh
        // record.
        embedded_video_link = Prefs.getPrefInstance().getValue(context, "embedded_video_link", "");
        try {
            // With an empty link nothing is prepared and the player stays idle with the overlay
            // hidden.
            if (!embedded_video_link.equals("")) {
                MediaSource mediaSource = buildMediaSource(Uri.parse(embedded_video_link), null);
                player.prepare(mediaSource, true, true);
            }
        } catch (Exception e) {
            rl_video_view.setVisibility(View.VISIBLE);
            try {
                // Snackbar.make throws when it cannot find a suitable parent view; the inner catch
                // keeps that from escaping.
                Snackbar.make(rootView, "This video can't be played right now. Please try again later.", Snackbar.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                rl_video_view.setVisibility(View.VISIBLE);
                // Source errors only show a notice; renderer and unexpected errors retry the same
                // media; any other type just reveals the overlay.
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

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }
        });
    }

    /**
     * Picks the ExoPlayer source class from the URI's inferred content type; overrideExtension,
     * when given, replaces the URI's own extension in that inference.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // Inference looks at the file extension, so a link ending in .m3u8 maps to TYPE_HLS and
        // .mpd to TYPE_DASH.
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                // The three adaptive branches wrap an HTTP factory in DefaultDataSourceFactory,
                // which also serves local and asset URIs; all send the app name as user agent.
                return new DashMediaSource.Factory(
                        new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                                context.getResources().getString(R.string.app_name))))).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                                context.getResources().getString(R.string.app_name))))).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(
                        new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                                context.getResources().getString(R.string.app_name)))))
                        .createMediaSource(uri);

            // Progressive files go through the extractor path; constant-bitrate seeking lets
            // formats without a seek index estimate positions from bitrate.
            case C.TYPE_OTHER:
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory()
                        .setConstantBitrateSeekingEnabled(true);
                return new ExtractorMediaSource.Factory(
                        new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                                context.getResources().getString(R.string.app_name))))
                        .setExtractorsFactory(defaultExtractorsFactory)
                        .createMediaSource(uri);
            default: {
                // Any type outside the four cases surfaces here and is caught by
                // initializePlayer's try block.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Nulling the field makes a second call, from the back button and then onDestroy, do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("playWhenReady", this.playWhenReady);
    }


    /**
     * On API levels above M the view resumes in onStart, because multi-window can show a started
     * but not resumed activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Util.SDK_INT > VERSION_CODES.M) {
            if (video_player != null)
                video_player.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();
        // On M and below, or when no player exists yet, resuming waits until onResume.
        if (Util.SDK_INT <= VERSION_CODES.M || player == null) {
            if (video_player != null)
                video_player.onResume();
        }
        // Restarts the Firebase adapter stopped in onStop; the null check covers an adapter not
        // yet built.
        if (adapter != null) {
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the adapter before super.onStop detaches its query listener while the screen is
        // hidden.
        if (adapter != null) {
            adapter.stopListening();
        }
        super.onStop();

    }

    /**
     * Releases the player, stops the slider timer and detaches the root database listener added in
     * getMessages.
     */
    @Override
    public void onDestroy() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        releasePlayer();
        if (progressTimer != null) progressTimer.cancel();
        // Removal works because it targets the same root reference the listener was added to.
        FirebaseDatabase.getInstance().getReference().removeEventListener(databaseListener);
        super.onDestroy();
    }


    /**
     * In landscape the player goes immersive: navigation and status bars hidden, reappearing
     * briefly on a swipe; in portrait only a stable layout is requested.
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // full screen mode
            video_player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            // normal mode
            video_player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }


    /**
     * Posts an upvote and repaints both icons and counts from the server's reply; the request
     * always sends "1" as video_like_status.
     */
    private void callLikeApi(String video_like_status) {

        if (Utils.getInstance().isConnectivity(context)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Replaces the shared static dialog; onPostExecute dismisses whichever dialog
                    // that field holds then.
                    mProgressDialog = new ProgressDialog(context);
                    mProgressDialog.setMessage("Loading");
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }


                @Override
                protected String doInBackground(Void... voids) {
                    String response = null;
                    JSONObject object = new JSONObject();
                    try {

                        String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                        // Runs on the background thread and writes the shared skip_status field.
                        skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
                        if (skip_status.equals("0")) {
                            object.put("user_id", skip_user_id);
                        } else {
                            object.put("user_id", user_id);
                        }
                        // Uses the static video_id, so the vote targets whichever id getVideoApi
                        // stored last.
                        object.put("embedded_video_id", video_id);
                        object.put("video_like_status", "1");
                        // Any exception leaves response null, which onPostExecute reports as
                        // "Response is null".
                        response = WebInterface.getInstance().doPostRequest("https://api.backend.example/api/video/like", object.toString());
                    } catch (Exception e) {

                    }
                    Utils.getInstance().d("Like Video REsponse : " + response);
                    return response;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Dismisses before parsing so the dialog closes on every path, including the
                    // null and error branches.
                    mProgressDialog.dismiss();
                    if (s == null) {
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        // Only status 1 updates the UI; any other status shows the server's
                        // message, and a missing key ends in the JSONException catch.
                        if (status == 1) {
                            String user_id = jsonObject.getString("user_id");
                            int embeded_video_id = jsonObject.getInt("embedded_video_id");
                            int like_status = jsonObject.getInt("like_status");
                            int unlike_status = jsonObject.getInt("unlike_status");
                            int like_count = jsonObject.getInt("like_count");
                            int unlike_count = jsonObject.getInt("unlike_count");
                            // Nonzero like_status paints the like icon red; the dislike icon is
                            // always reset, since one vote replaces the other.
                            if (like_status == 0) {
                                iv_like.setImageResource(R.drawable.video_like);
                            } else iv_like.setImageResource(R.drawable.like_red);

                            iv_dislike.setImageResource(R.drawable.video_dislike);

                            // Counts come from the server, so a reply with like_count 5 and
                            // unlike_count 2 shows 5 and 2 whatever was shown before.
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
     * Mirror of callLikeApi for a downvote: same endpoint and parsing, with "0" as
     * video_like_status and the icon roles swapped.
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
                protected String doInBackground(Void... voids) {
                    String response = null;
                    JSONObject object = new JSONObject();
                    try {

                        String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                        skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
                        if (skip_status.equals("0")) {
                            object.put("user_id", skip_user_id);
                        } else {
                            object.put("user_id", user_id);
                        }
                        object.put("embedded_video_id", video_id);
                        // The same like endpoint receives "0", which marks the request as a
                        // dislike.
                        object.put("video_like_status", "0");
                        response = WebInterface.getInstance().doPostRequest("https://api.backend.example/api/video/like", object.toString());
                    } catch (Exception e) {

                    }
                    Utils.getInstance().d("Like Video REsponse : " + response);
                    return response;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    mProgressDialog.dismiss();
                    if (s == null) {
                        Toast.makeText(context, "Response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        if (status == 1) {
                            String user_id = jsonObject.getString("user_id");
                            int embeded_video_id = jsonObject.getInt("embedded_video_id");
                            int like_status = jsonObject.getInt("like_status");
                            int unlike_status = jsonObject.getInt("unlike_status");
                            int like_count = jsonObject.getInt("like_count");
                            int unlike_count = jsonObject.getInt("unlike_count");
                            // Nonzero unlike_status paints the dislike icon red; the like icon is
                            // always reset to its plain form.
                            if (unlike_status == 0) {
                                iv_dislike.setImageResource(R.drawable.video_dislike);

                            } else iv_dislike.setImageResource(R.drawable.dislike_red);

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
     * Starts the sponsor slider's auto-advance, first cancelling any running timer so only one
     * drives the pager.
     */
    private void startImageSliderTimer() {

        // Cancel and replace happen under one lock, so concurrent calls cannot leave two timers
        // running.
        synchronized (progressTimerSync) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;

                } catch (Exception e) {
                }
            }
            progressTimer = new Timer();
            // Fixed-delay schedule: first tick immediately, then every 4000 ms on the Timer
            // thread; each tick posts the page change to the handler.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (sync) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {

                                // Advances one page and wraps: with 3 pages and item 2 showing,
                                // current becomes 3, equals the count, and the pager returns to 0.
                                int current = customViewPager.getCurrentItem() + 1;

                                if (current == adapterViewPager.getCount()) {

                                    customViewPager.setCurrentItem(0);

                                } else {
                                    customViewPager.setCurrentItem(current);
                                }

                            }
                        });
                    }
                }
            }, 0, 4000);
        }
    }

    /**
     * Fetches the video record for the current id, stores its id and link, starts the player,
     * loads the message board and shows the vote state.
     */
    private void getVideoApi() {
        if (CheckNetwork.isInternetAvailable(ApplicationDMPlayer.applicationContext)) {

            // Shown here but not dismissed on success; sliderData's result or a later dialog owner
            // closes it.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("loading"); // Setting Message
            mProgressDialog.show(); // Display Progress Dialog

            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // The same skip_status rule as the vote calls decides whether skip_user_id or user_id
            // is sent.
            skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
            if (skip_status.equals("0")) {
                skip_user_id = PrefsUtils.getFromPrefs(context, "skip_user_id", "");
                call = apiService.GetVideoApi(skip_user_id);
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
                                // Only the first record in data is used; an empty list makes
                                // get(0) throw inside this callback.
                                videoData = response.body().getData();
                                video_id = videoData.get(0).getEmbeddedVideoId();
                                // Stored in prefs so initializePlayer and later visits read the
                                // same id and link.
                                Prefs.getPrefInstance().setValue(context, "video_id", video_id);
                                embedded_video_link = videoData.get(0).getEmbeddedVideoLink();
                                Prefs.getPrefInstance().setValue(context, "embedded_video_link", embedded_video_link);
                                video_like_status = videoData.get(0).getLikeStatus();
                                // Connectivity is checked again because the response may arrive
                                // after the network dropped.
                                if (Utils.getInstance().isConnectivity(context)) {
                                    initializePlayer();
                                } else {
                                    Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                                }

                                // The adapter is built on the current static list; later reloads
                                // go through clear and add on this instance.
                                adapterUserComment = new AdapterUserComment(context, messageBoardData);
                                adapterUserComment.notifyDataSetChanged();
                                // Needs video_id from above, since the board request is keyed by
                                // it.
                                getMessageDataApi(page);

                                // Only the icon matching the stored status turns red; any other
                                // value leaves both plain.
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
                                // Non-1 status, unsuccessful HTTP codes and failures each just
                                // close the dialog without a message.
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
     * Static loader for one page of the backend message board keyed by video_id; it feeds
     * adapterUserComment and records the total page count.
     */
    private static void getMessageDataApi(int page) {
        if (CheckNetwork.isInternetAvailable(ApplicationDMPlayer.applicationContext)) {

            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // Reads the static video_id at call time, so it must be set before the call.
            Call<MessageBoard> call = apiService.GetMessageFromApi(page, video_id);
            call.enqueue(new Callback<MessageBoard>() {
                @Override
                public void onResponse(Call<MessageBoard> call, Response<MessageBoard> response) {
                    if (response.isSuccessful()) {
                        if (response != null) {
                            int status = response.body().getStatus();

                            try {
                                // The static list is replaced with this page's data; if body or
                                // data is null the exception is swallowed and the list stays
                                // empty.
                                messageBoardData = new ArrayList();
                                messageBoardData.addAll(response.body().getData());
                            } catch (Exception e) {

                            }

                            // Status 1 appends this page to the adapter; otherwise totalPage drops
                            // to 0 and the adapter is left as it was.
                            if (status == 1) {
                                adapterUserComment.add(response.body().getData());
                                totalPage = response.body().getLastPage();

                            } else {
                                totalPage = 0;
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<MessageBoard> call, Throwable t) {
                }
            });
        } else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a comment to the backend message board and, on success, clears the field and reloads
     * page 1.
     */
    private void sendMessage(String user_comment) {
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
                String msg_response = null;
                try {
                    // Runs on the background thread and follows the same skip_status rule for the
                    // user id.
                    String user_id = PrefsUtils.getFromPrefs(context, "user_id", "");
                    JSONObject jsonObject = new JSONObject();
                    skip_status = Prefs.getPrefInstance().getValue(context, "skip_status", "");
                    if (skip_status.equals("0")) {
                        jsonObject.put("user_id", skip_user_id);
                    } else {
                        jsonObject.put("user_id", user_id);
                    }
                    jsonObject.put("video_id", video_id);
                    jsonObject.put("user_comment", user_comment);
                    Utils.getInstance().d("mytag put is -------" + jsonObject.toString());
                    // A thrown exception is printed and leaves msg_response null, which
                    // onPostExecute shows as a toast.
                    msg_response = WebInterface.getInstance().doPostRequest("https://api.backend.example/api/messageboard/addcomment", jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msg_response;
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
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        if (status == 1) {
                            String user_id = jsonObject.getString("user_id");
                            String video_id = jsonObject.getString("video_id");
                            String user_comment = jsonObject.getString("user_comment");
                            // Success clears the input and restarts the board from page 1, so the
                            // new comment shows after the reload.
                            edt_msg.getText().clear();
                            page = 1;
                            messageBoardData = new ArrayList();
                            adapterUserComment.clear();
                            getMessageDataApi(page);

                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    /**
     * Fetches the sponsor slides, fills the pager adapter and starts the auto-advance timer.
     */
    private void sliderData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            @Override
            protected String doInBackground(Void... voids) {
                String response = null;
                try {
                    // Runs on the background thread; any exception is printed and leaves response
                    // null.
                    response = WebInterface.getInstance().doGet("http://api.backend.example/api/sponsorslider");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Utils.getInstance().d("mytag" + s);
                // Closes the shared dialog, which at this point is usually the one getVideoApi
                // opened.
                mProgressDialog.dismiss();
                if (s == null) {
                    Toast.makeText(context, "Response null", Toast.LENGTH_LONG).show();
                    Log.d("Slider Response is:", "null");
                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        // Only status 1 rebuilds imageArraylist1; otherwise the adapter below gets
                        // whatever list the field already held.
                        if(status==1){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            imageArraylist1 = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                // getString throws for a missing key, ending the loop in the
                                // JSONException catch before the adapter is set.
                                String sponsor_slide_name = jsonObject1.getString("sponsor_slide_name");
                                String sponsor_slider_image = jsonObject1.getString("sponsor_slider_image");
                                String sponsor_slider_link = jsonObject1.getString("sponsor_slider_link");
                                ImageSliderModel sliderImage = new ImageSliderModel(sponsor_slide_name, sponsor_slider_image, sponsor_slider_link);
                                imageArraylist1.add(sliderImage);
                                Log.d("mainActivity", "Size is:" + sponsor_slider_image);

                            }
                        }

                        // A new adapter replaces the old one each time, and startImageSliderTimer
                        // then restarts the timer against it.
                        adapterViewPager = new AdapterViewPager(imageArraylist1, context);
                        customViewPager.setAdapter(adapterViewPager);
                        startImageSliderTimer();
                        System.out.println(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }

    /**
     * Hides the soft keyboard when a touch lifts or moves outside the focused EditText, then
     * passes the event on as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();

        // hide the keyboard when a touch lands outside the focused text field
        if (v instanceof EditText && (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_MOVE)
                && !v.getClass().getName().startsWith("android.webkit.")) {

            // Maps the raw screen point into the field's parent coordinates: field at screen x 100
            // with left 20, touch at raw x 50 gives x = 50 + 20 - 100 = -30.
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            // In that example -30 is left of 20, so the touch is outside the field and the
            // keyboard is hidden.
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
        }
        // The event is always dispatched, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }
}
