/*
 * Shows the servers for one title passed in by intent and keeps pinging them so the list can be
 * ranked by round-trip time. onCreate reads the "title" extra and fills either the DNS list, which
 * has a primary and a secondary address per entry, or one of the per-title lists. It then attaches
 * an adapter and builds a Runnable for that mode. The Runnable ticks on the main-thread Handler
 * every 750 ms: it sometimes re-sorts the list, queues one ping on a single-thread executor, and
 * refreshes the best-server label and progress bar before reposting itself. onResume starts that
 * loop, onPause stops it, and onDestroy shuts the executor down, while ping() runs the system ping
 * command and parses the time from its output.
 */
package api.app.pingtoolkit;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps state for two modes side by side: dnsservers with dnslistadapter when dnslayout is true,
 * and servers with listadapter otherwise. Only the pair for the chosen mode is created in
 * onCreate.
 */
public class servers extends AppCompatActivity {

    TextView title,bestserver;
    ImageView icon;
    ListView serverlist;
    Button sort,copyprimary,copysecondary;
    CheckBox autosort;
    ProgressBar progressBar;
    /**
     * Bound to the main looper in onCreate; every tick of runnable is posted here, so the view
     * updates inside run() happen on the UI thread.
     */
    Handler handler;
    /**
     * Built once in onCreate for the chosen mode and reposts itself after each tick; onResume and
     * onPause start and stop it through handler.
     */
    Runnable runnable;
    /**
     * dnslayout is set only when the title is exactly "DNS Servers". sortflag mirrors the autosort
     * checkbox and starts true, so timed sorting is on until the box is unchecked.
     */
    boolean dnslayout = false,sortflag=true;
    ArrayList<ServerItem> servers ;
    ArrayList<DnsServerItem> dnsservers ;
    listadapter listadapter;
    dnslistadapter dnslistadapter;
    LinearLayout copymenu;
    /**
     * A single worker thread, so queued pings run strictly one after another and never overlap; it
     * is shut down in onDestroy.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the reverse transition played in onBackPressed.
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        setContentView(R.layout.activity_servers);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 Servers List");

        AdView adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Keeps the display on so a screen timeout does not pause the activity, which would stop
        // the ping loop through onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        icon = findViewById(R.id.serversicon);
        title = findViewById(R.id.serverstitle);
        bestserver = findViewById(R.id.bestserver);
        progressBar = findViewById(R.id.serversProgress);
        autosort = findViewById(R.id.serversautosort);
        sort = findViewById(R.id.serversort);
        serverlist = findViewById(R.id.serverslist);

        copymenu = findViewById(R.id.dnscopymenu);
        copyprimary = findViewById(R.id.copyprimarydns);
        copysecondary = findViewById(R.id.copysecondarydns);


        // The copy menu starts hidden. In DNS mode an item tap shows it, and the next touch on the
        // list, a copy, or the back key hides it again.
        copymenu.setVisibility(View.INVISIBLE);

        icon.startAnimation(AnimationUtils.loadAnimation(this,R.anim.blink));

        // The title extra both labels the screen and selects the mode and server list below, so it
        // has to match one of the exact strings compared here.
        String Title = getIntent().getStringExtra("title");
        title.setText(Title);
        // Falls back to the DNS drawable when the caller passes no icon.
        icon.setImageResource(getIntent().getIntExtra("icon",R.drawable.dns));


        if(Title.equals("DNS Servers")){
            dnslayout=true;
        }
        // Sort stays disabled and the spinner visible until run() first finds the label no longer
        // reading "Analysing".
        sort.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        handler = new Handler(Looper.getMainLooper());


        if (dnslayout){

            // DNS() must fill the list before the Runnable is built, because the Runnable's field
            // initializers divide by the list's size and copy it.
            dnsservers = new ArrayList<>(1);
            DNS();
            dnslistadapter = new dnslistadapter(this,dnsservers);
            serverlist.setAdapter(dnslistadapter);


            runnable = new Runnable() {
                // Holds the last rounded ping; each task on the executor thread overwrites it.
                @SuppressLint("SetTextI18n")
                long value;
                // Index into pingorder of the next server to ping. It is advanced on the executor
                // thread and read by run() on the UI thread, hence volatile. Each task reads i
                // when it runs, not when it is queued, so successive tasks walk the list in order.
                volatile int i=0;
                // refreshtimer counts milliseconds since the last timed sort, in steps of
                // listrefreshrate. progressIncrement uses integer division: the 6 DNS entries give
                // 100/6 = 16 per tick, so the bar fills after 7 ticks.
                int listrefreshrate=750,refreshtimer=0,progressIncrement=100/dnsservers.size();
                // Stays true until the first sort, which waits for i to wrap back to 0 after a
                // full pass, so every row has been pinged before the list is ranked.
                boolean firstsort=true;
                // the servers in their first order, pinged in turn while the shown list is sorted
                ArrayList<DnsServerItem> pingorder = new ArrayList<>(dnsservers);

                @SuppressLint("UseCompatLoadingForDrawables")
                public void run() {

                    if(sortflag ){
                        // Sorts once 15000 ms have built up, which at 750 ms per tick is every 20
                        // ticks. Before the first sort, it also sorts when a full pass has wrapped
                        // i back to 0. refreshtimer!=0 keeps the very first tick, where i is also
                        // 0, from sorting before anything has been pinged.
                        if(refreshtimer>=15000 || (firstsort && i==0 && refreshtimer!=0)) {

                            serverlist.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin_out));
                            // Sorts ascending by primary ping, so the lowest time comes first;
                            // pings stay between 0 and 999999, so the subtraction cannot overflow
                            // an int. A 0 from a failed ping sorts ahead of every real time, which
                            // is why the label code below checks for 0.
                            dnslistadapter.sort(new Comparator<DnsServerItem>() {
                                public int compare(DnsServerItem obj1, DnsServerItem obj2) {
                                    return obj1.getPing() - obj2.getPing();
                                }
                            });
                            refreshtimer=0;
                            // Writing the top row's name replaces the "Analysing" text, and that
                            // change is what later lets run() enable the sort button and hide the
                            // spinner.
                            bestserver.setText(dnslistadapter.getItem(0).getName());
                            firstsort=false;
                        }
                    }

                    // Queues one ping task per tick. With ping's 2 s deadline a task can outlast
                    // the 750 ms tick, and later tasks then wait in the executor's queue.
                    executorService.execute(()->{

                        // Both addresses of an entry are pinged in the same task, but only the
                        // primary time drives sorting and the label. pingorder holds the same item
                        // objects as the adapter's list, so setPing shows up in the row on the
                        // next notifyDataSetChanged.
                        value = Math.round(ping(pingorder.get(i).getIp()));
                        pingorder.get(i).setPing((int) value);

                        value = Math.round(ping(pingorder.get(i).getsecIp()));
                        pingorder.get(i).setsecPing((int) value);

                        // Wraps with the list size: after the sixth of 6 entries the index returns
                        // to 0, which is the state the first sort waits for.
                        i = (i+1) % dnsservers.size();

                    });


                    // Colors the label from the top row. 999999, returned when ping exits with
                    // status 1, shows "NONE", and 0 shows "Can't Connect". Otherwise, under 101 ms
                    // is good, 101 to 149 acceptable and 150 or more bad, so 120 ms takes the
                    // acceptable color.
                    if(!bestserver.getText().equals("Analysing")) {
                        sort.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (dnslistadapter.getItem(0).getPing() == 999999) {
                            bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.lost2));
                            bestserver.setText("NONE");
                        } else if (dnslistadapter.getItem(0).getPing() == 0) {
                            bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.lost2));
                            bestserver.setText("Can't Connect");
                        } else {
                            if (dnslistadapter.getItem(0).getPing()<101)
                                bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.good));
                            else if(dnslistadapter.getItem(0).getPing()<150)
                                bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.acceptable));
                            else
                                bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.bad));

                            bestserver.setText(dnslistadapter.getItem(0).getName());
                        }


                    }

                    // Redraws the rows with the pings the executor has written since the last
                    // tick.
                    dnslistadapter.notifyDataSetChanged();

                    // The animated setProgress overload exists only from API 24 (N), so older
                    // devices use the plain one; ProgressBar clamps values past its maximum, so
                    // the bar simply stays full.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                        progressBar.setProgress(progressBar.getProgress()+progressIncrement,true);
                    else
                        progressBar.setProgress(progressBar.getProgress()+progressIncrement);

                    refreshtimer+=listrefreshrate;

                    // Reposting keeps the loop alive; removeCallbacks in onPause drops this
                    // pending post, so ticks stop until onResume posts again.
                    handler.postDelayed(runnable,listrefreshrate);
                }
            };

            // Manual sorting uses the same ascending order and works whether or not autosort is
            // checked. It does not reset refreshtimer, so the next timed sort keeps its schedule.
            sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serverlist.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin_out));
                    dnslistadapter.sort(new Comparator<DnsServerItem>() {
                        public int compare(DnsServerItem obj1, DnsServerItem obj2) {
                            return obj1.getPing() - obj2.getPing();
                        }
                    });
                    bestserver.setText(dnslistadapter.getItem(0).getName());
                }
            });


            // Every touch on the list first hides an open copy menu. On ACTION_DOWN it also moves
            // the menu to the finger, so the item click that follows shows the menu there.
            serverlist.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(copymenu.getVisibility()==View.VISIBLE){
                        copymenu.setVisibility(View.INVISIBLE);
                    }
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:

                            // If the pivot is left at its default center, X centers the menu on
                            // the finger, and Y subtracts half the height twice, which puts the
                            // menu's bottom edge at the touch. For example, a 200 px menu touched
                            // at y 800 gets Y = 800 - 100 - 100 = 600.
                            copymenu.setX(event.getRawX() - copymenu.getPivotX());
                            copymenu.setY((event.getRawY() - copymenu.getPivotY())-(copymenu.getHeight()/2));

                            break;
                    }

                    // Returning false leaves the event unconsumed, so the ListView still detects
                    // the item click.
                    return false;
                }
            });

            // Each tap shows the menu and rebinds both copy buttons to the tapped position, so the
            // buttons copy the entry tapped last.
            serverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    copymenu.setVisibility(View.VISIBLE);
                    copymenu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_enter));

                    final ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    copyprimary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The clip label names the entry, while the clip text is the address
                            // alone; the menu closes after copying.
                            ClipData clipData = ClipData.newPlainText(dnsservers.get(position).getName()+" Primary dns ip: ",dnsservers.get(position).getIp());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(servers.this,dnsservers.get(position).getName()+" Primary DNS copied",Toast.LENGTH_SHORT).show();
                            copymenu.setVisibility(View.INVISIBLE);

                        }
                    });

                    copysecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same as the primary copy, but with the secondary address.
                            ClipData clipData = ClipData.newPlainText(dnsservers.get(position).getName()+" Secondary dns ip: ",dnsservers.get(position).getsecIp());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(servers.this,dnsservers.get(position).getName()+" Secondary DNS copied",Toast.LENGTH_SHORT).show();
                            copymenu.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            });
        }
        else{
            // Picks one filler method by exact title string. The order entries are added in is
            // also the order they are pinged in.
            servers = new ArrayList<>(1);
            if(Title.equals("PUBG"))
                pubg();
            else if(Title.equals("ROCKET LEAGUE"))
                rocketleague();
            else if(Title.equals("LEAGUE OF LEGENDS"))
                leagueoflegends();
            else if(Title.equals("DOTA 2"))
                dota();
            else if(Title.equals("CS:GO"))
                csgo();
            else if(Title.equals("OVERWATCH"))
                overwatch();
            else if(Title.equals("WORLD OF TANKS"))
                worldoftanks();
            else if(Title.equals("FORTNITE"))
                fortnite();
            else if(Title.equals("WORLD OF WARCRAFT"))
                worldofwarcraft();
            else if(Title.equals("FIFA UT"))
                fifa();
            else if(Title.equals("RAINBOW SIX SIEGE"))
                r6s();
            else if(Title.equals("ROGUE COMPANY"))
                roguecompany();
            else if(Title.equals("VALORANT"))
                valorant();
            else if(Title.equals("HALO INFINITE"))
                halo();
            else if(Title.equals("BATTLEFIELD"))
                battlefield();
            else if(Title.equals("APEX LEGENDS"))
                apexLegends();


            listadapter = new listadapter(this,servers,false);
            serverlist.setAdapter(listadapter);

            runnable = new Runnable() {
                // Holds the last rounded ping; each task on the executor thread overwrites it.
                @SuppressLint("SetTextI18n")
                long value;

                // Works as in DNS mode, but each entry has one address, so each task pings once.
                volatile int i=0;
                // For example, a 15-entry list gives 100/15 = 6 per tick, and a 46-entry list only
                // 2.
                int listrefreshrate=750,refreshtimer=0,progressIncrement=100/servers.size();
                boolean firstsort=true;
                // the servers in their first order, pinged in turn while the shown list is sorted
                ArrayList<ServerItem> pingorder = new ArrayList<>(servers);

                @SuppressLint("UseCompatLoadingForDrawables")
                public void run() {

                    if(sortflag){
                        // && binds tighter than ||, so the 15000 ms branch applies only after the
                        // first sort. Before that, only i wrapping back to 0 can trigger a sort,
                        // which takes at least as many ticks as there are entries: 46 ticks, about
                        // 34.5 s, for the longest list.
                        if(refreshtimer>=15000 && !firstsort  ||  (firstsort && i==0 && refreshtimer!=0)) {

                            serverlist.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin_out));
                            listadapter.sort(new Comparator<ServerItem>() {
                                public int compare(ServerItem obj1, ServerItem obj2) {
                                    return obj1.getPing() - obj2.getPing();
                                }
                            });

                            refreshtimer=0;
                            bestserver.setText(listadapter.getItem(0).getName());
                            firstsort=false;
                        }
                    }

                    // value is a field that the next task overwrites, so the UI lambda captures
                    // the local copy in result instead.
                    executorService.execute(()->{
                        value = Math.round(ping(pingorder.get(i).getIp()));
                        long result = value;
                        // The icon is a view, so it is changed on the UI thread. Any result other
                        // than 0 or -1, including 999999, keeps it blinking, while 0 clears the
                        // animation. The null check avoids restarting a blink that is already
                        // running.
                        runOnUiThread(() -> {
                            if(result!=0 && result!=-1){

                                if(icon.getAnimation()==null)
                                icon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink));

                            }
                            else {
                                icon.clearAnimation();

                            }
                        });
                        // The row picks up this ping on the next tick's notifyDataSetChanged.
                        pingorder.get(i).setPing((int) value);
                        i = (i+1) % servers.size();

                    });


                    // Applies the same label rules and thresholds as DNS mode.
                    if(!bestserver.getText().equals("Analysing")) {
                        sort.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (listadapter.getItem(0).getPing() == 999999) {
                            bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.lost2));
                            bestserver.setText("NONE");
                        } else if (listadapter.getItem(0).getPing() == 0) {
                            bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.lost2));
                            bestserver.setText("Can't Connect");
                        } else {
                            if (listadapter.getItem(0).getPing()<101)
                                bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.good));
                            else if(listadapter.getItem(0).getPing()<150)
                                bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.acceptable));
                            else
                                bestserver.setTextColor(getApplicationContext().getResources().getColor(R.color.bad));

                            bestserver.setText(listadapter.getItem(0).getName());
                        }


                    }

                    listadapter.notifyDataSetChanged();

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                        progressBar.setProgress(progressBar.getProgress()+progressIncrement,true);
                    else
                        progressBar.setProgress(progressBar.getProgress()+progressIncrement);


                    refreshtimer+=listrefreshrate;
                    handler.postDelayed(runnable,listrefreshrate);
                }
            };

            // Works like the DNS sort button, with the same ascending order and no reset of
            // refreshtimer.
            sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serverlist.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin_out));
                    listadapter.sort(new Comparator<ServerItem>() {
                        public int compare(ServerItem obj1, ServerItem obj2) {
                            return obj1.getPing() - obj2.getPing();
                        }
                    });
                    bestserver.setText(listadapter.getItem(0).getName());
                }
            });


            // Reads the row through the adapter by position, so the row passed on is the one
            // tapped in its current sorted order. The extras hand pingmonitor the server name,
            // address and last ping, along with the title and icon.
            serverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    startActivity(new Intent(getApplicationContext(),pingmonitor.class)
                            .putExtra("logo",getIntent().getIntExtra("icon",R.drawable.dns))
                            .putExtra("title",title.getText())
                            .putExtra("server",listadapter.getItem(position).getName())
                            .putExtra("ip",listadapter.getItem(position).getIp())
                            .putExtra("ping",listadapter.getItem(position).getPing())
                    );
                }
            });
        }

        // Unchecking stops only the timed sort in run(); pinging, label colors and the manual sort
        // button keep working.
        autosort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sortflag=b;
            }
        });
        // Below API 23 (M), the sort button's text is replaced with an arrow glyph and given
        // bottom padding.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            sort.setText("⇅");
            sort.setPadding(0,0,0,10);
        }
    }
    @Override
    public void onBackPressed() {
        if(copymenu.getVisibility() == View.VISIBLE){
            copymenu.setVisibility(View.INVISIBLE);
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activityback_enter, R.anim.activityback_exit);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executorService.shutdownNow();
    }

    /**
     * Runs one ping and returns the round-trip time in ms parsed from its output. It returns
     * 999999.0 when the command exits with status 1, and 0 on any exception, including a parse
     * failure. Callers round the result with Math.round.
     */
    Double ping(String ip) {

        String part;
        StringBuilder output = new StringBuilder();
        StringBuilder value;
        Process process = null;
        try {
            // -c 1 sends a single packet, -s 16 uses a 16-byte payload, and -w 2 ends the command
            // after 2 s at most. The address may also be a host name, which ping resolves itself.
            process = Runtime.getRuntime().exec("/system/bin/ping -w 2 -s 16 -c 1 " + ip);    //Ping Command Build
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The exit value is read only after waitFor returns; status 1 returns right away
            // without reading the output.
            process.waitFor();
            if (process.exitValue() == 1 )
                return 999999.0;

            String line;
            while((line = reader.readLine()) != null) {
                output.append(line);
                output.append("\n");
            }
            reader.close();
            part = "time=";
            // Takes the text between "time=" and "ms". For example, "time=23.4 ms" yields "23.4 ",
            // which parseDouble reads as 23.4 because it ignores surrounding whitespace, and the
            // caller rounds that to 23.
            value = new StringBuilder(output.substring(output.indexOf(part)+5, output.indexOf("ms")));

        } catch (Exception e) {
            return (double) 0; // Can't Connect
        } finally {
            // Runs on every path, including the early status-1 return and the exception return.
            if (process != null) process.destroy();
        }
        return Double.parseDouble(value.toString());
    }
    /**
     * Each entry carries a primary and a secondary address. The 6 entries give a progress step of
     * 16, and the first sort comes after at least 6 ticks.
     */
    void DNS(){
        dnsservers.add(new DnsServerItem("Google","8.8.8.8","8.8.4.4"));
        dnsservers.add(new DnsServerItem("Cloudflare","1.1.1.1","1.0.0.1"));
        dnsservers.add(new DnsServerItem("OpenDNS","208.67.222.222","208.67.220.220"));
        dnsservers.add(new DnsServerItem("Quad9","9.9.9.9","149.112.112.112"));
        dnsservers.add(new DnsServerItem("Comodo DNS","8.26.56.26","8.20.247.20"));
        dnsservers.add(new DnsServerItem("Verisign",  "64.6.64.6", "64.6.65.6"));



    }
    /**
     * Selected by its title string in onCreate. Its 15 entries give a progress step of 6, and the
     * first sort comes after at least 15 ticks.
     */
    void pubg(){
        servers.add(new ServerItem("EU - Ireland","52.16.0.2"));
        servers.add(new ServerItem("EU - Frankfurt","52.28.63.252"));
        servers.add(new ServerItem("EU - London","52.56.34.0"));

        servers.add(new ServerItem("US EAST - North Virginia","52.1.255.254"));
        servers.add(new ServerItem("US EAST - Ohio","52.14.64.0"));

        servers.add(new ServerItem("US WEST - North California","52.8.191.254"));
        servers.add(new ServerItem("US WEST - Oregon","52.36.0.2"));
        servers.add(new ServerItem("US WEST - Central","52.60.50.0"));

        servers.add(new ServerItem("SOUTH AMERICA - Sao Paulo","52.67.255.254"));
        servers.add(new ServerItem("US EAST - North Virginia","52.1.255.254"));

        servers.add(new ServerItem("ASIA PACIFIC - Tokyo","52.192.63.252"));
        servers.add(new ServerItem("ASIA PACIFIC - Seoul","52.78.63.252"));
        servers.add(new ServerItem("ASIA PACIFIC - Singapore","52.76.0.2"));
        servers.add(new ServerItem("ASIA PACIFIC - Sydney","52.62.63.252"));
        servers.add(new ServerItem("ASIA PACIFIC - Mumbai","52.66.66.2"));



    }

