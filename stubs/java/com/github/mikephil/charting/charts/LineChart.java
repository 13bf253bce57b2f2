// Small replacement for MPAndroidChart (not served by any registry): only the members that
// Ping Toolkit calls.
// It draws the first data set as a line over the visible x range, scrolls and centres that
// range as called, and tells its listener which point a tap hit, or that it hit none.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener listener;
    private float lowestVisibleX, visibleRange = 10f;
    private ValueAnimator animator;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleRange = range;
        invalidate();
    }

    // The axis is not used: the chart has a single y scale
    public void centerViewToAnimated(float x, float y, Object axis, long duration) {
        moveViewToAnimated(x - visibleRange / 2f, y, axis, duration);
    }

    public void moveViewToAnimated(float x, float y, Object axis, long duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(lowestVisibleX, x).setDuration(duration);
        animator.addUpdateListener(a -> {
            lowestVisibleX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float toPixelX(float x) {
        return (x - lowestVisibleX) / visibleRange * getWidth();
    }

    private float toPixelY(float y, float max) {
        return getHeight() - y / max * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null) return;
        List<Entry> entries = data.getEntries(0);
        float max = 1f;
        for (Entry e : entries) max = Math.max(max, e.getY());
        for (int i = 1; i < entries.size(); i++) {
            Entry a = entries.get(i - 1), b = entries.get(i);
            if (b.getX() < lowestVisibleX || a.getX() > lowestVisibleX + visibleRange) continue;
            canvas.drawLine(toPixelX(a.getX()), toPixelY(a.getY(), max), toPixelX(b.getX()), toPixelY(b.getY(), max), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is handled, and every event is consumed. Unlike MPAndroidChart, which
        // drags and pinch-zooms by default, this stub has no such gestures.
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null || data == null) return true;
        Entry nearest = null;
        for (Entry e : data.getEntries(0)) {
            if (Math.abs(toPixelX(e.getX()) - event.getX()) <= 40f
                    && (nearest == null || Math.abs(toPixelX(e.getX()) - event.getX()) < Math.abs(toPixelX(nearest.getX()) - event.getX())))
                nearest = e;
        }
        if (nearest == null) listener.onNothingSelected();
        else listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY()));
        return true;
    }
}
