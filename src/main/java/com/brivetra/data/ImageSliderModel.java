package com.brivetra.data;

/** A sponsor slide: its name, image and the link a tap opens. */
public class ImageSliderModel {
    private final String image, link;

    public ImageSliderModel(String name, String image, String link) {
        this.image = image;
        this.link = link;
    }

    public String getImage() { return image; }
    public String getLink() { return link; }
}
