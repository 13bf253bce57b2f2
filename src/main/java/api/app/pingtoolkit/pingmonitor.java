/*
 * Shows a live ping monitor for one server passed in through the launching intent. Every two
 * seconds a main-thread runnable submits one ping to a one-thread executor and then renders the
 * result stored by an earlier ping, so the number on screen lags behind the ping just started. The
 * runnable keeps its own rolling statistics (min, max, average and loss percentage) over windows
 * of 50 counted ticks. onResume starts the loop, onPause removes it and onDestroy stops the
 * executor. An interstitial ad is requested when a tick counter reaches a fixed value.
 */
package api.app.pingtoolkit;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class pingmonitor extends AppCompatActivity {

    ImageView logo;
    TextView title,server,ping,ms,min,max,avg,lost;

    //Timers
    Runnable runnable;
    Handler handler;
    /**
     * A single-thread executor runs pings one after another in submission order, so a slow ping
     * delays the next one instead of overlapping it.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Grows by 2000 each tick. The ad is requested only on the tick where it equals 1800000, which
     * from this start is (1800000 - 600000) / 2000 = 600 ticks later. After a loaded ad it
     * restarts from 0, giving 900 ticks.
     */
    int adtimer = 600000;

    //IP address
    String ip;

    //AD
    private InterstitialAd mInterstitialAd = null;


    // ______________ ON CREATE __________ //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingmonitor);
        getSupportActionBar().hide();

        //UI
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        //Screen ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Animations
        overridePendingTransition(R.anim.fadedzoom,0);
        logo = findViewById(R.id.pingmonitor_logo);
        title = findViewById(R.id.pingmonitor_title);
        server = findViewById(R.id.pingmonitor_server);
        ping = findViewById(R.id.pingmonitor_ping);
        ms = findViewById(R.id.pingmonitor_ms);
        min = findViewById(R.id.pingmonitor_min);
        max = findViewById(R.id.pingmonitor_max);
        avg = findViewById(R.id.pingmonitor_avg);
        lost = findViewById(R.id.pingmonitor_lost);


        // Extras logo, title, server and ip come from the launching intent, and ip is passed to
        // ping() on every tick.
        logo.setImageResource(this.getIntent().getIntExtra("logo",0));
        title.setText(this.getIntent().getStringExtra("title"));
        server.setText(this.getIntent().getStringExtra("server"));

        ip = this.getIntent().getStringExtra("ip");


        // ______________  MONITECH  ______________ //

        handler = new Handler(Looper.getMainLooper());
        // The runnable is created here but first posted in onResume. Its fields carry the
        // statistics from tick to tick because the same instance is reposted each time.
        runnable = new Runnable() {

            //Declaration
            int i=1;
            double loss=0;
            // Starts from the intent's ping extra, or -2 when it is absent, which the display
            // shows as "...". It is volatile because the executor thread writes it and the main
            // thread reads it.
            volatile long value = getIntent().getIntExtra("ping",-2);
            // 9999 is the upper bound of counted samples, so the first valid value always replaces
            // it.
            long minvalue = 9999;
            long maxvalue = 0;
            long avgvalue = 0;
            long sum = 0;
            int count = 0;  // valid samples in sum

            public void run() {

                // Hidden on every tick and shown again only when a numeric ping is displayed.
                ms.setVisibility(View.INVISIBLE);


                //Ping in background, result shown on the next tick
                executorService.execute(() -> {
                    value = (Math.round(ping(ip)));
                });


                //ping --> Text
                String Svalue = String.valueOf(value);

                
                // ping() gives -1 when the process exits with code 1 and 0 when an exception was
                // caught there. 999999 is handled as a timeout too.
                if(value == -1 || value == 999999) ping.setText("Timout");
                else if(value == 0) ping.setText("-");
                else if(value == -2) {
                    ping.setText("...");
                    lost.setText("0");;
                }
                else {
                    ping.setText(Svalue);
                    ms.setVisibility(View.VISIBLE);;
                }

                //Timout = ++Lost
                if(value == -1 || value == 999999) loss++;

                //Color
                if(value != -1 && value != 0  && value!=999999) {
                    // Above 150 is bad and 101 to 150 is acceptable. Any other value not excluded
                    // above, including the initial -2, gets the good color.
                    if(value > 100 && value <= 150)ping.setTextColor(getResources().getColor(R.color.acceptable));
                    else if(value > 150)ping.setTextColor(getResources().getColor(R.color.bad));
                    else ping.setTextColor(getResources().getColor(R.color.good));
                }
                else ping.setTextColor(getResources().getColor(R.color.lost2));
                // The unit label copies the value's color so both read as one reading.
                ms.setTextColor(ping.getCurrentTextColor());


                //Calcul
                if(value > 0 && value <= 9999) {

                    //Min
                    if(value < minvalue) {
                        minvalue = value;
                        min.setText(String.valueOf(minvalue));
                    }

                    //Max
                    if(value > maxvalue) {
                        maxvalue = value;
                        max.setText(String.valueOf(maxvalue));
                    }

                    //Avg
                    sum+= value;
                    count++;
                    avgvalue = sum / count;
                    avg.setText(String.valueOf(avgvalue));
                }

                //Lost
                if(value != 0) {
                    // Loss percent over the ticks in the current window. Loss 1 with i 4 gives
                    // ((1*10)/4)*100 = 250, rounded 250, then /10.0 = 25.0, shown as 25. Ticks
                    // with value 0 are skipped, so they neither advance i nor count as loss.
                    double lostvalue = Math.round(((loss * 10) / i) * 100 ) / 10.0;
                    lost.setText(String.valueOf(Math.round(lostvalue)));

                    //Max 50
                    if(i == 50) {
                        // Setting i to 0 before the increment below makes the next window start at
                        // 1, so each window holds 50 ticks.
                        i = 0;
                        sum = 0;
                        count = 0;
                        loss = 0;
                        minvalue = 9999;
                        maxvalue = 0;
                    }
                    i++;

                }


                //AD
                if(adtimer == 1800000){InterstitialAd();}
                adtimer+=2000;

                // Reposting from inside run() keeps a two-second chain going until onPause removes
                // it.
                handler.postDelayed(runnable, 2000);
            }
        };

    }

    // ______________ REPLAY ANIMATION __________ //
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,R.anim.fadedzoomout);
    }

    // ______________ TIMER __________ //
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the tick chain whenever the activity returns. The statistics persist because
        // the runnable instance is reused.
        handler.post(runnable);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending tick so pings stop while the activity is not in the foreground. A
        // ping already on the executor still finishes.
        handler.removeCallbacks(runnable);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running ping task, and the executor accepts no more tasks after
        // it.
        executorService.shutdownNow();
    }


    // ______________ PING __________ //

    Double ping(String ip) {

        Process process = null;
        StringBuilder value;

        try{
            Runtime runtime = Runtime.getRuntime();
            // -w 1 sets a one-second deadline and -c 1 sends a single packet, so each call takes
            // about a second at most.
            process = runtime.exec("/system/bin/ping -w 1 -c 1 " + ip);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            process.waitFor();

            // Exit code 1 from ping means no reply arrived. It is reported as -1.0 without reading
            // the output.
            if (process.exitValue() == 1)return(-1.0);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            bufferedReader.close();
            // Takes the text between the first "time=" and the first "ms". For example, "time=23.4
            // ms" yields "23.4 ", which parseDouble accepts because it trims whitespace.
            value = new StringBuilder(builder.substring(builder.indexOf("time=") + 5, builder.indexOf("ms")));

        }catch (Exception e) {value = new StringBuilder("0"); }
        finally { if (process != null) process.destroy(); }

        // An exception inside the try leaves "0" here, so the method returns 0.0.
        return(Double.parseDouble(value.toString()));
    }


    public void InterstitialAd() { //INTERSTITIEL
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. The callback runs later and shows the ad only if loading
        // succeeded.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Resetting the counter to 0 puts the next request 900 ticks after this
                        // one.
                        adtimer = 0;

                        mInterstitialAd.show(pingmonitor.this);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the counter is left unchanged.
                        mInterstitialAd = null;
                    }
                });

    }

}
