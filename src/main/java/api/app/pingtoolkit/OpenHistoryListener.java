/*
 * Click handler that opens the History screen as a new activity on top of the main one.
 */
package api.app.pingtoolkit;

import android.content.Intent;
import android.view.View;

class OpenHistoryListener implements View.OnClickListener {

	final MainActivity activity;
	OpenHistoryListener(final MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), History.class);
		activity.startActivity(intent);
	}
}
