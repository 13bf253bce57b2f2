/*
 * Terminal screen that runs the system ping binary and streams its output into a read-only
 * monitor. The run button toggles between two actions. When idle and connected, it prefixes "ping
 * " and hands the command to a single-thread executor; while a run is active, it stops the
 * process. The worker reads one line every half second and adds a "packet lost" line for each
 * skipped sequence number. It then posts each line to the main thread. A form assembles ping
 * options into the command field. processflag is shared by the UI thread and the worker and
 * governs the read loop; stopTerminal clears it, destroys the process and resets the button.
 */
package api.app.pingtoolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class advanced extends AppCompatActivity {

    EditText monitor;
    EditText command;
    Button run,clear;

    BufferedReader reader;
    Process p;
    InputStreamReader streamReader;
    String line;
    /**
     * One worker thread carries out each ping run; it is shut down in onDestroy.
     */
    ExecutorService terminalThread=Executors.newSingleThreadExecutor();
    /**
     * True from the moment a run starts until stopTerminal; the worker loop reads it to keep
     * going, and the run button reads it to choose between start and stop.
     */
    Boolean processflag=false;
    EditText ip_url,numofpackets,packetsize,timeinterval,timeout,timetolive;
    CheckBox summaryonly,timestamp;
    Button generate,generateandrun,generatorshow,increasefont,decreasefont;
    ConstraintLayout generator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        setContentView(R.layout.activity_advanced);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 Terminal");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        monitor=findViewById(R.id.consolemonitor);
        command=findViewById(R.id.consolecommand);
        run=findViewById(R.id.run);
        clear=findViewById(R.id.consoleclear);
        generatorshow=findViewById(R.id.generatorbutton);
        generator=findViewById(R.id.generator);

        command.requestFocus();
        // The monitor is output only: it gets no keyboard, no focus and no selection.
        monitor.setShowSoftInputOnFocus(false);
        monitor.setFocusable(false);
        monitor.setTextIsSelectable(false);

        //generator
        ip_url=findViewById(R.id.console_ipurl);
        numofpackets=findViewById(R.id.console_numofpackets);
        packetsize=findViewById(R.id.console_packetsize);
        timeinterval=findViewById(R.id.console_timeinterval);
        timeout=findViewById(R.id.console_timeout);
        timetolive=findViewById(R.id.console_timetolive);
        summaryonly=findViewById(R.id.console_summaryonly);
        timestamp=findViewById(R.id.console_timestamp);
        generate=findViewById(R.id.consolegenerate);
        generateandrun =findViewById(R.id.consolegenerateandrun);
        increasefont=findViewById(R.id.consolefontincrease);
        decreasefont=findViewById(R.id.consolefontdecrease);

        generator.setVisibility(View.GONE);
        monitor.append("Terminal is ready. Write command or use CMD Generator to start.\n\n");
        run.setOnClickListener(view -> {
            String cmd=command.getText().toString();
            //clean input text
            if(cmd.contains("ping ")) {
                cmd=cmd.replace("ping ", "");
                command.setText(cmd);
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            // && binds tighter than ||, so the connection is checked only when starting; while a
            // run is active, processflag lets the click through to stop it even when offline.
            if (network != null && network.isConnected() || processflag) {
                if(!processflag)
                {
                    processflag=true;
                    terminal("ping "+cmd);
                    // The button shows ✕ while a run is active and goes back to ❯ in stopTerminal.
                    run.setText("✕");
                }else
                {
                    monitor.append("process stopped by user\n\n");
                    stopTerminal();
                }
            } else {
                monitor.append("No Internet Connection\n\n");
            }
        });
        clear.setOnClickListener(view ->
        {
            monitor.setText("");
        });

        generatorshow.setOnClickListener(view ->
        {
            if(generator.getVisibility()==View.GONE) {
                generator.setVisibility(View.VISIBLE);
                generator.startAnimation(AnimationUtils.loadAnimation(advanced.this,R.anim.slide_down));
                generatorshow.setText("close Generator");
            }
            else {
                generator.setVisibility(View.GONE);
                generator.startAnimation(AnimationUtils.loadAnimation(advanced.this,R.anim.slide_up));
                generatorshow.setText("Cmd Generator");}
        });
        generate.setOnClickListener(view ->
        {
            String cmd="";
            // Each non-empty field adds its flag and value with a trailing space, in a fixed
            // order; for example, count 4 and TTL 64 give "-c 4 -t 64 ".
            cmd=cmd.concat(numofpackets.getText().toString().isEmpty()?"":"-c "+numofpackets.getText()+" ");
            cmd=cmd.concat(packetsize.getText().toString().isEmpty()?"":"-s "+packetsize.getText()+" ");
            cmd=cmd.concat(timeinterval.getText().toString().isEmpty()?"":"-i "+timeinterval.getText()+" ");
            cmd=cmd.concat(timeout.getText().toString().isEmpty()?"":"-w "+timeout.getText()+" ");
            cmd=cmd.concat(timetolive.getText().toString().isEmpty()?"":"-t "+timetolive.getText()+" ");

            // With summary-only ticked and no count given, -c 1 is added so the run ends and its
            // summary appears; with a count, only -q is added. The count test is a plain substring
            // check.
            if(cmd.contains("-c"))
                cmd=cmd.concat(summaryonly.isChecked()?"-q ":"");
            else
                cmd=cmd.concat(summaryonly.isChecked()?"-c 1 -q ":"");

            cmd=cmd.concat(timestamp.isChecked()?"-D ":"");
            // The target goes last, after all the options.
            cmd=cmd.concat(!ip_url.getText().toString().isEmpty()?ip_url.getText().toString():"");

            command.setText(cmd);
        });
        generateandrun.setOnClickListener(view ->
        {
            // The order matters: the command is built first, then run reads it from the field,
            // then the form toggles, which closes it when it is open.
            generate.performClick();
            run.performClick();
            generatorshow.performClick();
        });
        increasefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is read and set in pixels, so each click changes it by 5 px whatever
                // the screen density.
                monitor.setTextSize(TypedValue.COMPLEX_UNIT_PX,monitor.getTextSize()+5);
            }
        });
        decreasefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monitor.setTextSize(TypedValue.COMPLEX_UNIT_PX,monitor.getTextSize()-5);
            }
        });
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            increasefont.setText("+");
            decreasefont.setText("-");
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running ping before the executor shuts down; shutdownNow interrupts the
        // worker, so its sleep throws and the task ends.
        stopTerminal();
        terminalThread.shutdownNow();
    }

    /**
     * Runs on the UI thread both when the user stops a run and when the worker finishes, since it
     * updates the run button. Each stop ends by calling MainActivity.InterstitialAd.
     */
    void stopTerminal()
    {
        try {
            if(p!=null)
            p.destroy();
            if(reader!=null)
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        run.setText("❯");
        // Clearing the flag ends the worker loop at its next check.
        processflag=false;
        line=null;
        MainActivity.InterstitialAd(advanced.this);
    }

    void terminal(String cmd) {

        terminalThread.execute(() -> {

                try {
                    // Runtime.exec(String) splits the command on whitespace, so each generated
                    // option becomes a separate argument to the binary.
                    p = Runtime.getRuntime().exec("/system/bin/"+cmd);
                    streamReader=new InputStreamReader(p.getInputStream());
                    reader=new BufferedReader(streamReader);

                    // Records whether any line was read, so a run with no output at all can be
                    // reported as unreachable.
                    boolean flag = false;
                    // The next expected sequence number, starting at 1.
                    int seqnum=1;
                    while (processflag) {
                        // The half-second pause paces the reads; output that is already buffered
                        // is read later, not dropped.
                        Thread.sleep(500);
                        line = reader.readLine();
                        if(line==null) {
                            break;
                        }
                        if(line.contains("_seq")) {
                            // report skipped sequence numbers as lost packets
                            // the number ends at the next space, or ends the line ("no answer yet for icmp_seq=1")
                            int end=line.indexOf(" ", line.indexOf("seq="));
                            // Takes the digits after "seq=" up to the next space or the end of the
                            // line. For "icmp_seq=5 ttl=..." with seqnum 3, y is 5, so two "packet
                            // lost" lines are prepended and seqnum becomes 6.
                            String x=line.substring(line.indexOf("seq=")+4, end<0 ? line.length() : end);
                            int y=Integer.parseInt(x);
                            if(y>seqnum) {
                                String m = "";
                                for (int i = 0; i < y-seqnum; i++)
                                    m += "packet lost\n\n";
                                line = m+line;
                            }
                            // A lower or repeated number adds no lost lines but still sets the
                            // expected number to y+1.
                            seqnum=y+1;
                        }
                        // Copied into a final local for the lambda, because line is a field that
                        // the next read overwrites.
                        String output=line;
                        new Handler(Looper.getMainLooper()).post(() ->
                        {
                            monitor.append(output + "\n\n");
                        });
                        flag = true;
                    }
                    // Waits for the process to exit before the final UI updates are posted.
                    p.waitFor();

                    if(!flag)
                    new Handler(Looper.getMainLooper()).post(() ->
                    {
                        monitor.append("Can't Reach Destination\n\n");
                    });

                    // Posted to the main thread because stopTerminal updates views.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        stopTerminal();
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

        });


    }
}
