/*
 * Checks the live video screen under Robolectric. One test leaves through Back, tears the activity
 * down, and then checks that the player and slider thread have stopped and that the Firebase
 * listener count is back where it started. The other sends chat messages through the button and
 * the keyboard and checks the sender's name, the empty-text toast and the back button.
 */
package com.brivetra;

import static com.brivetra.TestSupport.context;
import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.activities.EmbededVideoActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.phonemidea.Prefs;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedVideoTest {

    /**
     * Reads one view's text in the last adapter row, so the chat needs at least one message first.
     */
    private static String lastRow(RecyclerView chat, int id) {
        return ((TextView) row(chat, chat.getAdapter().getItemCount() - 1).findViewById(id)).getText().toString();
    }

    /**
     * Reads the private "registrations" list of FirebaseDatabase through reflection and returns
     * its size; renaming that field breaks this helper.
     */
    private static int databaseListeners() throws Exception {
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
    }

    @Test
    public void backStopsThePlayerTheSliderAndTheChatListeners() throws Exception {
        TestSupport.logIn("1");
        // Takes a snapshot of the threads before the screen starts, so the slider thread can be
        // told apart from threads that already existed.
        Set<Thread> before = VideoTest.timers();
        int listeners = databaseListeners();
        ActivityController<EmbededVideoActivity> screen = Robolectric.buildActivity(EmbededVideoActivity.class).setup();
        Thread slider = VideoTest.playingAndSliding(screen.get().getWindow().getDecorView(), before);
        screen.get().onBackPressed();
        // Runs the rest of the lifecycle, so cleanup that happens on pause, stop or destroy is
        // covered as well.
        screen.pause().stop().destroy();
        VideoTest.assertStopped(slider);
        // An equal count means the screen removed every database listener it added.
        assertEquals(listeners, databaseListeners());
    }

    @Test
    public void chatMessagesAppearWithTheSendersName() {
        TestSupport.logIn("1");
        Prefs.getPrefInstance().setValue(context(), "name", "Maya Lind");
        EmbededVideoActivity screen = Robolectric.buildActivity(EmbededVideoActivity.class).setup().get();
        View view = screen.getWindow().getDecorView();
        RecyclerView chat = view.findViewById(R.id.rv_message_board);
        EditText message = view.findViewById(R.id.edt_msg);

        message.setText("");
        view.findViewById(R.id.btn_send).performClick();
        // An empty message is not sent; only this toast appears.
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the wait cannot match a message left in the chat
        // earlier.
        String text = "Live hello " + System.nanoTime();
        message.setText(text);
        view.findViewById(R.id.btn_send).performClick();
        waitFor("the message", () -> chat.getAdapter().getItemCount() > 0 && text.equals(lastRow(chat, R.id.tv_title)));
        assertEquals("Maya Lind", lastRow(chat, R.id.tv_user_name));
        // A successful send clears the input field.
        assertEquals("", message.getText().toString());

        String sent = "Sent with the keyboard " + System.nanoTime();
        message.setText(sent);
        // The keyboard's send action must post a message just as the button does.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the second message", () -> sent.equals(lastRow(chat, R.id.tv_title)));

        // Waits until the like count is no longer "0", which shows the video's data has loaded,
        // before pressing back.
        waitFor("the video", () -> !"0".equals(((TextView) view.findViewById(R.id.tv_like)).getText().toString()));
        view.findViewById(R.id.btn_back).performClick();
        // The back button leaves by starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