    /**
     * 10 entries, so the progress step is 10 and the bar fills in 10 ticks.
     */
    void rocketleague(){
        servers.add(new ServerItem("Europe","3.125.40.110"));
        servers.add(new ServerItem("Middle East","15.185.229.122"));
        servers.add(new ServerItem("US East","34.68.214.206"));
        servers.add(new ServerItem("US West","35.236.95.71"));
        servers.add(new ServerItem("South Africa","185.179.201.75"));
        servers.add(new ServerItem("South America","35.199.97.36"));
        servers.add(new ServerItem("Oceania","54.206.26.123"));
        servers.add(new ServerItem("Asia east","34.84.105.145"));
        servers.add(new ServerItem("Asia east SE Mainland","128.1.225.110"));
        servers.add(new ServerItem("Asia east SE Maritime","34.87.47.159"));

    }

    /**
     * 7 entries, so the progress step is 100/7 = 14.
     */
    void leagueoflegends(){
        servers.add(new ServerItem("EUNE","162.249.75.148"));
        servers.add(new ServerItem("EUW","95.172.65.3"));
        servers.add(new ServerItem("Brazil","104.160.152.3"));
        servers.add(new ServerItem("Latin America North","104.160.136.3"));
        servers.add(new ServerItem("NA","104.160.131.29"));
        servers.add(new ServerItem("Oceania","104.160.157.4"));
        servers.add(new ServerItem("Russia","162.249.73.2"));

    }

