package api.app.pingtoolkit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// List Adapter - Handler for server ListViews
public class listadapter extends ArrayAdapter<ServerItem> {

    private Activity context;
    private ArrayList<ServerItem> servers;
    private boolean showip;  // True: show server ip, false: hide server ip text view

    // Constructor initializes the Activity, servers and showip
    listadapter(Activity context, ArrayList<ServerItem> servers, boolean showip) {

        super(context, R.layout.listdesign, servers);  // superclass constructor

        this.context = context;
        this.servers = servers;
        this.showip = showip;

    }

    // getView method fills up the list view with data (name, ip and ping)
    // and handles the ping value text color (<=100ms = good, <150ms = acceptable, otherwise bad)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = context.getLayoutInflater();

        // A new row is inflated on every call, and convertView is not reused.
        View listViewItem = layoutInflater.inflate(R.layout.listdesign, null, true);

        TextView textViewName = listViewItem.findViewById(R.id.listservername);
        TextView textViewIp = listViewItem.findViewById(R.id.listserverip);
        TextView textViewPing = listViewItem.findViewById(R.id.listping);

        textViewName.setText(servers.get(position).getName());

        // GONE removes the ip view from the layout, so it takes no space.
        if (showip)
            textViewIp.setText(servers.get(position).getIp());
        else
            textViewIp.setVisibility(View.GONE);

        // 999999 and 0 are sentinels for timed out and not measured yet. Any other value gets an
        // "ms" suffix, e.g. 42 becomes "42ms".
        textViewPing.setText((servers.get(position).getPing() == 999999) ? "timeout" : (servers.get(position).getPing() == 0) ? "-" : servers.get(position).getPing() + "ms");  // Show 'timeout(-)' instead of '999999(0)ms'

        // The sentinels get the neutral lost2 color, so the thresholds below apply only to
        // measured values.
        if (!(servers.get(position).getPing() == 999999 || servers.get(position).getPing() == 0)) {

            // For example, 100 is good, 101 to 149 is acceptable, and 150 or more is bad.
            if (servers.get(position).getPing() < 101)  // Change pingtext's color according to ping value
                textViewPing.setTextColor(context.getResources().getColor(R.color.good));
            else if (servers.get(position).getPing() < 150)
                textViewPing.setTextColor(context.getResources().getColor(R.color.acceptable));
            else
                textViewPing.setTextColor(context.getResources().getColor(R.color.bad));
        } else {  // Timeout or no ping value yet
            textViewPing.setTextColor(context.getResources().getColor(R.color.lost2));
        }

        return listViewItem;

    }

}
