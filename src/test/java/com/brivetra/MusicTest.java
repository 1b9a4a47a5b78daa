/*
 * Walks the music screens of MainActivity: the category list, a category's songs, playback through
 * the MediaController singleton, the mini player and full player, back navigation, and rotation.
 * Lists fill asynchronously from the backend, so every step waits for a row count (3 categories, 2
 * songs in the first one) before reading rows. Media info for a URL is registered with
 * ShadowMediaPlayer before that URL is played, so the shadow player knows the song's duration.
 */
package com.brivetra;

import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.rows;
import static com.brivetra.TestSupport.text;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.activities.MainActivity;
import com.brivetra.fragment.MusicCategories;
import com.brivetra.fragment.MusicCategoryInner;
import com.brivetra.manager.MediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * These must equal the song URLs the backend returns, because both the registered media info
     * and the playing-song check are keyed by URL.
     */
    private static final String NIGHT_DRIVE = "http://songs.example/media/night-drive.wav";
    private static final String PAPER_SUNS = "http://songs.example/media/paper-suns.wav";

    @Test
    public void categoriesThenSongsThenPlay() {
        TestSupport.logIn("1");
        MainActivity main = TestSupport.openMain();
        // Puts the fragment straight into the container instead of going through the menu, passing
        // the activity's radioPlayer.
        MusicCategories categories = TestSupport.show(main, new MusicCategories(main, main.radioPlayer));
        RecyclerView list = categories.getView().findViewById(R.id.listRecycler);
        waitFor("the categories", () -> rows(list) == 3);
        assertEquals("Pop", text(row(list, 0), R.id.title));

        row(list, 0).performClick();
        // Tapping a category replaces the container fragment; shown() idles the looper so that
        // transaction is applied.
        waitFor("the category", () -> TestSupport.shown() instanceof MusicCategoryInner);
        RecyclerView songs = TestSupport.shown().getView().findViewById(R.id.categoryRecycler);
        waitFor("the songs", () -> rows(songs) == 2);
        View first = row(songs, 0);
        assertEquals("Night Drive", text(first, R.id.songTitle));
        assertEquals("The Harbors", text(first, R.id.songArtist));
        assertEquals("3:42", text(first, R.id.songTime));
        assertEquals("2", text(first, R.id.songLikes));

        // Registers a 60000 ms duration and a 0 ms preparation delay for the second song, so the
        // shadow player prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PAPER_SUNS), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(songs, 1).performClick();
        // Called only for its looper idle, so the main-thread work queued by the tap runs before
        // the checks.
        TestSupport.shown();
        assertEquals(PAPER_SUNS, MediaController.getInstance().getPlayingSongDetail().getS_url());
        assertTrue(MediaController.getInstance().isPlaying());
        // Only the playing row shows the nowPlaying marker; the other row keeps it GONE.
        assertEquals(View.VISIBLE, row(songs, 1).findViewById(R.id.nowPlaying).getVisibility());
        assertEquals(View.GONE, row(songs, 0).findViewById(R.id.nowPlaying).getVisibility());
        // The bottom bar shows the title and the artist joined by " - ".
        assertEquals("Paper Suns - Ivy Cole",
                ((TextView) main.findViewById(R.id.bottomSongTitle)).getText().toString());

        // playerButton1 in the song list opens the full player layout that belongs to the
        // activity.
        TestSupport.shown().getView().findViewById(R.id.playerButton1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.playLayout).getVisibility());
        assertEquals("Paper Suns", ((TextView) main.findViewById(R.id.playTitle)).getText().toString());

        // backButton1 returns to the category list without finishing the activity.
        TestSupport.shown().getView().findViewById(R.id.backButton1).performClick();
        assertTrue(TestSupport.shown() instanceof MusicCategories);
        assertFalse(main.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsTheCategoryAndItsWayBack() {
        TestSupport.logIn("1");
        // Goes through the menu rather than show(), so the fragment is added the way the app adds
        // it, which is what rotation has to restore.
        TestSupport.openMain().findViewById(R.id.menuMusic).performClick();
        RecyclerView list = TestSupport.shown().getView().findViewById(R.id.listRecycler);
        waitFor("the categories", () -> rows(list) == 3);
        row(list, 0).performClick();
        waitFor("the category", () -> TestSupport.shown() instanceof MusicCategoryInner);

        // recreate saves state, destroys the activity and builds it again; the inner fragment and
        // its heading must survive this.
        MainActivity turned = TestSupport.rotateMain();
        View inner = TestSupport.shown().getView();
        RecyclerView songs = inner.findViewById(R.id.categoryRecycler);
        waitFor("the songs", () -> rows(songs) == 2);
        assertEquals("Pop", text(inner, R.id.menuListHeading));
        // After rotation, back must still lead to the categories, whose heading reads "Music".
        turned.onBackPressed();
        RecyclerView categories = TestSupport.shown().getView().findViewById(R.id.listRecycler);
        waitFor("the categories", () -> rows(categories) == 3);
        assertEquals("Music", text(TestSupport.shown().getView(), R.id.menuListHeading));
    }

    @Test
    public void aListLoadedWhileASongPlaysMarksIt() {
        TestSupport.logIn("2");
        MainActivity main = TestSupport.openMain();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NIGHT_DRIVE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Playback starts before the list exists, using a Song built with the same URL as the
        // first row.
        MediaController.getInstance().playSong(new com.brivetra.data.Song(101, "", "Night Drive", "The Harbors",
                NIGHT_DRIVE, "3:42", 0, 0, 0, 0, 0, 0, 0));
        MusicCategoryInner inner = TestSupport.show(main, new MusicCategoryInner(main, 1, "Pop", "tag", main.radioPlayer));
        RecyclerView songs = inner.getView().findViewById(R.id.categoryRecycler);
        waitFor("the songs", () -> rows(songs) == 2);
        // The list marks the controller's current song as it loads, so row 0 is marked and row 1
        // is not.
        assertEquals(View.VISIBLE, row(songs, 0).findViewById(R.id.nowPlaying).getVisibility());
        assertEquals(View.GONE, row(songs, 1).findViewById(R.id.nowPlaying).getVisibility());
    }
}
