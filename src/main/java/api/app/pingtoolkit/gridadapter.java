/*
 * Binds each entry of two parallel lists, a title and a drawable resource id, to one griddesign
 * tile for the games grid. ArrayAdapter counts items from the name list alone, so icon must hold
 * at least as many entries.
 */
package api.app.pingtoolkit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// Grid Adapter Class - Handler for games GridView
public class gridadapter extends ArrayAdapter<String> {

    private Activity context;
    private ArrayList<String> name;
    private ArrayList<Integer> icon;

    // Constructor initializes the Activity, name and icon
    gridadapter(Activity context, ArrayList<String> name, ArrayList<Integer> icon) {

        // Passing name here makes getCount follow that list's size.
        super(context, R.layout.griddesign, name);  // superclass constructor

        this.context = context;
        this.name = name;
        this.icon = icon;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = context.getLayoutInflater();

        // A fresh tile is inflated on every call and convertView is never reused; with a null
        // root, attachToRoot has no effect.
        View listViewItem = layoutInflater.inflate(R.layout.griddesign, null, true);

        TextView textViewName = listViewItem.findViewById(R.id.gridtitle);
        ImageView icon = listViewItem.findViewById(R.id.gridicon);

        textViewName.setText(name.get(position));
        // this.icon is needed because the local ImageView named icon shadows the field.
        icon.setImageResource(this.icon.get(position));

        return listViewItem;

    }

}