    /**
     * 21 entries, so the progress step is 100/21 = 4, and a full pass takes at least 21 ticks.
     */
    void dota(){

        servers.add(new ServerItem("US East - Sterling, VA","208.78.164.2"));
        servers.add(new ServerItem("US West - Seattle, WA","192.69.96.1"));
        servers.add(new ServerItem("Australia - Sydney","103.10.125.1"));
        servers.add(new ServerItem("Chile - Santiago","200.73.67.1"));
        servers.add(new ServerItem("Dubai - UAE","185.25.183.1"));
        servers.add(new ServerItem("Europe East 1 - Vienna, Austria","146.66.155.1"));
        servers.add(new ServerItem("Europe East 2 - Vienna, Austria","185.25.182.1"));
        servers.add(new ServerItem("Europe West 1 - Luxembourg","146.66.152.2"));
        servers.add(new ServerItem("Europe West 2 - Luxembourg","146.66.158.1"));
        servers.add(new ServerItem("India - Kolkata","116.202.224.146"));
        servers.add(new ServerItem("Peru - Kolkata","191.98.144.1"));
        servers.add(new ServerItem("Russia 1 - Sweden","146.66.156.2"));
        servers.add(new ServerItem("Russia 2 - Sweden","185.25.180.1"));
        servers.add(new ServerItem("SE Asia 1 - Singapore","103.28.54.16"));
        servers.add(new ServerItem("SE Asia 2 - Singapore","103.10.124.1"));
        servers.add(new ServerItem("South Africa 1 - Cape Town","197.80.200.1"));
        servers.add(new ServerItem("South Africa 2 - Cape Town","197.84.209.1"));
        servers.add(new ServerItem("South Africa 3 - Johannesburg","196.38.180.1"));
        servers.add(new ServerItem("South America 1 - Sao Paulo","205.185.194.1"));
        servers.add(new ServerItem("South America 2 - Sao Paulo","209.197.25.1"));
        servers.add(new ServerItem("South America 3 - Sao Paulo","209.197.29.1"));

    }
    /**
     * 16 entries, so the progress step is 100/16 = 6.
     */
    void csgo(){
        servers.add(new ServerItem("Middle East - Dubai","185.25.183.1"));
        servers.add(new ServerItem("EU North/Russia - Sweden","146.66.156.3"));
        servers.add(new ServerItem("EU East - Vienna","146.66.155.1"));
        servers.add(new ServerItem("EU West - Luxembourg","146.66.152.3"));
        servers.add(new ServerItem("US East - Virginia","208.78.164.1"));
        servers.add(new ServerItem("US West - Washington","192.69.96.1"));
        servers.add(new ServerItem("SE Asia - Singapore","103.28.54.1"));
        servers.add(new ServerItem("South Africa - Cape town","197.80.4.37"));
        servers.add(new ServerItem("Australia - Sydney","103.10.125.3"));
        servers.add(new ServerItem("South America - Brazil","209.197.29.0"));
        servers.add(new ServerItem("India - New Delhi","116.202.224.146"));
        servers.add(new ServerItem("US SouthWest - California","162.254.194.3"));
        servers.add(new ServerItem("US SouthEast - Atlanta","162.254.199.1"));
        servers.add(new ServerItem("Asia","45.121.184.4"));
        servers.add(new ServerItem("Poland","155.133.243.0"));
        servers.add(new ServerItem("Japan","45.121.186.4"));

    }
    /**
     * 7 entries, so the progress step is 14.
     */
    void overwatch(){
        servers.add(new ServerItem("US West","24.105.30.129"));
        servers.add(new ServerItem("US Central","24.105.62.129"));
        servers.add(new ServerItem("Brazil","54.207.107.12"));
        servers.add(new ServerItem("Europe 1","185.60.114.159"));
        servers.add(new ServerItem("Europe 2","185.60.112.157"));
        servers.add(new ServerItem("Korea","211.234.110.1"));
        servers.add(new ServerItem("Taiwan","203.66.81.98"));

    }

