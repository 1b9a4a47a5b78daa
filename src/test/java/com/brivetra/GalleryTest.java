/*
 * Walks through the gallery under Robolectric: it opens the album list, goes into the first album,
 * and checks that the slider and the thumbnail grid each hold three images. It then opens the
 * full-screen dialog from the second thumbnail, steps right and left, closes the dialog, and goes
 * back to the album list.
 */
package com.brivetra;

import static com.brivetra.TestSupport.row;
import static com.brivetra.TestSupport.rows;
import static com.brivetra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetra.activities.MainActivity;
import com.brivetra.fragment.ImageFragment;
import com.brivetra.fragment.ImageGalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Lays the list out first so the layout manager knows its positions; with one image per
     * screen, as the asserts expect, the last visible position is the image being shown.
     */
    private static int shownImage(RecyclerView gallery) {
        TestSupport.layout(gallery);
        return ((LinearLayoutManager) gallery.getLayoutManager()).findLastVisibleItemPosition();
    }

    @Test
    public void albumsThenImagesThenTheFullScreenGallery() {
        TestSupport.logIn("1");
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.menuGallery).performClick();
        RecyclerView albums = TestSupport.shown().getView().findViewById(R.id.listRecycler);
        waitFor("the albums", () -> rows(albums) == 2);
        assertEquals("Summer Festival", ((TextView) row(albums, 0).findViewById(R.id.name)).getText().toString());

        row(albums, 0).performClick();
        assertTrue(TestSupport.shown() instanceof ImageFragment);
        View album = TestSupport.shown().getView();
        RecyclerView thumbnails = album.findViewById(R.id.listRecycler);
        waitFor("the images", () -> rows(thumbnails) == 3);
        // The slider and the grid share one list, so their counts match.
        assertEquals(3, ((ViewPager) album.findViewById(R.id.imageSlider)).getAdapter().getCount());
        // The heading is the album name that the list row passed on as ImageFragment's name.
        assertEquals("Summer Festival", ((TextView) album.findViewById(R.id.menuListHeading)).getText().toString());

        row(thumbnails, 1).findViewById(R.id.listImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView gallery = dialog.findViewById(R.id.rv_image_gallery);
        assertEquals(3, rows(gallery));
        // Tapping the second thumbnail opens the dialog at index 1.
        assertEquals(1, shownImage(gallery));
        dialog.findViewById(R.id.iv_right).performClick();
        // The right arrow moves forward one image, from 1 to 2, and the left arrow moves back to
        // 1.
        assertEquals(2, shownImage(gallery));
        dialog.findViewById(R.id.iv_left).performClick();
        assertEquals(1, shownImage(gallery));
        dialog.findViewById(R.id.close).performClick();
        // Close dismisses the dialog.
        assertFalse(dialog.isShowing());

        album.findViewById(R.id.backButton1).performClick();
        // ImageFragment's back target is a new album list.
        assertTrue(TestSupport.shown() instanceof ImageGalleryFragment);
    }
}
