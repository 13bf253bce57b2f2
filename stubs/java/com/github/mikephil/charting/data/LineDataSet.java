// Small replacement for MPAndroidChart (not served by any registry): only the members that
// Ping Toolkit calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    final List<Entry> entries;
    final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }
}