    /**
     * Both entries are host names, which ping resolves itself. With 2 entries the step is 50, so
     * the bar fills in 2 ticks.
     */
    void worldoftanks(){
        servers.add(new ServerItem("Europe 1","login.p2.worldoftanks.eu"));
        servers.add(new ServerItem("Europe 2","login.p1.worldoftanks.eu"));
    }

    /**
     * Every entry is a host name, which ping resolves itself; 7 entries give a progress step of
     * 14.
     */
    void fortnite(){
        servers.add(new ServerItem("Europe","qosping-aws-eu-west-3.ol.epicgames.com"));
        servers.add(new ServerItem("NA-West","qosping-aws-us-west-1.ol.epicgames.com"));
        servers.add(new ServerItem("NA-East","qosping-aws-us-east-1.ol.epicgames.com"));
        servers.add(new ServerItem("Oceania","qosping-aws-ap-southeast-2.ol.epicgames.com"));
        servers.add(new ServerItem("Brazil","qosping-aws-sa-east-1.ol.epicgames.com"));
        servers.add(new ServerItem("Asia","qosping-aws-ap-northeast-1.ol.epicgames.com"));
        servers.add(new ServerItem("Middle East","qosping-aws-me-south-1.ol.epicgames.com"));
    }
    /**
     * 8 entries, so the progress step is 100/8 = 12.
     */
    void worldofwarcraft(){
        servers.add(new ServerItem("US West - California","137.221.105.2"));
        servers.add(new ServerItem("US Central - Chicago","24.105.62.129"));
        servers.add(new ServerItem("Europe 1","185.60.112.157"));
        servers.add(new ServerItem("Europe 2","185.60.112.158"));
        servers.add(new ServerItem("Europe 3","185.60.114.159"));
        servers.add(new ServerItem("Korea","211.115.104.1"));
        servers.add(new ServerItem("Taiwan","210.71.148.11"));
        servers.add(new ServerItem("Oceania","103.4.115.248"));

    }
    /**
     * 9 entries, so the progress step is 100/9 = 11.
     */
    void fifa(){
        servers.add(new ServerItem("Frankfurt- Germany","3.126.60.70"));
        servers.add(new ServerItem("Stockholm - Sweden","13.49.40.10"));
        servers.add(new ServerItem("Paris - France","15.236.74.1"));
        servers.add(new ServerItem("Amsterdam - Netherlands","31.204.138.30"));
        servers.add(new ServerItem("Doblin - Erland","3.248.243.100"));
        servers.add(new ServerItem("Mumbai - india","13.126.45.82"));
        servers.add(new ServerItem("Hongkong - China","180.150.147.80"));
        servers.add(new ServerItem("Dubai - UAE","185.179.202.201"));
        servers.add(new ServerItem("Washington - NA","159.153.95.95"));
    }
    /**
     * 14 entries, so the progress step is 100/14 = 7.
     */
    void r6s(){
       servers.add(new ServerItem("East US","104.44.21.216"));
       servers.add(new ServerItem("Central US","104.44.22.194"));
       servers.add(new ServerItem("South Central US","104.44.40.2"));
       servers.add(new ServerItem("West US","104.44.22.154"));
       servers.add(new ServerItem("Brazil South","104.44.22.52"));
       servers.add(new ServerItem("North Europe","104.44.11.70"));
       servers.add(new ServerItem("Central Europe","104.44.23.239"));
       servers.add(new ServerItem("West Europe","104.44.232.167"));
       servers.add(new ServerItem("South Africa North","104.44.20.66"));
       servers.add(new ServerItem("East Asia","104.44.11.146"));
       servers.add(new ServerItem("South East Asia","104.44.11.184"));
       servers.add(new ServerItem("Australia South East","104.44.11.172"));
       servers.add(new ServerItem("Japan West","104.44.11.24"));
       servers.add(new ServerItem("UAE North","104.44.22.108"));
    }

