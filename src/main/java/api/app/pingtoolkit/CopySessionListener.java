/*
 * Copies the current session as plain text to the system clipboard and confirms with a short
 * toast.
 */
package api.app.pingtoolkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CopySessionListener implements View.OnClickListener {

	final MainActivity activity;
	CopySessionListener(final MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is the session summary from getSessionDetails followed by everything in the
		// on-screen ping log; the label only names the clip.
		ClipData clip = ClipData.newPlainText("Ping Toolkit Session", activity.getSessionDetails() + activity.pingLogs.getText());
		clipboard.setPrimaryClip(clip);
		Toast.makeText(activity.getApplicationContext(), "Session log is copied to clipboard", Toast.LENGTH_SHORT).show();
	}
}
