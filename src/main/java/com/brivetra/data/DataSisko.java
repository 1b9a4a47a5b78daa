/*
 * Immutable music-category record: a numeric id, a display title and an image URL, all fixed at
 * construction.
 */
package com.brivetra.data;

/** A music category. */
public class DataSisko {
    private final int id;
    private final String title, image;

    public DataSisko(int id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
}
