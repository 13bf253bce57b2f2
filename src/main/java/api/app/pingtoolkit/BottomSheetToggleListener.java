/*
 * Click handler that flips the main bottom sheet between expanded and collapsed.
 */
package api.app.pingtoolkit;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BottomSheetToggleListener implements View.OnClickListener {

	final MainActivity activity;
	BottomSheetToggleListener(final MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Any other state, such as dragging or settling, matches neither branch, so a tap during
		// the sheet's motion does nothing.
		if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
			activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}
}
