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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedVideoTest {

    private static String lastRow(RecyclerView chat, int id) {
        return ((TextView) row(chat, chat.getAdapter().getItemCount() - 1).findViewById(id)).getText().toString();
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
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());

        String text = "Live hello " + System.nanoTime();
        message.setText(text);
        view.findViewById(R.id.btn_send).performClick();
        waitFor("the message", () -> chat.getAdapter().getItemCount() > 0 && text.equals(lastRow(chat, R.id.tv_title)));
        assertEquals("Maya Lind", lastRow(chat, R.id.tv_user_name));
        assertEquals("", message.getText().toString());

        String sent = "Sent with the keyboard " + System.nanoTime();
        message.setText(sent);
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("the second message", () -> sent.equals(lastRow(chat, R.id.tv_title)));

        waitFor("the video", () -> !"0".equals(((TextView) view.findViewById(R.id.tv_like)).getText().toString()));
        view.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
