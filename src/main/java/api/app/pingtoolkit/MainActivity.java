package api.app.pingtoolkit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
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
    boolean service;
    SpannableStringBuilder pingLogString = new SpannableStringBuilder();
    boolean connected, currentSessionSaved;
    Button dns,games,tools,about;
    LineChart lineChart;
    boolean autoAnimateChart = true, toolsmenu = false;
    ScrollView pingLogsScroll;
    CheckBox pingmonitorservice;
    String mobileDataType, connection = "-", serverip;
    long value = -2;
    long sessionTimeSecs;
    double loss = 0;
    int i = 1, maxVisiblePoints = 5;
    static InterstitialAd mInterstitialAd;
    static int mInterstitialAdCounter;
    ArrayList<Long> record = new ArrayList<Long>(10);
    ConnectivityManager cm;
    TelephonyManager telephonyManager;
    PermissionFragment permissionFragment;
    LineData Data;
    Intent PingNotifService;
    Handler handler;
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    ConstraintLayout chartLayout;
    ImageButton editserver;
    ImageView bottomSheetArrow;
    TextView bottomSheetLabel;
    BottomSheetBehavior<View> bottomSheetBehavior;
    Runnable process;
    SharedPreferences settings;
    Date currentSessionStartTime = Calendar.getInstance().getTime();

    //----------------------------------------------------------------------
    //Native Methods
    public static native void InterstitialAd(Activity activity);

    public native void RateDialog();

    @Override
    public native void onBackPressed();

    @Override
    protected native void onPause();

    @Override
    protected native void onStop();

    public native void getMobileDataType(TelephonyManager telephonyManager);

    public native void MobileDataTypeListner(TelephonyManager telephonyManager);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onResume();

    native void initPingChart();

    native String getSessionDetails();

    native Double ping(String server);

    private void showServerDialog(View v) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.serverdialog, null);
        Button cancel = view.findViewById(R.id.dialog_cancel), apply = view.findViewById(R.id.dialog_apply);
        EditText serverText = view.findViewById(R.id.customserver);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
        builder.setView(view).setCancelable(true).create();
        AlertDialog dialog = builder.show();

        int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.90);
        int height = dialog.getWindow().getAttributes().height;
        dialog.getWindow().setLayout(width, height);

        serverText.requestFocus();

        apply.setOnClickListener(v2 -> {
                    resetSession();
                    if (serverText.getText().length() > 0)
                        serverip = serverText.getText().toString();
                    else serverip = "8.8.8.8";
                    server.setText(serverip);
                    dialog.dismiss();
                    settings.edit().putString("server", serverip).apply();
                }
        );
        cancel.setOnClickListener(v13 -> dialog.dismiss());
    }

    private void clickEditServer(View v) {
        editserver.performClick();
    }

    private void onDnsClick(View v) {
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
            if (toolsmenu)
                startActivity(new Intent(this, advanced.class));
            else {
                closemenu.setVisibility(View.VISIBLE);
                closemenu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_switch_in));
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
                toolsmenu = true;
            }
        }

    private void onAboutClick(View v) {
        if (toolsmenu)
            startActivity(new Intent(this, speedtest.class));
        else startActivity(new Intent(this, about.class));
    }

    native void resetSession();

    private void enableSessionButtons() {
        reset.setEnabled(true);
        copy.setEnabled(true);
        export.setEnabled(true);
    }

    native void saveToHistory(boolean discarded);

    // Save session to the database as a HistoryItem model
    private void saveHistoryItem(HistoryItem session, boolean discarded) {
        List<HistoryItem> list = MyDataBase.get(this).daoAccess().getHistory();
        if (currentSessionSaved) {
            //if current session is already saved at the end of the list, then delete it
            //as we will update the record with new session values
            MyDataBase.get(this).daoAccess().deleteRecord(list.get(list.size() - 1));
        }
        MyDataBase.get(this).daoAccess().addRecord(session);
        if (list.size() > 50)
            MyDataBase.get(this).daoAccess().deleteRecord(list.get(0));
        if (discarded)
            currentSessionSaved = false;
        else currentSessionSaved = true;
    }
}
