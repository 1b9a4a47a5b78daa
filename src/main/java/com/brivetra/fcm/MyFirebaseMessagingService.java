/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a chat refresh plus a system
 * notification. For a data payload whose notiType is present and not "0", onMessageReceived tells
 * one screen to reload its chat. It picks that screen by static flags checked in order: the
 * embedded video screen first, then the login video screen, and otherwise the video fragment, but
 * only if it is the fragment currently shown in the main container. Every non-empty data payload,
 * and separately any notification payload, then goes to showNotification, which posts a
 * high-priority notification that opens the splash screen when tapped.
 */
package com.brivetra.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brivetra.R;
import com.brivetra.activities.EmbededVideoActivity;
import com.brivetra.activities.LoginVideoActivity;
import com.brivetra.activities.MainActivity;
import com.brivetra.activities.SplashScreenActivity;
import com.brivetra.fragment.videoFromFragment;
import com.brivetra.phonemidea.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "mytag";
String notiType;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The data map carries the notiType and body keys; an empty map skips both the chat
        // refresh and the data-driven notification.
        if (remoteMessage.getData().size() > 0) {

            Utils.getInstance().d("data" + remoteMessage.getData());

            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG,
                        "\ndata - " + remoteMessage.getData() +
                                "\nnotitype- " + remoteMessage.getData().get("notiType") +
                                "\nbody - " + remoteMessage.getData().get("body"));
                String notiType = remoteMessage.getData().get("notiType");
                Log.d(TAG, "notitype is----" + notiType);
                String message = remoteMessage.getData().get("body");
                Log.d(TAG, "message is----" + message);

                // A missing notiType or "0" skips the chat refresh but still shows the
                // notification below; for example, "3" refreshes a chat and "0" does not.
                if (notiType != null && !notiType.equals("0")) {

                    // Only the first true flag is acted on, so if both screen flags were set, only
                    // the embedded video screen refreshes.
                    if (EmbededVideoActivity.isfromEmbededVideoActivity) {
                        Log.d(TAG, "boolean1 is----" +notiType);
                        Log.d(TAG, "in if is----" + EmbededVideoActivity.isfromEmbededVideoActivity);
                        EmbededVideoActivity.updateChat();

                    } else if (LoginVideoActivity.isfromLoginVideoActivity) {
                        Log.d(TAG, "boolean2 is----" + LoginVideoActivity.isfromLoginVideoActivity);
                        Log.d(TAG, "in if else is----" + notiType);
                        LoginVideoActivity.updateChat();

                    }
                    else {
                        Log.d(TAG, "boolean3 is----" + videoFromFragment.isfromvideoFromFragment);
                        Log.d(TAG, "else is----" + notiType);
                        // Refreshes only when a main screen exists and the fragment currently in
                        // R.id.container is a videoFromFragment.
                        if (MainActivity.fm != null && MainActivity.fm.findFragmentById(R.id.container) instanceof videoFromFragment) {
                            videoFromFragment.updateChat();
                        }
                    }

                }
                // message is null when the data map has no body key, and the notification is still
                // posted with that text.
                showNotification(message);

            }
        }
        // This check is independent of the data branch, so a push carrying both payloads reaches
        // showNotification twice; both calls use id 1, so the second replaces the first.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());

        }

    }


    /**
     * On Android 8.0+ a notification needs a channel, so one is created on every call, using the
     * app name as both its id and its visible name. Re-creating an existing channel id leaves its
     * importance unchanged.
     */
    private void showNotification(String message) {
        NotificationCompat.Builder mBuilder;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String notificationChannel_name = getResources().getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    notificationChannel_name,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setShowBadge(true);

            mBuilder = new NotificationCompat.Builder(this);
            // This id must match the channel created below, otherwise Android 8.0+ does not show
            // the notification.
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            mBuilder.setNumber(10);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        else {
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        }

        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a splash screen already on top of the task
        // instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent,
                0);
        mBuilder.setSmallIcon(R.drawable.barkologo);
        mBuilder.setContentTitle("Kestrel Radio");
        mBuilder.setContentText(message);

        // BigTextStyle shows the full body when the notification is expanded, while setContentText
        // shows only one collapsed line.
        NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(message);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.big1logo));
        mBuilder.setStyle(style);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }

        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new push replace the previous notification rather than add
        // another one.
        mNotificationManager.notify(1, mBuilder.build());

    }
}
