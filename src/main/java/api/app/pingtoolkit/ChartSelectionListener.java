/*
 * Ties chart selection to the auto-follow flag. Tapping a point turns auto-follow off and centers
 * the view on that point over one second. Clearing the selection turns auto-follow back on and
 * scrolls to the last entry over two seconds.
 */
package api.app.pingtoolkit;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

class ChartSelectionListener implements OnChartValueSelectedListener
{
    final MainActivity activity;
    
    ChartSelectionListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onValueSelected(final Entry entry, final Highlight highlight) {
        this.activity.autoAnimateChart = false;
        this.activity.lineChart.clearAnimation();
        this.activity.lineChart.centerViewToAnimated(entry.getX(), 0.0f, null, 1000L);
    }
    
    @Override
    public void onNothingSelected() {
        this.activity.autoAnimateChart = true;
        // The target x is the entry count minus one. For example, with 12 entries the view moves
        // to x = 11.
        this.activity.lineChart.moveViewToAnimated(this.activity.Data.getEntryCount() - 1, 0.0f, null, 2000L);
    }
}
