/*
 * Lists the saved ping sessions from the database and opens a session's log page when a row is
 * tapped. The list is read once in onCreate on the calling thread, so sessions saved later appear
 * only when the screen is opened again. The same list object backs both the adapter and the click
 * handler, so a tapped position maps to the record shown in that row.
 */
package api.app.pingtoolkit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class History extends AppCompatActivity {

    ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        setContentView(R.layout.activity_history);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 History");

        historyList=findViewById(R.id.historyList);

        // Records come back in the DAO's own order; the adapter shows them in that order, and a
        // tapped position indexes into this same list.
        List<HistoryItem> history=MyDataBase.get(this).daoAccess().getHistory();
        historyList.setAdapter(new historylistadapter(this,history));

        // Open the session log page of the tapped record
        historyList.setOnItemClickListener((adapterView, view, position, id) ->
                startActivity(new Intent(getApplicationContext(),SessionLogPage.class)
                        .putExtra("log",history.get(position).getSessionLog())
                        .putExtra("time",history.get(position).getTime())));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activityback_enter,R.anim.activityback_exit);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
