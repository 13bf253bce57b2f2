/*
 * Keeps the main screen's bottom sheet contents in step with its state. Expanding reveals the
 * chart and the history, reset, copy and export buttons with a fade-zoom and turns the arrow to
 * 180 degrees. Collapsing hides them with the reverse animation and turns the arrow back. All
 * views are reached through MainActivity fields, so the activity must have bound them before the
 * behavior reports a state. Any drag of the sheet closes the menu if it is showing.
 */
package api.app.pingtoolkit;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

	final MainActivity activity;
	BottomSheetStateCallback(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onStateChanged(View bottomSheet, int newState) {
		// Only the settled expanded and collapsed states act; dragging, settling and hidden states
		// leave the views as they are.
		if (newState == BottomSheetBehavior.STATE_EXPANDED) {

			// The visibility check turns a repeated expanded report into a no-op, so the
			// animations do not restart while already showing.
			if (activity.chartLayout.getVisibility() != View.VISIBLE) {

				activity.chartLayout.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoom));
				activity.chartLayout.setVisibility(View.VISIBLE);
				activity.bottomSheetArrow.animate().rotation(180.0F).setDuration(350L).setInterpolator(new DecelerateInterpolator()).start();
				activity.history.setVisibility(View.VISIBLE);
				activity.reset.setVisibility(View.VISIBLE);
				activity.copy.setVisibility(View.VISIBLE);
				activity.export.setVisibility(View.VISIBLE);

				activity.history.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoom));
				activity.reset.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoom));
				activity.copy.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoom));
				activity.export.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoom));
			}
		} else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
			// Same guard for collapse: if the chart is already gone, nothing is hidden or animated
			// again.
			if (activity.chartLayout.getVisibility() != View.GONE) {
				activity.chartLayout.setVisibility(View.GONE);
				activity.chartLayout.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoomout));
				
				activity.bottomSheetArrow.animate().rotation(0.0F).setDuration(350L).setInterpolator(new DecelerateInterpolator()).start();
				activity.history.setVisibility(View.GONE);
				activity.reset.setVisibility(View.GONE);
				activity.copy.setVisibility(View.GONE);
				activity.export.setVisibility(View.GONE);

				activity.history.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoomout));
				activity.reset.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoomout));
				activity.copy.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoomout));
				activity.export.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fadedzoomout));

			}
		}
	}

	/**
	 * Called repeatedly while the sheet moves; the visibility check means the menu's click handler
	 * runs only while the menu is shown.
	 */
	public void onSlide(View bottomSheet, float slideOffset) {
		if (activity.closemenu.getVisibility() == View.VISIBLE) {
			activity.closemenu.performClick();
		}
	}
}
