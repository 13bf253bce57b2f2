package api.app.pingtoolkit;

import android.content.Intent;
import android.view.View;

class MainActivityClosure7 implements View.OnClickListener {

	final MainActivity activity;
	MainActivityClosure7(final MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), History.class);
		activity.startActivity(intent);
	}
}
