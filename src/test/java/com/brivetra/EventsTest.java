/*
 * Follows the events flow under Robolectric: it opens the list from the menu, waits for two rows
 * and checks the second row's texts. It then opens that event's details and checks the map intent
 * and the back button.
 */
package com.brivetra;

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
import com.brivetra.fragment.Events2Fragment;
import com.brivetra.fragment.EventsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsThenDetailsThenMap() {
        TestSupport.logIn("1");
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.menuEvents).performClick();
        assertTrue(TestSupport.shown() instanceof EventsFragment);
        RecyclerView list = TestSupport.shown().getView().findViewById(R.id.listRecycler);
        waitFor("the events", () -> rows(list) == 2);
        View second = row(list, 1);
        assertEquals("Rooftop Sessions", text(second, R.id.location));
        assertEquals("4 Skyline Avenue, Uptown", text(second, R.id.place));
        // The row shows the date and the time separated by three spaces and "at".
        assertEquals("2027-02-03   at 19:30", text(second, R.id.dateTimeText));

        second.performClick();
        // No wait is needed here, because the details come from the tapped row through the
        // arguments and do not need a backend load.
        assertTrue(TestSupport.shown() instanceof Events2Fragment);
        View details = TestSupport.shown().getView();
        assertEquals("Rooftop Sessions", text(details, R.id.menuListHeading));
        assertEquals("4 Skyline Avenue, Uptown", text(details, R.id.eventAddress));
        assertEquals("2027-02-03", text(details, R.id.eventDate));
        assertEquals("19:30", text(details, R.id.eventTime));

        details.findViewById(R.id.mapButton).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI begins with the latitude and then the longitude, so the expected prefix
        // gives the event's latitude first.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:48.8566,2.3522"));

        details.findViewById(R.id.backButton1).performClick();
        // Back builds a new EventsFragment rather than popping the back stack.
        assertTrue(TestSupport.shown() instanceof EventsFragment);
    }
}
