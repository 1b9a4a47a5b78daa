/*
 * Checks the DJ screen under Robolectric. The first test shows DjFragment directly and checks its
 * loaded song rows, like count and artist title. The second goes from the menu to the DJ list and
 * into one DJ, then rotates the device and checks that the songs, the link intent and the back
 * button still work.
 */
package com.brivetra;

import static com.brivetra.TestSupport.context;
import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.rows;
import static com.brivetra.TestSupport.text;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.activities.MainActivity;
import com.brivetra.fragment.DjFragment;
import com.brivetra.fragment.GuestDjs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DjTest {

    /** The backend stand-in's answer reaches DjFragment's list, with the asking device's like state. */
    @Test
    public void djSongsLoadFromTheBackend() {
        TestSupport.logIn("1");
        // Fixes the value under "androidId" in the "MyAndroidId" preferences, so the like state
        // that comes back is predictable.
        context().getSharedPreferences("MyAndroidId", 0).edit().putString("androidId", "1").commit();
        MainActivity main = TestSupport.openMain();
        DjFragment dj = TestSupport.show(main, new DjFragment(main, 7, "DJ Kora", "https://www.instagram.com/djkora", "tag", main.radioPlayer));
        RecyclerView songs = dj.getView().findViewById(R.id.djRecycler);
        // The songs load asynchronously, so the test waits for both rows before reading them.
        waitFor("the songs", () -> rows(songs) == 2);
        assertEquals("Warehouse Set", text(row(songs, 0), R.id.songTitle));
        assertEquals("58:10", text(row(songs, 0), R.id.songTime));
        assertEquals("Sunrise Mix", text(row(songs, 1), R.id.songTitle));
        // The second song expects a like count of zero.
        assertEquals("0", text(row(songs, 1), R.id.songLikes));
        assertEquals("DJ Kora", text(dj.getView(), R.id.artistTitle));
    }

    @Test
    public void djsThenADjsSongsThenInstagramAlsoAfterTheDeviceTurns() {
        TestSupport.logIn("2");
        TestSupport.openMain().findViewById(R.id.menuDjs).performClick();
        RecyclerView list = TestSupport.shown().getView().findViewById(R.id.listRecycler);
        waitFor("the DJs", () -> rows(list) == 2);
        assertEquals("Tomo", text(row(list, 1), R.id.middleText));

        row(list, 1).performClick();
        waitFor("the DJ", () -> TestSupport.shown() instanceof DjFragment);
        // Recreating the activity means the DJ fragment has to rebuild from its saved state; the
        // checks that follow confirm the songs and heading survive.
        MainActivity main = TestSupport.rotateMain();
        View dj = TestSupport.shown().getView();
        RecyclerView songs = dj.findViewById(R.id.djRecycler);
        waitFor("the songs", () -> rows(songs) == 1);
        assertEquals("Bassline Study", text(row(songs, 0), R.id.songTitle));
        assertEquals("Tomo", text(dj, R.id.menuListHeading));

        dj.findViewById(R.id.instaLink).performClick();
        // The link button should start a VIEW intent whose data is the DJ's link as stored in the
        // list row.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.instagram.com/tomo.beats", intent.getDataString());

        dj.findViewById(R.id.backButton1).performClick();
        // Back from the DJ must show the DJ list again.
        assertTrue(TestSupport.shown() instanceof GuestDjs);
    }
}
