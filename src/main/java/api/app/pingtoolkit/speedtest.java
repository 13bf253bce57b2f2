/*
 * Runs a three-stage network test as tasks chained on one single-thread executor: five pings, then
 * a download measurement, then an upload measurement. Each stage submits the next one when it
 * finishes, and every view change is posted to the main looper. A volatile running flag, shared by
 * the start button, the stages and onStop, lets a stop request end whichever stage is active. That
 * stage then calls resetStatus to restore the idle screen. A switch chooses byte or bit rate units
 * and saves the choice in preferences.
 */
package api.app.pingtoolkit;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.IRepeatListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class speedtest extends AppCompatActivity {

    TextView currentValue,unit,connection,currentType,download,upload,ping;
    ProgressBar progressBar;
    ImageView currentIcon;
    Button start;
    Switch mode;
    SharedPreferences settings;

    /**
     * modeIndex selects the row of unitesArray (0 for bytes, 1 for bits), and converter divides
     * the bit rate: 8 for bytes, 1 for bits. The switch listener always changes both together.
     */
    int modeIndex = 0,converter=8;
    String[][] unitesArray = {{"KB/s","MB/s"},{"Kbps","Mbps"}};
    /**
     * Written by the main thread and read by executor and socket report threads, hence volatile.
     */
    volatile boolean running = false;

    ExecutorService executorService;
    SpeedTestSocket downloadSocket,uploadSocket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        setContentView(R.layout.activity_speedtest);

        //Support bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 Speed Test");

        //Screen ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //layout
        progressBar = findViewById(R.id.speedtest_progress);
        start = findViewById(R.id.speedtest_start);
        currentValue = findViewById(R.id.speedtest_currentvalue);
        unit = findViewById(R.id.speedtest_unit);
        connection = findViewById(R.id.speedtest_connection);
        currentType = findViewById(R.id.speedtest_type);
        download = findViewById(R.id.speedtest_download);
        upload = findViewById(R.id.speedtest_upload);
        ping = findViewById(R.id.speedtest_ping);
        currentIcon = findViewById(R.id.speedtest_currenticon);
        mode = findViewById(R.id.speedtest_mode);


        //Startup
        progressBar.setProgress(0);
        ping.setText("-");
        download.setText("-");
        upload.setText("-");
        connection.setText("Detecting ...");
        unit.setText("");
        currentValue.setText("GO");
        currentType.setText("Ready to");
        currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.dns));
        // Replaces the "Detecting ..." text with one of wifi, mobile data, unknown or
        // disconnected.
        connection.setText(checkConnection());


        // ______________ BACKGROUND INIT __________ //

        executorService = Executors.newSingleThreadExecutor();
        downloadSocket = new SpeedTestSocket();
        uploadSocket = new SpeedTestSocket();


        // ______________ SWITCH Mbps/MB/s - saved mode __________ //

        settings = getSharedPreferences("settings", MODE_PRIVATE);
        modeIndex = settings.getInt("modeIndex",0);
        // A checked switch means byte units (modeIndex 0), matching the listener below.
        if(modeIndex == 0)mode.setChecked(true);
        else mode.setChecked(false);
        converter = modeIndex == 0 ? 8 : 1;  // the switch's listener is not set yet

        // ______________ GO & REFRESH (Enable/disable) ______________ //

            // ______  UPLOAD ______ //

        Runnable uploadProcess = new Runnable() {
            // Runs on the executor thread once the download stage submits it. Reports are handled
            // by posting view changes to the main looper.
            public void run() {

                //Start
                new Handler(Looper.getMainLooper()).post(() -> {
                    unit.setText("");;
                    currentType.setText("Upload");
                    currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.upload));
                });

                // Uploads payloads of 100000000 bytes for a 10000 ms window, with a report every
                // 1000 ms, through the library's repeat API.
                uploadSocket.startUploadRepeat("http://ipv4.ikoula.testdebit.info/",
                        10000, 1000, 100000000, new IRepeatListener() {
                    @Override
                    public void onCompletion(SpeedTestReport report) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The final result is read back from the last text shown, so it
                            // carries the unit chosen by the last report.
                            upload.setText(currentValue.getText().toString() + " " + unit.getText().toString());
                            resetStatus();
                        });
                    }

                    @Override
                    public void onReport(SpeedTestReport report) {
                        //Stop
                        if(!running) {
                            // A stop takes effect only at the next report, up to about a second
                            // after the press. The socket is closed and the partial figure is kept
                            // as the result.
                            uploadSocket.forceStopTask();
                            uploadSocket.closeSocket();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                upload.setText(currentValue.getText().toString() + " " + unit.getText().toString());
                                resetStatus();
                            });
                            return;
                        }

                        //Refresh
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The transfer rate is in bits per second, and dividing by converter
                            // gives bytes (8) or bits (1). At 40,000,000 bit/s, bytes mode gives
                            // 5,000,000, which takes the mega branch: 5,000,000 / 1048576 = 4.77
                            // MB/s. Bits mode gives 40,000,000 / 1048576 = 38.15 Mbps.
                            Double valueDouble = Double.valueOf(report.getTransferRateBit().doubleValue() / converter);
                            // The bar position ignores the unit mode, so 40,000,000 bit/s gives 38
                            // in either mode.
                            int valueInt = report.getTransferRateBit().intValue() / 1048576;

                            //Value/unit
                            if(valueDouble < 1000000) {
                                valueDouble = valueDouble / 1024;
                                unit.setText(unitesArray[modeIndex][0]);
                                currentValue.setText(valueDouble.intValue() + "");
                            }
                            else {
                                valueDouble = valueDouble / 1048576;
                                unit.setText(unitesArray[modeIndex][1]);
                                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                                currentValue.setText(decimalFormat.format(valueDouble));
                            }

                            //Progressbar
                            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", valueInt);
                            // Each report starts a 1250 ms animation, a little longer than the
                            // 1000 ms report interval, so successive moves blend.
                            anim.setDuration(1250);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.start();
                        });
                    }
                });
            }
        };


            // ______ DOWNLOAD _______//


        Runnable downloadProcess = new Runnable() {
            // Submitted by the ping stage only when at least one ping answered. It resets the bar
            // before the first report arrives.
            public void run() {

                //Start
                new Handler(Looper.getMainLooper()).post(() -> {
                    unit.setText("");;
                    currentType.setText("Download");
                    currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.download));
                    progressBar.setProgress(0);
                });

                // Downloads the file repeatedly for a 10000 ms window, reporting every 1000 ms.
                downloadSocket.startDownloadRepeat("http://ipv4.ikoula.testdebit.info/100M.iso", 10000, 1000, new IRepeatListener() {
                    @Override
                    public void onCompletion(SpeedTestReport report) {

                        //Result --> Upload Process
                        new Handler(Looper.getMainLooper()).post(() -> download.setText(currentValue.getText().toString() + " " + unit.getText().toString()));
                        // Submitting to the same single-thread executor makes the upload start
                        // only after this download has completed.
                        executorService.submit(uploadProcess);
                    }

                    @Override
                    public void onReport(SpeedTestReport report) {

                        //Stop
                        if(!running) {
                            // Stop handling matches the upload stage: the download label keeps the
                            // last rate shown, and the screen returns to idle.
                            downloadSocket.forceStopTask();
                            downloadSocket.closeSocket();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                download.setText(currentValue.getText().toString() + " " + unit.getText().toString());
                                resetStatus();
                            });
                            return;
                        }

                        //Refresh
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Double valueDouble = Double.valueOf(report.getTransferRateBit().doubleValue() / converter);
                            int valueInt = report.getTransferRateBit().intValue() / 1048576;

                            //Value/unit
                            if(valueDouble < 1000000) {
                                valueDouble = valueDouble / 1024;
                                unit.setText(unitesArray[modeIndex][0]);
                                currentValue.setText(valueDouble.intValue() + "");
                            }
                            else {
                                valueDouble = valueDouble / 1048576;
                                unit.setText(unitesArray[modeIndex][1]);
                                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                                currentValue.setText(decimalFormat.format(valueDouble));
                            }

                            //Progressbar
                            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", valueInt);
                            anim.setDuration(1250);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.start();
                        });
                    }
                });
            }
        };


            // ______ PING ______//

        Runnable pingProcess = new Runnable() {

            public void run() {
                // i counts all five attempts, while sum and n count only pings that returned a
                // positive time.
                int sum=0,i=0,n=0;  // n: pings that answered, counted in sum

                running = true;

                //Start
                new Handler(Looper.getMainLooper()).post(() -> {
                    unit.setText("ms");
                    currentValue.setText("0");
                    currentType.setText("Ping");
                    currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ping));
                    progressBar.setProgress(0);
                });


                while(i<5 ) {
                    // One ping per attempt. A failure gives -1 or 0 and is left out of both the
                    // display and the average.
                    int ivalue = ping("8.8.8.8").intValue();
                    i++; if(ivalue>0) {sum += ivalue; n++;}

                    //Refresh
                    if(ivalue>0) new Handler(Looper.getMainLooper()).post(() -> {
                        currentValue.setText(ivalue + "");

                        //Progressbar
                        int progressValue = 100 - (ivalue/5);
                        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", progressValue);
                        anim.setDuration(1250);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();
                    });


                    //Stop
                    if(!running) {
                        new Handler(Looper.getMainLooper()).post(() -> resetStatus());
                        return;
                    }

                    //Sleep
                    try { Thread.sleep(1000); }
                    catch (InterruptedException e) {e.printStackTrace(); Thread.currentThread().interrupt();}

                }

                // Integer mean of the answered pings. Answers of 20, 30 and 25 out of five
                // attempts give 75 / 3 = 25. With no answers the result is 0.
                final int avgValue = n>0 ? sum/n : 0;

                //Connection lost
                if(avgValue <= 0) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        connection.setText("Error");
                        resetStatus();
                    });
                    return;

                }

                //Avg
                new Handler(Looper.getMainLooper()).post(() -> ping.setText(avgValue + " ms"));

                //--> Download Process
                executorService.submit(downloadProcess);
            }
        };


            // ______ BUTTON START CLICK ______ //

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Enable/disable test
                connection.setText(checkConnection());
                // Checked on both start and stop presses, so while disconnected the button does
                // nothing.
                if(checkConnection().equals("disconnected"))return;

                if (!running) {
                    //Start
                    ping.setText("-");
                    download.setText("-");
                    upload.setText("-");
                    start.setText("Stop");
                    start.setBackgroundColor(getResources().getColor(R.color.bad));
                    // Locks the unit switch so converter and modeIndex stay fixed for the whole
                    // run.
                    mode.setEnabled(false);

                    running = true;
                    // A stop may already have shut the previous executor down, and a shut-down
                    // executor rejects new tasks, so a fresh one is created for each run.
                    executorService.shutdown();
                    executorService = Executors.newSingleThreadExecutor();
                    executorService.submit(pingProcess);

                }  else {
                    //Stop
                    running = false;
                    // shutdownNow interrupts the ping stage. The socket stages see running as
                    // false at their next report and reset the screen themselves.
                    executorService.shutdownNow();
                }

            }
        });


        // ______ SWITCH Mbps/MB/s - converter/unit ______//

        mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    converter = 8;
                    modeIndex = 0;
                }
                else {
                    converter = 1;
                    modeIndex = 1;
                }
                // apply writes the choice in the background, and onCreate reads it back on the
                // next launch.
                settings.edit().putInt("modeIndex",modeIndex).apply();
            }
        });

    }


    // ______________ REPLAY ANIMATION __________ //


    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activityback_enter,R.anim.activityback_exit);
    }

    /**
     * The action bar's up arrow behaves like Back, including the return animation.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    //Stop --> QUIT
    protected void onStop()
    {
        super.onStop();
        // Leaving the screen ends any test in progress the same way the Stop button does.
        running=false;
        executorService.shutdownNow();
    }

    // ______________ PING __________ //

    Double ping(String ip) {

        // Sends one packet with a one-second deadline. It returns -1.0 when ping exits with code
        // 1, 0.0 when an exception is caught, and otherwise the number between "time=" and "ms".
        Process process = null;
        StringBuilder value;

        try{
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec("/system/bin/ping -w 1 -c 1 " + ip);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            process.waitFor();

            if (process.exitValue() == 1)return(-1.0);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            bufferedReader.close();
            value = new StringBuilder(builder.substring(builder.indexOf("time=") + 5, builder.indexOf("ms")));

        }catch (Exception e) {value = new StringBuilder("0"); }
        finally { if (process != null) process.destroy(); }

        return(Double.parseDouble(value.toString()));
    }

    // ______________ RESET  __________ //

    void resetStatus(){
        // Touches views, so every caller posts it to the main looper. It restores the idle labels,
        // icon and green START button and re-enables the unit switch.
        currentValue.setText("GO");
        currentType.setText("Ready to");
        currentIcon.setImageDrawable(getResources().getDrawable(R.drawable.dns));
        start.setText("START");
        start.setBackgroundColor(getResources().getColor(R.color.good));
        unit.setText("");
        mode.setEnabled(true);
        // The bar slides back to 0 over 2000 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0);
        anim.setDuration(2000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
        // Runs at every end of a test, whether completed, stopped or failed. Afterwards it hands
        // this activity to MainActivity.InterstitialAd.
        running = false;

        //Interstiel
        MainActivity.InterstitialAd(this);

    }

    // ______________ CHECK CONNECTION ___________ //

            String checkConnection() {

                // Classifies the active network. The click handler compares the result with
                // "disconnected" to decide whether to start.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {

                    // Only Wi-Fi and mobile network types get their own names. Any other connected
                    // type is reported as "unknown".
                    if(connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)return("wifi");
                    else if(connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE)return("mobile data");
                    else return("unknown");
                }
                else return("disconnected");
    }


}
