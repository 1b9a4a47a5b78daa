/*
 * Exercises LoginVideoActivity, the video screen reached from login, for a guest, a logged-in
 * user, and a viewer who arrives from the login button with nothing stored. Like counts and like
 * status are compared with the video as the backend stores it, read through VideoTest helpers, so
 * the tests hold whatever counts the server starts with. Each comment ends with a nanoTime suffix
 * so repeated runs post distinct text. The second test records the running timer threads before
 * opening the screen, so it can single out the slider thread the screen starts and check that it
 * ends after back and destroy.
 */
package com.brivetra;

import static com.brivetra.TestSupport.context;
import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.Utility.PrefsUtils;
import com.brivetra.activities.LoginActivity;
import com.brivetra.activities.LoginVideoActivity;
import com.brivetra.phonemidea.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginVideoTest {

    @Test
    public void guestSeesCountsLikesAndComments() throws Exception {
        // Guest state is skip_status "0" plus an id under skip_user_id; the like is stored under
        // that id, which is why storedVideo is queried with "guest-42".
        Prefs.getPrefInstance().setValue(context(), "skip_status", "0");
        PrefsUtils.saveToPrefs(context(), "skip_user_id", "guest-42");
        LoginVideoActivity screen = Robolectric.buildActivity(LoginVideoActivity.class).setup().get();
        View view = screen.getWindow().getDecorView();
        RecyclerView board = view.findViewById(R.id.rv_message_board);
        // The adapter is set only once the video's data has arrived, so its presence marks the
        // load.
        waitFor("the video", () -> board.getAdapter() != null);
        JSONObject before = VideoTest.storedVideo("guest-42");
        // The count shown on screen must match the stored count before the click; the wait below
        // then expects exactly one more.
        assertEquals(before.getInt("like_count"), VideoTest.count(view, R.id.tv_like));

        view.findViewById(R.id.iv_like).performClick();
        waitFor("the like", () -> VideoTest.count(view, R.id.tv_like) == before.optInt("like_count") + 1);
        // The like is recorded for this guest id with like_status "1".
        assertEquals("1", VideoTest.storedVideo("guest-42").getString("like_status"));

        VideoTest.comment(view, "A guest says hi " + System.nanoTime());
        // The comment just posted is expected in row 0, shown under the name "Guest".
        assertEquals("Guest", ((TextView) row(board, 0).findViewById(R.id.tv_user_name)).getText().toString());

        view.findViewById(R.id.btn_back).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFlingLoadsOnlyTheNextPageAndBackStopsThePlayerAndTheSlider() throws Exception {
        VideoTest.fillPages();
        TestSupport.logIn("2");
        Set<Thread> before = VideoTest.timers();
        ActivityController<LoginVideoActivity> screen = Robolectric.buildActivity(LoginVideoActivity.class).setup();
        View view = screen.get().getWindow().getDecorView();
        RecyclerView board = view.findViewById(R.id.rv_message_board);
        // The first page holds 10 rows; flingLoadsOnlyTheNextPage then checks that one fling
        // fetches exactly one more page.
        waitFor("the first page", () -> TestSupport.rows(board) == 10);
        VideoTest.flingLoadsOnlyTheNextPage(board);

        Thread slider = VideoTest.playingAndSliding(view, before);
        // Back is pressed first and the lifecycle is then run to destroy, so both the back handler
        // and the teardown run before the player and slider are checked.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        VideoTest.assertStopped(slider);
    }

    @Test
    public void viewerFromTheLoginScreenLikesAndComments() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_video).performClick();
        // Building from the intent that the login screen started keeps whatever extras it set,
        // just as a real launch would.
        LoginVideoActivity screen = Robolectric.buildActivity(LoginVideoActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        View view = screen.getWindow().getDecorView();
        RecyclerView board = view.findViewById(R.id.rv_message_board);
        waitFor("the video", () -> board.getAdapter() != null);
        // An empty id, because this viewer has neither a user id nor a guest id stored.
        JSONObject before = VideoTest.storedVideo("");

        view.findViewById(R.id.iv_like).performClick();
        waitFor("the like", () -> VideoTest.count(view, R.id.tv_like) == before.optInt("like_count") + 1);
        assertEquals(before.getInt("like_count") + 1, VideoTest.storedVideo("").getInt("like_count"));

        VideoTest.comment(view, "A viewer says hi " + System.nanoTime());
    }
}
