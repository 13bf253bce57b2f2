// Small replacement for MPAndroidChart (not served by any registry): only the members that
// Ping Toolkit calls.
package com.github.mikephil.charting.highlight;

// The point that a tap selected
public class Highlight {
    private final float x, y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
