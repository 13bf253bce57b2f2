package api.app.pingtoolkit;

import android.view.View;

class MainActivityClosure8 implements View.OnClickListener {

	final MainActivity activity;
	MainActivityClosure8(final MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.resetSession();
	}
}
