/*
 * A ViewPager subclass with the two constructors that creation from code and from XML with
 * attributes need; it adds no behaviour of its own.
 */
package com.brivetra.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The sponsor slider's pager. */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
