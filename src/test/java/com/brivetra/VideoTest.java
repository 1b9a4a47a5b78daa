/*
 * Robolectric tests that drive the video screen opened from the main menu's video button, checking
 * it against what the backend stores and against Android shadows. One test walks the screen's like
 * and dislike counters, comments, slides, share chooser and back button; another leaves with the
 * system back and checks that the player gives up audio focus and that its slider's timer thread
 * ends; a third checks paging of the comment board. Each test logs in through TestSupport before
 * opening MainActivity. The helpers read counters, bind board rows and track timer threads for
 * these steps.
 */
package com.brivetra;

import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.MainActivity;
import com.brivetra.fragment.MenuFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The video screen's board, its like count and its dislike count, as shown and as the backend holds them. */
    static int count(View view, int id) {
        // Parses the counter's text as an int, so a blank or non-numeric counter fails the test
        // with NumberFormatException.
        return Integer.parseInt(((TextView) view.findViewById(id)).getText().toString());
    }

    /**
     * The first entry of the data array the backend returns for this user; like_count,
     * dislike_count and like_status are read from it.
     */
    static JSONObject storedVideo(String userId) throws Exception {
        return new JSONObject(WebInterface.getInstance().doGet("http://api.backend.example/api/video?user_id=" + userId))
                .getJSONArray("data").getJSONObject(0);
    }

    /** Sends a comment through the screen and waits until the reloaded board shows it first. */
    static void comment(View view, String text) {
        RecyclerView board = view.findViewById(R.id.rv_message_board);
        ((EditText) view.findViewById(R.id.edt_msg)).setText(text);
        view.findViewById(R.id.btn_send).performClick();
        // Checks the text of the first row and not only the row count, since older comments
        // already make the count positive.
        waitFor("the comment", () -> board.getAdapter().getItemCount() > 0
                && text.equals(((TextView) row(board, 0).findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void countsLikeCommentsShareAndBack() throws Exception {
        TestSupport.logIn("1");
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.menuVideo).performClick();
        View view = TestSupport.shown().getView();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        RecyclerView board = view.findViewById(R.id.rv_message_board);
        // The board gets its adapter only once the video has loaded, so the counters are compared
        // after this.
        waitFor("the video", () -> board.getAdapter() != null);
        // Read once and kept: later expectations are offsets from it, e.g. a stored like_count of
        // 4 means the counter must reach 5 after the like.
        JSONObject before = storedVideo("1");
        assertEquals(before.getInt("like_count"), count(view, R.id.tv_like));
        assertEquals(before.getInt("dislike_count"), count(view, R.id.tv_dislike));

        view.findViewById(R.id.iv_like).performClick();
        waitFor("the like", () -> count(view, R.id.tv_like) == before.optInt("like_count") + 1);
        // The backend records the like for this user as like_status "1".
        assertEquals("1", storedVideo("1").getString("like_status"));
        view.findViewById(R.id.iv_dislike).performClick();
        waitFor("the dislike", () -> count(view, R.id.tv_dislike) == before.optInt("dislike_count") + 1);
        // After the dislike the like counter is back at its stored value, e.g. 4, then 5, then 4
        // again, so a dislike takes back the like.
        assertEquals(before.getInt("like_count"), count(view, R.id.tv_like));

        comment(view, "Watching from the test " + System.nanoTime());
        ((EditText) view.findViewById(R.id.edt_msg)).setText("  ");
        // Text of only spaces counts as empty: nothing is sent and a toast is shown.
        view.findViewById(R.id.btn_send).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());

        waitFor("the slides", () -> ((ViewPager) view.findViewById(R.id.customViewPager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) view.findViewById(R.id.customViewPager)).getAdapter().getCount());

        view.findViewById(R.id.rl_share).performClick();
        // Sharing starts a chooser that wraps the actual share intent, whose EXTRA_TEXT must hold
        // the media link.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the message so that a failure shows what was shared.
        assertTrue(text, text.contains("http://musicapp.example/media/studio-live.wav"));

        view.findViewById(R.id.btn_back).performClick();
        assertTrue(TestSupport.shown() instanceof MenuFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    /** The comment texts the board holds, in order. */
    static List<String> comments(RecyclerView board) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = board.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds each item into a fresh holder instead of reading laid-out children, so rows
            // that are off screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(board, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return texts;
    }

    /** Makes the board of video 1 hold more than two pages. */
    static void fillPages() throws Exception {
        // 25 comments from user 2 on video 1; with pages of 10 items the board then spans more
        // than two pages.
        for (int i = 0; i < 25; i++) {
            WebInterface.getInstance().doPostRequest("https://musicapp.example/api/messageboard/addcomment",
                    new JSONObject().put("user_id", "2").put("video_id", "1").put("user_comment", "Page filler " + i).toString());
        }
    }

    /** Scrolls a board of one page down to its end in small steps, as a fling does: only the next page comes. */
    static void flingLoadsOnlyTheNextPage(RecyclerView board) {
        // Without a measure and layout the board has no size and scrollBy moves nothing.
        board.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 480, 300);
        // 60 steps of 40 pixels, 2400 in all, far past the end of the first page.
        for (int i = 0; i < 60; i++) board.scrollBy(0, 40);
        waitFor("the next page", () -> board.getAdapter().getItemCount() > 10);
        // A further half second in which any extra page load would arrive before the counts are
        // checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor("any further page", () -> System.currentTimeMillis() > settled);
        List<String> shown = comments(board);
        // Exactly two pages of 10, with no text repeated, so the comment sent earlier does not
        // show twice.
        assertEquals(shown.toString(), 20, shown.size());
        assertEquals(shown.toString(), 20, new HashSet<>(shown).size());
    }

    static ShadowAudioManager audio() {
        return shadowOf((AudioManager) TestSupport.context().getSystemService(Context.AUDIO_SERVICE));
    }

    /** The timer threads now running. */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            if (thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        return timers;
    }

    /** Waits until a video screen plays and turns its slides; returns its slider's timer thread. */
    static Thread playingAndSliding(View view, Set<Thread> timersBefore) {
        waitFor("the slides", () -> ((ViewPager) view.findViewById(R.id.customViewPager)).getAdapter() != null);
        // The player counts as playing once it has asked the shadowed AudioManager for audio
        // focus.
        waitFor("the video", () -> audio().getLastAudioFocusRequest() != null);
        Set<Thread> started = timers();
        // Only threads started since the screen opened; exactly one must be new, the slider's.
        started.removeAll(timersBefore);
        assertEquals(1, started.size());
        return started.iterator().next();
    }

    /** Once a video screen is left, its player has let go of the audio focus and its slider has stopped. */
    static void assertStopped(Thread slider) throws InterruptedException {
        assertNotNull(audio().getLastAbandonedAudioFocusRequest());
        // Waits up to 2 seconds for the slider thread to end before checking that it has.
        slider.join(2000);
        assertFalse(slider.isAlive());
    }

    @Test
    public void leavingWithTheSystemBackStopsThePlayerAndTheSlider() throws Exception {
        TestSupport.logIn("1");
        // Taken before the screen opens, so timers left running by earlier tests are not counted.
        Set<Thread> before = timers();
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.menuVideo).performClick();
        Thread slider = playingAndSliding(TestSupport.shown().getView(), before);
        // The activity's back and not the screen's own back button.
        main.onBackPressed();
        assertTrue(TestSupport.shown() instanceof MenuFragment);
        assertStopped(slider);
    }

    @Test
    public void scrollingAfterASendAndReopeningShowEachCommentOnce() throws Exception {
        // Runs before the screen opens, so the first load already sees more than two pages.
        fillPages();
        TestSupport.logIn("2");
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.menuVideo).performClick();
        View view = TestSupport.shown().getView();
        RecyclerView board = view.findViewById(R.id.rv_message_board);
        waitFor("the first page", () -> board.getAdapter() != null && board.getAdapter().getItemCount() == 10);
        String text = "Sent before scrolling " + System.nanoTime();
        comment(view, text);
        // The send reloads the board; scrolling afterwards must still add only the next page.
        flingLoadsOnlyTheNextPage(board);

        view.findViewById(R.id.btn_back).performClick();
        TestSupport.shown().getView().findViewById(R.id.menuVideo).performClick();
        RecyclerView reopened = TestSupport.shown().getView().findViewById(R.id.rv_message_board);
        // The reopened board starts over with one page of 10 rows and the sent comment first.
        waitFor("the newest page", () -> TestSupport.rows(reopened) == 10 && text.equals(comments(reopened).get(0)));
    }
}
