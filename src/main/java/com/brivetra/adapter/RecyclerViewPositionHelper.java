/*
 * Wraps a RecyclerView to report its last visible item positions, for example to notice when the
 * end of a list scrolls into view. The layout manager is fetched on each call and cast to
 * LinearLayoutManager, so any other type, or none, fails at query time.
 */
package com.brivetra.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Visible positions of a RecyclerView, read from its LinearLayoutManager. */
public class RecyclerViewPositionHelper {
    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        // A null view is rejected when the helper is created, not later on its first query.
        if (recyclerView == null) throw new NullPointerException("Recycler View is null");
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int findLastVisibleItemPosition() {
        // LinearLayoutManager returns RecyclerView.NO_POSITION (-1) when no child is laid out.
        return layoutManager().findLastVisibleItemPosition();
    }

    public int findLastCompletelyVisibleItemPosition() {
        return layoutManager().findLastCompletelyVisibleItemPosition();
    }

    private LinearLayoutManager layoutManager() {
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }
}
