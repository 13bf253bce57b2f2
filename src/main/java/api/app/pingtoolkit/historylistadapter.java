package api.app.pingtoolkit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// List Adapter - Handler for history ListView
public class historylistadapter extends ArrayAdapter<HistoryItem> {

    private Activity context;
    private List<HistoryItem> history;

    // Constructor initializes the Activity and the history records
    historylistadapter(Activity context, List<HistoryItem> history) {

        // The list passed to super is the one getView reads, so the count and the rows come from
        // the same data.
        super(context, R.layout.historylistitem, history);  // superclass constructor

        this.context = context;
        this.history = history;

    }

    // getView method fills up the list view with the time, server and connection of each record
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = context.getLayoutInflater();
        // A new row is inflated on every call, and convertView is not reused.
        View listViewItem = layoutInflater.inflate(R.layout.historylistitem, null, true);

        TextView textViewTime = listViewItem.findViewById(R.id.historyListTime);
        TextView textViewDetails = listViewItem.findViewById(R.id.historyListDetails);

        // Rows follow the order of the list as given, e.g. as returned by getHistory.
        HistoryItem historyItem = history.get(position);

        textViewTime.setText(historyItem.getTime());
        // For example "Server: x | Connection: y". A null field shows as "null" through string
        // concatenation.
        textViewDetails.setText("Server: " + historyItem.getServer() + " | Connection: " + historyItem.getConnection());

        return listViewItem;

    }

}
