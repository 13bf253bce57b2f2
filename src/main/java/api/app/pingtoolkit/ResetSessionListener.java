/*
 * Click handler that hands the session reset entirely to MainActivity.resetSession.
 */
package api.app.pingtoolkit;

import android.view.View;

class ResetSessionListener implements View.OnClickListener {

	final MainActivity activity;
	ResetSessionListener(final MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.resetSession();
	}
}
