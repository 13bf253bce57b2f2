/*
 * Shows a grid of sixteen game tiles through gridadapter, each tile built from a label and a
 * drawable held at the same position in two parallel lists. Tapping a tile opens servers with that
 * tile's title and icon as extras. A separate button opens AddGameServersForm. Leaving through the
 * header arrow or the system back button plays a custom reverse transition.
 */
package api.app.pingtoolkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class games extends AppCompatActivity {

    GridView games;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called after super.onCreate, this replaces the default opening animation with the app's
        // enter/exit pair for this activity.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);  // Activity transition animation

        setContentView(R.layout.activity_games);

        // Relies on the theme supplying an action bar, since getSupportActionBar() returns null
        // when there is none.
        getSupportActionBar().setTitle("Ping Toolkit  〉 Games Servers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        games = findViewById(R.id.gamesgrid);
        button = findViewById(R.id.gamesAddServers);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddGameServersForm.class);
                startActivity(intent);
            }
        });

        // The capacity of 5 is only a starting hint; both lists grow to hold all sixteen entries.
        ArrayList<String> name = new ArrayList<>(5);
        ArrayList<Integer> icon = new ArrayList<>(5);

        // Each name must be followed by its own icon so the two lists stay in step; grid position
        // 2, for example, reads the third name and the third drawable.
        name.add("PUBG");
        icon.add(R.drawable.pubg);
        name.add("ROCKET LEAGUE");
        icon.add(R.drawable.rocketleague);
        name.add("LEAGUE OF LEGENDS");
        icon.add(R.drawable.lol);
        name.add("DOTA 2");
        icon.add(R.drawable.dota);
        name.add("VALORANT");
        icon.add(R.drawable.valorant);
        name.add("CS:GO");
        icon.add(R.drawable.csgo);
        name.add("RAINBOW SIX SIEGE");
        icon.add(R.drawable.r6s);
        name.add("HALO INFINITE");
        icon.add(R.drawable.halo_infinite);
        name.add("BATTLEFIELD");
        icon.add(R.drawable.bf);
        name.add("APEX LEGENDS");
        icon.add(R.drawable.apex_legends);
        name.add("OVERWATCH");
        icon.add(R.drawable.overwatch);
        name.add("ROGUE COMPANY");
        icon.add(R.drawable.roguecompany);
        name.add("FIFA UT");
        icon.add(R.drawable.fifa);
        name.add("WORLD OF WARCRAFT");
        icon.add(R.drawable.worldofwarcraft);
        name.add("FORTNITE");
        icon.add(R.drawable.fortnite);
        name.add("WORLD OF TANKS");
        icon.add(R.drawable.worldoftanks);

        // Both lists are handed to the adapter by reference, so the click handler below and the
        // grid read the same data.
        gridadapter gridadapter = new gridadapter(games.this, name, icon);  // Create array adapter including name,icon arrays

        games.setAdapter(gridadapter);

        games.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position comes from the adapter, whose size follows name, so it indexes both
                // lists; the icon travels as an Integer drawable resource id.
                Intent intent = new Intent(getApplicationContext(), servers.class)
                .putExtra("title", name.get(position))
                .putExtra("icon", icon.get(position));

                startActivity(intent);

            }
        });

    }

    // Handle back button in this activity and use activity transition animation instead of default animation
    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and the override after it swaps in the
        // reverse transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.activityback_enter, R.anim.activityback_exit);
    }

    // Handle the back button in the header icon
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the action bar the up press was handled.
        onBackPressed();
        return true;
    }


}
