/*
 * Writes the current session to a text file under Documents/Ping Toolkit on external storage.
 * Without both storage permissions, it only requests them with request code 1;
 * MainActivity.onRequestPermissionsResult clicks export again on a grant. The file holds
 * getSessionDetails followed by the ping log text. It is named after the session start time, so
 * exporting the same session twice writes to the same name.
 */
package api.app.pingtoolkit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileWriter;

class ExportSessionListener implements View.OnClickListener
{
    final MainActivity activity;
    
    ExportSessionListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final boolean writeGranted = ActivityCompat.checkSelfPermission(this.activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        final boolean readGranted = ActivityCompat.checkSelfPermission(this.activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // It returns right after asking. The actual write happens on the repeated click once
        // permission is granted.
        if (!readGranted || !writeGranted) {
            ActivityCompat.requestPermissions(this.activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
            return;
        }
        final String folderPath = Environment.getExternalStorageDirectory().getPath() + "/Documents/Ping Toolkit";
        final File folder = new File(folderPath);
        // An existing folder is used as is; otherwise mkdir creates the last path element. If
        // neither works, the export stops with a toast.
        if (!(folder.exists() || folder.mkdir())) {
            Toast.makeText(this.activity.getApplicationContext(), "Error: can't find or create folder.", Toast.LENGTH_LONG).show();
            return;
        }
        // The time part uses spaces instead of colons, unlike the header format in
        // getSessionDetails.
        final String fileName = "Ping Toolkit Session Log - " + DateFormat.format("dd-MM-yyyy hh mm a", this.activity.currentSessionStartTime);
        final File logFile = new File(folder.getAbsolutePath() + "/" + fileName + ".txt");
        // FileWriter replaces any existing file of the same name. Any exception during the write
        // is printed and shown as an error toast.
        try (final FileWriter fileWriter = new FileWriter(logFile.getAbsolutePath())) {
            fileWriter.write(this.activity.getSessionDetails() + this.activity.pingLogs.getText());
            fileWriter.close();
            Toast.makeText(this.activity.getApplicationContext(), "Session log is exported to /Documents/Ping Toolkit", Toast.LENGTH_LONG).show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), "Error: can't write the session log.", Toast.LENGTH_LONG).show();
        }
    }
}
