/*
 * Drives MyFirebaseMessagingService directly by calling onMessageReceived with data messages that
 * carry body and notiType. Tests check the notification posted through the shadow
 * NotificationManager and, for notiType "1", whether an open video board reloads. How the service
 * reacts depends on static fields of MainActivity, EmbededVideoActivity and LoginVideoActivity,
 * which the second test clears to act like a process where no screen has been created.
 */
package com.brivetra;

import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.Utility.WebInterface;
import com.brivetra.activities.EmbededVideoActivity;
import com.brivetra.activities.LoginVideoActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.activities.SplashScreenActivity;
import com.brivetra.fcm.MyFirebaseMessagingService;
import com.brivetra.fragment.videoFromFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Created and put through onCreate for each test, since JUnit builds a new instance per test.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private void receive(String body, String notiType) {
        // Only the two data entries matter to the service; the sender string just satisfies the
        // builder.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("body", body).addData("notiType", notiType).build());
    }

    /**
     * Notifications are read back through the shadow of the application's NotificationManager.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void dataMessagePostsANotificationThatOpensTheStart() {
        receive("New set online", "0");
        // The service posts under id 1, with the message body as the text.
        Notification notification = notifications().getNotification(1);
        assertEquals("New set online", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent opens SplashScreenActivity, the start of the app.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void chatPushWithNoMainScreenOnlyPostsTheNotification() {
        // As in a fresh process: no main screen and no video screen has been created.
        MainActivity.fm = null;
        // Clears the statics that screens from earlier tests may have set.
        EmbededVideoActivity.isfromEmbededVideoActivity = false;
        LoginVideoActivity.isfromLoginVideoActivity = false;
        receive("A new comment", "1");
        // Exactly one notification, and nothing to reload since no board is open.
        assertEquals(1, notifications().getAllNotifications().size());
        assertEquals("A new comment", notifications().getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notiTypeReloadsTheOpenVideoBoard() throws Exception {
        TestSupport.logIn("1");
        MainActivity main = TestSupport.openMain();
        videoFromFragment video = TestSupport.show(main, new videoFromFragment(main));
        RecyclerView board = video.getView().findViewById(R.id.rv_message_board);
        // The board must have at least one row loaded before the push arrives.
        waitFor("the board", () -> board.getAdapter() != null && board.getAdapter().getItemCount() > 0);
        String text = "Pushed comment " + System.nanoTime();
        // Posts a fresh comment straight to the backend as user 2 on video 1, so only a reload can
        // bring it onto the screen.
        WebInterface.getInstance().doPostRequest("https://musicapp.example/api/messageboard/addcomment",
                new JSONObject().put("user_id", "2").put("video_id", "1").put("user_comment", text).toString());

        receive("A new comment", "1");
        // Row 0 must show the posted text, which shows the push made the open board reload.
        waitFor("the reloaded board", () -> board.getAdapter().getItemCount() > 0
                && text.equals(((TextView) row(board, 0).findViewById(R.id.tv_title)).getText().toString()));
    }
}
