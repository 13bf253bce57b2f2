/*
 * Binds each DnsServerItem to a row showing its name, its primary and secondary addresses, and
 * both ping results. Each ping is shown the same way: 999999 shows "timeout", 0 shows "-", and any
 * other value shows the number with "ms". The text colour is chosen from that same value. A new
 * row is inflated on every getView call.
 */
package api.app.pingtoolkit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class dnslistadapter extends ArrayAdapter<DnsServerItem> {

    private Activity context;
    private ArrayList<DnsServerItem> servers;

    dnslistadapter(Activity context, ArrayList<DnsServerItem> items)
    {
        super(context,R.layout.dnslistdesign,items);
        this.context=context;
        // Keeps the same list it passed to the base adapter, so getView reads the items the
        // adapter counts.
        this.servers=items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View r=context.getLayoutInflater().inflate(R.layout.dnslistdesign,null,true);
        TextView dnsnameedittxt=r.findViewById(R.id.dnsname);
        TextView dnspriipedittxt=r.findViewById(R.id.dnsprimaryip);
        TextView dnspripingedittxt=r.findViewById(R.id.dnsprimaryping);
        TextView dnssecipedittxt=r.findViewById(R.id.dnssecondaryip);
        TextView dnssecpingedittxt=r.findViewById(R.id.dnssecondaryping);


        dnsnameedittxt.setText(servers.get(position).getName());
        dnspriipedittxt.setText(servers.get(position).getIp());
        dnssecipedittxt.setText(servers.get(position).getsecIp());


        // 999999 is tested before 0, so neither special value reaches the "ms" branch.
        if(servers.get(position).getPing()==999999)dnspripingedittxt.setText("timeout");
        else if(servers.get(position).getPing()==0){dnspripingedittxt.setText("-");}
        else{dnspripingedittxt.setText(servers.get(position).getPing()+"ms");}
        if(servers.get(position).getsecPing()==999999)dnssecpingedittxt.setText("timeout");
        else if(servers.get(position).getsecPing()==0){dnssecpingedittxt.setText("-");}
        else{dnssecpingedittxt.setText(servers.get(position).getsecPing()+"ms");}

        // Both special values use lost2; otherwise a ping below 101 is good, 101 to 149 is
        // acceptable, and 150 or more is bad. For example, 120 is acceptable and 150 is bad.
        if(servers.get(position).getPing()==999999 ||servers.get(position).getPing()==0)
            dnspripingedittxt.setTextColor(context.getResources().getColor(R.color.lost2));
        else
        {
            if (servers.get(position).getPing() < 101)
                dnspripingedittxt.setTextColor(context.getResources().getColor(R.color.good));
            else if (servers.get(position).getPing() < 150)
                dnspripingedittxt.setTextColor(context.getResources().getColor(R.color.acceptable));
            else
                dnspripingedittxt.setTextColor(context.getResources().getColor(R.color.bad));
        }
        // The secondary ping uses the same thresholds as the primary.
        if(servers.get(position).getsecPing()==999999 ||servers.get(position).getsecPing()==0)
            dnssecpingedittxt.setTextColor(context.getResources().getColor(R.color.lost2));
        else
        {
            if (servers.get(position).getsecPing() < 101)
                dnssecpingedittxt.setTextColor(context.getResources().getColor(R.color.good));
            else if (servers.get(position).getsecPing() < 150)
                dnssecpingedittxt.setTextColor(context.getResources().getColor(R.color.acceptable));
            else
                dnssecpingedittxt.setTextColor(context.getResources().getColor(R.color.bad));
        }

        return r;
    }
}