    /**
     * 7 entries, so the progress step is 14.
     */
    void roguecompany(){
        servers.add(new ServerItem("Europe","208.122.30.149"));
        servers.add(new ServerItem("NA East","216.52.127.67"));
        servers.add(new ServerItem("NA West","66.151.144.7"));
        servers.add(new ServerItem("Brazil","89.149.129.214"));
        servers.add(new ServerItem("Latin America North","213.200.113.142"));
        servers.add(new ServerItem("North Asia - Tokyo","61.200.80.154"));
        servers.add(new ServerItem("Oceania","103.200.13.188"));
    }

    /**
     * 8 entries, so the progress step is 12.
     */
    void valorant(){
        servers.add(new ServerItem("Europe 1","99.83.173.237"));
        servers.add(new ServerItem("Europe 2","80.77.16.73"));
        servers.add(new ServerItem("Middle East","99.83.199.240"));
        servers.add(new ServerItem("East Asia","210.57.81.242"));
        servers.add(new ServerItem("South Asia","23.57.76.151"));
        servers.add(new ServerItem("South East Asia","182.50.85.63"));
        servers.add(new ServerItem("Oceania","114.31.192.47"));
        servers.add(new ServerItem("NA","62.115.123.125"));
    }
    /**
     * 17 entries, so the progress step is 100/17 = 5.
     */
    void halo(){
       servers.add(new ServerItem("West Europe","104.44.22.234"));
       servers.add(new ServerItem("North Europe","104.44.11.229"));
       servers.add(new ServerItem("West US","13.73.33.93"));
       servers.add(new ServerItem("West US 2","104.44.21.140"));
       servers.add(new ServerItem("North Central US","104.44.11.12"));
       servers.add(new ServerItem("East US 2","104.44.21.64"));
       servers.add(new ServerItem("East US","104.44.22.210"));
       servers.add(new ServerItem("Central US","104.44.22.180"));
       servers.add(new ServerItem("South Central US","104.44.28.226"));
       servers.add(new ServerItem("Australia East","104.44.11.108"));
       servers.add(new ServerItem("Australia South East","104.44.11.178"));
       servers.add(new ServerItem("South Africa North","104.44.20.64"));
       servers.add(new ServerItem("Japan East","104.44.20.44"));
       servers.add(new ServerItem("Japan West","104.44.11.38"));
       servers.add(new ServerItem("Brazil South","104.44.22.60"));
       servers.add(new ServerItem("East Asia","104.44.11.134"));
       servers.add(new ServerItem("South East Asia","104.44.20.12"));
    }
    /**
     * 5 entries, so the progress step is 20 and the bar fills in 5 ticks.
     */
    void battlefield(){
        servers.add(new ServerItem("North America","54.183.59.44"));
        servers.add(new ServerItem("South America","15.228.141.105"));
        servers.add(new ServerItem("Europe","18.156.248.241"));
        servers.add(new ServerItem("Aisa - Japan","35.78.158.199"));
        servers.add(new ServerItem("Aisa - Singapore","54.169.101.34"));
    }

