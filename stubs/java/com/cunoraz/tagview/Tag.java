// Stand-in for the TagView library (com.cunoraz.tagview), written for this project.
package com.cunoraz.tagview;

import android.graphics.Color;

/**
 * One chip of a TagView: its text, colours and corner radius (px). isDeletable is kept for callers;
 * chips here have no delete mark.
 */
public class Tag {

    public String text;
    public int tagTextColor = Color.BLACK;
    public int layoutColor = Color.LTGRAY;
    public float radius;
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }
}
