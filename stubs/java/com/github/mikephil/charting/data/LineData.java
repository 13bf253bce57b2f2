// Small replacement for MPAndroidChart (not served by any registry): only the members that
// Ping Toolkit calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> sets;

    public LineData(LineDataSet... sets) {
        this.sets = Arrays.asList(sets);
    }

    public void addEntry(Entry entry, int dataSetIndex) {
        // A bad index throws here; MPAndroidChart logs it and skips the entry.
        sets.get(dataSetIndex).entries.add(entry);
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : sets) count += set.entries.size();
        return count;
    }

    public List<Entry> getEntries(int dataSetIndex) {
        return sets.get(dataSetIndex).entries;
    }
}