    /**
     * The longest list at 46 entries: the progress step is 100/46 = 2, and the first sort waits at
     * least 46 ticks of 750 ms.
     */
    void apexLegends(){
        servers.add(new ServerItem("Amsterdam","64.95.100.189"));
        servers.add(new ServerItem("Belgium - GCE 1","146.148.120.92"));
        servers.add(new ServerItem("Belgium - GCE 2","104.155.80.155"));
        servers.add(new ServerItem("Belgium - GCE 3","130.211.51.110"));
        servers.add(new ServerItem("Dallas","63.251.239.123"));
        servers.add(new ServerItem("Frankfurt 1","52.58.81.34"));
        servers.add(new ServerItem("Frankfurt 2","52.59.121.244"));
        servers.add(new ServerItem("Hong Kong","69.88.135.37"));
        servers.add(new ServerItem("Iowa - GCE 1","130.211.193.234"));
        servers.add(new ServerItem("Iowa - GCE 2","104.197.17.180"));
        servers.add(new ServerItem("Iowa - GCE 3","104.197.136.10"));
        servers.add(new ServerItem("Iowa - GCE 4","104.197.42.178"));
        servers.add(new ServerItem("London","217.147.89.101"));
        servers.add(new ServerItem("New York","107.150.147.67"));
        servers.add(new ServerItem("Oregon - GCE 1","104.198.102.93"));
        servers.add(new ServerItem("Oregon - GCE 2","104.198.101.253"));
        servers.add(new ServerItem("Oregon 1","52.40.240.176"));
        servers.add(new ServerItem("Oregon 2","52.42.44.79"));
        servers.add(new ServerItem("Salt Lake City","107.182.233.168"));
        servers.add(new ServerItem("Sao Paulo - GCE 1","35.199.89.186"));
        servers.add(new ServerItem("Sao Paulo - GCE 2","35.199.73.98"));
        servers.add(new ServerItem("Sao Paulo 1","52.67.92.122"));
        servers.add(new ServerItem("Sao Paulo 2","52.67.31.204"));
        servers.add(new ServerItem("Sao Paulo","177.54.152.31"));
        servers.add(new ServerItem("Singapore - GCE 1","35.185.189.243"));
        servers.add(new ServerItem("Singapore - GCE 2","35.185.189.104"));
        servers.add(new ServerItem("Singapore 1","72.5.161.228"));
        servers.add(new ServerItem("South Carolina - GCE 1","104.196.43.45"));
        servers.add(new ServerItem("South Carolina - GCE 2","35.196.104.104"));
        servers.add(new ServerItem("South Carolina - GCE 3","104.196.8.33"));
        servers.add(new ServerItem("St Louis","209.239.121.82"));
        servers.add(new ServerItem("Sydney - GCE 1","35.197.166.13"));
        servers.add(new ServerItem("Sydney - GCE 2","35.201.19.135"));
        servers.add(new ServerItem("Sydney 1","52.63.136.88"));
        servers.add(new ServerItem("Sydney 2","52.62.160.212"));
        servers.add(new ServerItem("Sydney","27.50.72.162"));
        servers.add(new ServerItem("Taiwan - GCE 1","104.155.233.79"));
        servers.add(new ServerItem("Taiwan - GCE 2","104.199.182.138"));
        servers.add(new ServerItem("Tokyo - GCE 1","104.198.82.36"));
        servers.add(new ServerItem("Tokyo - GCE 2","104.198.82.65"));
        servers.add(new ServerItem("Tokyo - GCE 3","104.198.88.214"));
        servers.add(new ServerItem("Tokyo 1","52.69.157.152"));
        servers.add(new ServerItem("Tokyo 2","52.197.77.217"));
        servers.add(new ServerItem("Tokyo","161.202.72.179"));
        servers.add(new ServerItem("Virginia 1","52.6.64.33"));
        servers.add(new ServerItem("Virginia 2","52.86.226.95"));
    }

    /**
     * Appends three identical rows with the same name and address; a list built by it alone has a
     * progress step of 100/3 = 33.
     */
    void addPlaceholders(){
        servers.add(new ServerItem("Server","0.0.0.0"));
        servers.add(new ServerItem("Server","0.0.0.0"));
        servers.add(new ServerItem("Server","0.0.0.0"));

    }


}
