/*
 * Main screen of a ping monitor. It wires its views to listener classes, runs a ping loop on a
 * main-thread Handler while visible, and keeps a session (log, counters, chart, start time) that
 * can be reset, exported or saved to history. Lifecycle order matters. onResume posts the loop and
 * restarts the service with active=true, onPause removes the loop and restarts the service with
 * active=false, and onStop saves the session to history. The server address, service flag and rate
 * counter live in SharedPreferences. The listener classes read and write this activity's
 * package-private fields directly.
 */
package api.app.pingtoolkit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {

    //----------------------------------------------------------------------
    //Global Variables
    FloatingActionButton closemenu, copy, reset, export, history;
    TextView ping,ms,pingLogs,totalPackets,packetloss,stability,jitter,ip,globalip,signal,type,server,sessionTime,editservertext;
    /**
     * Whether the notification service is enabled. It is loaded from the "service" preference, and
     * PingMonitorServiceListener keeps the two in step.
     */
    boolean service;
    /**
     * Styled session log. An empty builder means no session exists yet, and saveToHistory checks
     * exactly that.
     */
    SpannableStringBuilder pingLogString = new SpannableStringBuilder();
    /**
     * currentSessionSaved is true when the newest history record holds this session. The next save
     * then replaces that record instead of adding another.
     */
    boolean connected, currentSessionSaved;
    Button dns,games,tools,about;
    LineChart lineChart;
    /**
     * autoAnimateChart is false while a chart point is selected. toolsmenu says whether the four
     * main buttons show the tools set; it changes where they navigate and what Back does.
     */
    boolean autoAnimateChart = true, toolsmenu = false;
    ScrollView pingLogsScroll;
    CheckBox pingmonitorservice;
    String mobileDataType, connection = "-", serverip;
    long value = -2;
    long sessionTimeSecs;
    double loss = 0;
    int i = 1, maxVisiblePoints = 5;
    /**
     * These are static so the loaded ad and the call counter outlive a single activity instance.
     * The counter decides which InterstitialAd calls show an ad.
     */
    static InterstitialAd mInterstitialAd;
    static int mInterstitialAdCounter;
    ArrayList<Long> record = new ArrayList<Long>(10);
    ConnectivityManager cm;
    TelephonyManager telephonyManager;
    PhoneStateListener mobileDataTypeListener;
    PermissionFragment permissionFragment;
    /**
     * Chart data, replaced as a whole by initPingChart; ChartSelectionListener reads its entry
     * count.
     */
    LineData Data;
    /**
     * The last intent used to start the notification service, kept so PingMonitorServiceListener
     * can stop the same service class.
     */
    Intent PingNotifService;
    Handler handler;
    /**
     * Runs submitted tasks one at a time, in submission order, on a single background thread.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    ConstraintLayout chartLayout;
    ImageButton editserver;
    ImageView bottomSheetArrow;
    TextView bottomSheetLabel;
    BottomSheetBehavior<View> bottomSheetBehavior;
    Runnable process;
    SharedPreferences settings;
    /**
     * Set when the activity is created and again on each reset. It feeds the history time, the
     * session details and the export file name.
     */
    Date currentSessionStartTime = Calendar.getInstance().getTime();

    //----------------------------------------------------------------------
    //Methods
    public static void InterstitialAd(Activity activity) {
        // Every call is counted. An ad shows only on calls that are a multiple of three and only
        // if one is loaded: calls 1 and 2 skip, call 3 shows. A shown ad is single-use, so the
        // slot is cleared, and the null check below then starts a fresh load.
        mInterstitialAdCounter++;
        if (mInterstitialAd != null && mInterstitialAdCounter % 3 == 0) {
            mInterstitialAd.show(activity);
            mInterstitialAd = null;
        }
        // keep one ad loading for the next show
        if (mInterstitialAd == null)
            InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdCallback());
    }

    public void RateDialog() {
        // Counts app opens in a separate preference file. From the fifth open on, the dialog
        // appears on every open until the "rated" flag is true: open 4 stores 4 and shows nothing,
        // open 5 stores 5 and shows it.
        SharedPreferences rateDialog = getSharedPreferences("RateDialog", MODE_PRIVATE);
        int appOpenCount = rateDialog.getInt("appOpenCount", 0) + 1;
        rateDialog.edit().putInt("appOpenCount", appOpenCount).apply();
        if (!rateDialog.getBoolean("rated", false) && appOpenCount >= 5)
            new RateDialog().show(getSupportFragmentManager(), "RateDialog");
    }

    @Override
    public void onBackPressed() {
        // Back undoes one layer per press. It first closes the tools menu, then collapses an
        // expanded bottom sheet, and only otherwise leaves the screen.
        if (toolsmenu)
            closemenu.performClick();
        else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any pending post of the ping loop, so pinging stops here while the screen is
        // hidden; onResume posts it again.
        handler.removeCallbacks(process);
        // outside the main page the service's notification pings the server
        if (service)
            startPingNotifService(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves with discarded=false, so a later save (the next stop or a reset) replaces this
        // record rather than adding a duplicate.
        saveToHistory(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is registered only after READ_PHONE_STATE was granted, so it can still be
        // null here. LISTEN_NONE unregisters it.
        if (mobileDataTypeListener != null)
            telephonyManager.listen(mobileDataTypeListener, PhoneStateListener.LISTEN_NONE);
    }

    public void getMobileDataType(TelephonyManager telephonyManager) {
        // Reads the current type once; unlike the listener, it does not update when the network
        // changes later.
        mobileDataType = MobileDataTypeListener.networkTypeName(telephonyManager.getNetworkType());
    }

    public void MobileDataTypeListner(TelephonyManager telephonyManager) {
        // LISTEN_DISPLAY_INFO_CHANGED needs READ_PHONE_STATE. Without it a PermissionFragment is
        // shown instead, and a grant reported with request code 2 calls this method again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            telephonyManager.listen(mobileDataTypeListener = new MobileDataTypeListener(this), PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
        else {
            permissionFragment = new PermissionFragment();
            permissionFragment.show(getSupportFragmentManager(), "PermissionFragment");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; for the export request that is WRITE_EXTERNAL_STORAGE.
        // An empty array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 1) {
            // Re-clicking export runs ExportSessionListener again, which rechecks both permissions
            // before writing.
            if (granted)
                export.performClick();
            else
                Toast.makeText(this, "Writing Files Permission is Denied", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 2 && granted)
            MobileDataTypeListner(telephonyManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        closemenu = findViewById(R.id.closemenu);
        copy = findViewById(R.id.copy);
        reset = findViewById(R.id.reset);
        export = findViewById(R.id.export);
        history = findViewById(R.id.history);
        ping = findViewById(R.id.ping);
        ms = findViewById(R.id.ms);
        pingLogs = findViewById(R.id.pingLogs);
        totalPackets = findViewById(R.id.totalPackets);
        packetloss = findViewById(R.id.packetloss);
        stability = findViewById(R.id.stability);
        jitter = findViewById(R.id.jitter);
        ip = findViewById(R.id.ip);
        globalip = findViewById(R.id.globalip);
        signal = findViewById(R.id.signal);
        type = findViewById(R.id.type);
        server = findViewById(R.id.server);
        sessionTime = findViewById(R.id.sessionTime);
        editservertext = findViewById(R.id.editservertext);
        dns = findViewById(R.id.dns);
        games = findViewById(R.id.games);
        tools = findViewById(R.id.tools);
        about = findViewById(R.id.about);
        lineChart = findViewById(R.id.lineChart);
        pingLogsScroll = findViewById(R.id.pingLogsScroll);
        pingmonitorservice = findViewById(R.id.pingmonitorservice);
        chartLayout = findViewById(R.id.chartLayout);
        editserver = findViewById(R.id.editserver);
        bottomSheetArrow = findViewById(R.id.bottomSheetArrow);
        bottomSheetLabel = findViewById(R.id.bottomSheetLabel);
        ImageView effect = findViewById(R.id.effect), effect2 = findViewById(R.id.effect2);

        settings = getSharedPreferences("settings", MODE_PRIVATE);
        serverip = settings.getString("server", "8.8.8.8");
        server.setText(serverip);
        service = settings.getBoolean("service", false);
        // setChecked runs before the change listener is set, so restoring the saved state does not
        // start or stop the service.
        pingmonitorservice.setChecked(service);
        pingmonitorservice.setOnCheckedChangeListener(new PingMonitorServiceListener(this));

        closemenu.setOnClickListener(new CloseMenuListener(this));
        // Each of the four buttons chooses its destination from toolsmenu at click time.
        dns.setOnClickListener(this::onDnsClick);
        games.setOnClickListener(this::onGamesClick);
        tools.setOnClickListener(this::onMenuClick);
        about.setOnClickListener(this::onAboutClick);
        editserver.setOnClickListener(this::showServerDialog);
        server.setOnClickListener(this::clickEditServer);
        editservertext.setOnClickListener(this::clickEditServer);

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet));
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetStateCallback(this));
        // The arrow and the label share the same toggle behaviour, each through its own listener
        // instance.
        bottomSheetArrow.setOnClickListener(new BottomSheetToggleListener(this));
        bottomSheetLabel.setOnClickListener(new BottomSheetToggleListener(this));
        history.setOnClickListener(new OpenHistoryListener(this));
        reset.setOnClickListener(new ResetSessionListener(this));
        copy.setOnClickListener(new CopySessionListener(this));
        export.setOnClickListener(new ExportSessionListener(this));

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A generic label that stays until the display-info listener or getMobileDataType replaces
        // it.
        mobileDataType = "Mobile Data";

        MobileAds.initialize(this, new MobileAdsInitListener(this));

        // Runnables posted to this handler run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        process = new PingLoop(this, effect, effect2);
        // Creates the empty chart data that ChartSelectionListener and later resets rely on.
        initPingChart();

        // The display-info callback exists only from Android 11 (API 30), so older devices get no
        // live type listener here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            MobileDataTypeListner(telephonyManager);
        RateDialog();

        // "Change Server" action of the service's notification
        if ("change".equals(getIntent().getAction()))
            showServerDialog(editserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the ping loop at once each time the screen comes back; onPause removes it.
        handler.post(process);
        // on the main page the service's notification says it is paused
        if (service)
            startPingNotifService(true);
    }

    // started by onResume, onPause and the check box (PingMonitorServiceListener)
    void startPingNotifService(boolean active) {
        // From Android 8 (API 26), a service started this way must be a foreground service; older
        // versions use a separate service class with startService. Both receive the same active
        // flag and server extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PingNotifService = new Intent(getApplicationContext(), PingNotifService.class).putExtra("active", active).putExtra("server", serverip);
            startForegroundService(PingNotifService);
        } else {
            PingNotifService = new Intent(getApplicationContext(), PingNotifServiceBelowOreo.class).putExtra("active", active).putExtra("server", serverip);
            startService(PingNotifService);
        }
    }

    void initPingChart() {
        // A fresh empty set labelled "Ping" replaces the previous data, which clears the chart.
        // The selection listener is attached again along with it.
        Data = new LineData(new LineDataSet(new ArrayList<>(), "Ping"));
        lineChart.setData(Data);
        lineChart.setOnChartValueSelectedListener(new ChartSelectionListener(this));
    }

    String getSessionDetails() {
        // Header text used by export and by history. It reads the stat views' current text, so it
        // shows whatever they display at call time.
        return "Server: " + serverip
                + "\nConnection: " + connection
                + "\nLocal IP: " + ip.getText()
                + "\nPublic IP: " + globalip.getText()
                + "\nStart Time: " + DateFormat.format("dd/MM/yyyy hh:mm a", currentSessionStartTime)
                + "\nDuration: " + sessionTime.getText()
                + "\nPackets: " + totalPackets.getText()
                + "\nPacket Loss: " + packetloss.getText()
                + "\nStability: " + stability.getText()
                + "\nJitter: " + jitter.getText()
                + "\n";
    }

    // Called off the main thread by the ping loop (PingLoop)
    Double ping(String server) {
        // Delegates to the static ping in PingNotifService. Enabling the session buttons touches
        // views, so it is posted to the UI thread; it follows every attempt, whatever the result.
        Double result = api.app.pingtoolkit.PingNotifService.ping(server);
        runOnUiThread(this::enableSessionButtons);
        return result;
    }

    private void showServerDialog(View v) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.serverdialog, null);
        Button cancel = view.findViewById(R.id.dialog_cancel), apply = view.findViewById(R.id.dialog_apply);
        EditText serverText = view.findViewById(R.id.customserver);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
        builder.setView(view).setCancelable(true).create();
        AlertDialog dialog = builder.show();

        // The dialog takes 90% of the screen width (a 1080 px screen gives 972) and keeps the
        // window's current height.
        int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.90);
        int height = dialog.getWindow().getAttributes().height;
        dialog.getWindow().setLayout(width, height);

        serverText.requestFocus();

        apply.setOnClickListener(v2 -> {
                    // Resetting first saves the old session under the old server address, since
                    // saveToHistory reads serverip.
                    resetSession();
                    if (serverText.getText().length() > 0)
                        serverip = serverText.getText().toString();
                    else serverip = "8.8.8.8";
                    server.setText(serverip);
                    dialog.dismiss();
                    // Persisted so that onCreate restores this server on the next launch.
                    settings.edit().putString("server", serverip).apply();
                }
        );
        cancel.setOnClickListener(v13 -> dialog.dismiss());
    }

    private void clickEditServer(View v) {
        // Both server labels reuse the edit button's click handler, which opens the server dialog.
        editserver.performClick();
    }

    private void onDnsClick(View v) {
        // In the tools menu this opens DNS lookup. Otherwise it opens the server list with the DNS
        // Servers title and icon.
        if (toolsmenu)
            startActivity(new Intent(this, dnslookup.class));
        else
            startActivity(new Intent(this, servers.class)
                    .putExtra("title", "DNS Servers")
                    .putExtra("icon", R.drawable.dns));
    }

    private void onGamesClick(View v) {
        if (toolsmenu)
            startActivity(new Intent(this, geolocation.class));
        else
            startActivity(new Intent(this, games.class));
    }

        private void onMenuClick(View v) {
            // A tap while the tools menu is open launches the advanced screen instead of animating
            // again.
            if (toolsmenu)
                startActivity(new Intent(this, advanced.class));
            else {
                closemenu.setVisibility(View.VISIBLE);
                closemenu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_switch_in));
                // Each button shrinks to 85% and fades out over 120 ms, swaps its text and
                // foreground icon, then grows back. Start delays of 0, 25, 50 and 75 ms stagger
                // the four buttons. setForeground needs API 23, so older devices only change the
                // text.
                dns.animate().scaleX(0.85f).scaleY(0.85f).alpha(0f)
                        .setStartDelay(0)
                        .setDuration(120)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(() -> {
                            dns.setText("DNS Lookup");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                dns.setForeground(getResources().getDrawable(R.drawable.lookup));
                            dns.animate().scaleX(1f).scaleY(1f).alpha(1f)
                                    .setDuration(120)
                                    .setInterpolator(new DecelerateInterpolator()).start();
                        }).start();
                games.animate().scaleX(0.85f).scaleY(0.85f).alpha(0f)
                        .setStartDelay(25)
                        .setDuration(120)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(() -> {
                            games.setText("GeoLocation");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                games.setForeground(getResources().getDrawable(R.drawable.geo));
                            games.animate().scaleX(1f).scaleY(1f).alpha(1f)
                                    .setDuration(120)
                                    .setInterpolator(new DecelerateInterpolator()).start();
                        }).start();
                tools.animate().scaleX(0.85f).scaleY(0.85f).alpha(0f)
                        .setStartDelay(50)
                        .setDuration(120)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(() -> {
                            tools.setText("Terminal");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                tools.setForeground(getResources().getDrawable(R.drawable.terminal));
                            tools.animate().scaleX(1f).scaleY(1f).alpha(1f)
                                    .setDuration(120)
                                    .setInterpolator(new DecelerateInterpolator()).start();
                        }).start();
                about.animate().scaleX(0.85f).scaleY(0.85f).alpha(0f)
                        .setStartDelay(75)
                        .setDuration(120)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(() -> {
                            about.setText("Speed Test");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                about.setForeground(getResources().getDrawable(R.drawable.speedtest));
                            about.animate().scaleX(1f).scaleY(1f).alpha(1f)
                                    .setDuration(120)
                                    .setInterpolator(new DecelerateInterpolator()).start();
                        }).start();
                // Set immediately rather than after the animations, so taps during them already
                // use the tools destinations and Back already closes the menu.
                toolsmenu = true;
            }
        }

    private void onAboutClick(View v) {
        if (toolsmenu)
            startActivity(new Intent(this, speedtest.class));
        else startActivity(new Intent(this, about.class));
    }

    void resetSession() {
        // This must run before the log is cleared, because saveToHistory returns early on an empty
        // log.
        saveToHistory(true);
        // The counters return to the same values as their field initializers.
        i = 1;
        loss = 0;
        value = -2;
        sessionTimeSecs = 0;
        record.clear();
        pingLogs.setText("");
        pingLogString.clear();
        initPingChart();
        stability.setText("-");
        jitter.setText("-");
        packetloss.setText("-");
        // The new session starts now, so its history record and export file get a new time.
        currentSessionStartTime = Calendar.getInstance().getTime();
        // enabled again by the new session's first ping
        reset.setEnabled(false);
        copy.setEnabled(false);
        export.setEnabled(false);
    }

    private void enableSessionButtons() {
        reset.setEnabled(true);
        copy.setEnabled(true);
        export.setEnabled(true);
    }

    void saveToHistory(boolean discarded) {
        // Nothing is saved while no ping has been logged, for example right after a reset.
        if (pingLogString.length() == 0)
            return;
        HistoryItem session = new HistoryItem();
        session.setTime(DateFormat.format("dd/MM/yyyy hh:mm a", currentSessionStartTime).toString());
        session.setConnection(connection);
        session.setServer(serverip);
        // Html.toHtml stores the log's spans as HTML markup together with the plain header text.
        session.setSessionLog(Html.toHtml(new SpannableStringBuilder(getSessionDetails()).append(pingLogString)));
        saveHistoryItem(session, discarded);
    }

    // Save session to the database as a HistoryItem model
    private void saveHistoryItem(HistoryItem session, boolean discarded) {
        // The list is read once, before the delete and add below, so its indexes refer to the
        // records as they were before this save.
        List<HistoryItem> list = MyDataBase.get(this).daoAccess().getHistory();
        if (currentSessionSaved) {
            //if current session is already saved at the end of the list, then delete it
            //as we will update the record with new session values
            MyDataBase.get(this).daoAccess().deleteRecord(list.get(list.size() - 1));
        }
        MyDataBase.get(this).daoAccess().addRecord(session);
        // Keeps history near 50 records. With 50 stored records and a new session, the add makes
        // 51 and the first one read is deleted, leaving 50.
        if (list.size() >= 50)
            MyDataBase.get(this).daoAccess().deleteRecord(list.get(0));
        // A reset passes true, so the new session's first save adds a fresh record. Other saves
        // pass false, so repeated saves replace the same record.
        if (discarded)
            currentSessionSaved = false;
        else currentSessionSaved = true;
    }
}
