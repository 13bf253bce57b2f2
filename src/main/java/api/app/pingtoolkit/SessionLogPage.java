/*
 * Shows one saved session log and lets the user copy or export it. The launching Intent supplies
 * the log as HTML under "log" and its timestamp under "time". Copy puts the rendered plain text on
 * the clipboard. Export first checks the storage permissions and asks for them under request code
 * 1 if they are missing. Once they are held, it writes the text to a .txt file under
 * Documents/Ping Toolkit on external storage. When a grant arrives, onRequestPermissionsResult
 * clicks export again, so the checks repeat before anything is written.
 */
package api.app.pingtoolkit;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileWriter;

public class SessionLogPage extends AppCompatActivity {

    TextView logText;
    FloatingActionButton copy,export;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        setContentView(R.layout.activity_session_log_page);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 History  〉 Session");

        logText=findViewById(R.id.historyPageLogs);
        copy=findViewById(R.id.sessionLogPageCopy);
        export=findViewById(R.id.sessionLogPageExport);

        String logs=getIntent().getStringExtra("log");
        // Html.fromHtml renders the stored markup, so the text later read back from the view has
        // no tags.
        logText.setText(Html.fromHtml(logs));

        String date=getIntent().getStringExtra("time");
        // The timestamp becomes part of the file name, so slashes become dashes and colons become
        // spaces; for example "a/b c:d" gives "a-b c d".
        date=date.replace('/','-');
        date=date.replace(':',' ');
        // Copied into an effectively final local so the click listener can capture it.
        String finalDate = date;

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Ping Toolkit Session",logText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(),"Session log is copied to clipboard",Toast.LENGTH_SHORT).show();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean havePermission1 = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean havePermission2 = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Both permissions must be held; if either one is missing, both are requested and
                // this click ends without writing anything.
                if (!havePermission1 || !havePermission2) {
                    ActivityCompat.requestPermissions(SessionLogPage.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    String folderAdd = Environment.getExternalStorageDirectory().getPath() + "/Documents/Ping Toolkit";
                    File folder = new File(folderAdd);
                    boolean success = true;
                    // An existing folder counts as success; otherwise the result of mkdir decides
                    // whether the write goes ahead.
                    if (!folder.exists()) {
                        success = folder.mkdir();
                    }
                    if (success) {
                        String filename = "Ping Toolkit Session Log - " + finalDate + "";
                        // The same timestamp always gives the same path, and FileWriter then
                        // overwrites the earlier export.
                        File file = new File(folder.getAbsolutePath() + "/" + filename + ".txt");
                        try (FileWriter fileWriter = new FileWriter(file.getAbsolutePath())) {
                            fileWriter.write(logText.getText().toString());
                            fileWriter.close();
                            Toast.makeText(getApplicationContext(),"Session log is exported to /Documents/Ping Toolkit",Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: can't write the session log.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Error: can't find or create folder.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse transition after finishing, to match the enter animation set in
        // onCreate.
        overridePendingTransition(R.anim.activityback_enter,R.anim.activityback_exit);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so it gets the same exit animation as
        // the back key.
        onBackPressed();
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, which is the write permission because it comes
            // first in the request array; on a grant, export runs again from the start.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                export.performClick();
            } else {
                Toast.makeText(this, "Writing Files Permission is Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
