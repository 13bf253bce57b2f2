/*
 * Performs the same ping monitoring as PingNotifService, built with NotificationCompat and without
 * creating a channel. Low priority and the ongoing flag are set on the notification itself. Here
 * the reading appears only in the large icon while the small icon stays a drawable resource, and
 * the bitmap's second line is always "ms". Each start resets keepthread to true. The Close and
 * Change Server actions use FLAG_UPDATE_CURRENT pending intents.
 */
package api.app.pingtoolkit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingNotifServiceBelowOreo extends Service {
    String ping;
    /**
     * Set true on each start and false in onDestroy; the worker thread reads it on every pass.
     */
    volatile boolean keepthread;
    int delay = 3000;
    String server;
    volatile boolean appactive;
    /**
     * Kept as a field so the worker thread can reissue notification 1 through it.
     */
    NotificationManager notificationManager;
    long value;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Resetting the flag on every start lets a new worker run even after an earlier one was
        // told to stop.
        keepthread = true;
        @Nullable String action;

        if(intent == null || intent.getAction() == null) {
            action = null;
        } else {
            action = intent.getAction();
        }

        if(action != null) {
            switch (action) {
                case "close":
                    stopSelf();
                    break;
            }
        }

        if(intent != null) {
            server = intent.getStringExtra("server");
            // A missing "active" extra counts as true, so the paused notification is shown and no
            // thread starts.
            appactive = intent.getBooleanExtra("active", true);
        } else {  // restarted by the system after its process was stopped: ping the saved server
            server = getSharedPreferences("settings", MODE_PRIVATE).getString("server", "8.8.8.8");
        }

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // No channel is created here; priority and the ongoing flag set below take its place.
        NotificationCompat.Builder notif =
                new NotificationCompat.Builder(getBaseContext(),"1");

        if(appactive) {
            notif.setSmallIcon(R.drawable.icon_white)
                    .setContentTitle("Monitor is Paused")
                    .setContentText("Service will resume automatically outside main page.")
                    .setShowWhen(false);
        } else {
            // The glyph fills the large icon until the first ping; the small icon stays the white
            // drawable the whole time.
            notif.setSmallIcon(R.drawable.icon_white)
                    .setLargeIcon(createBitmapFromString("\u21BB"))
                    .setSubText("Server: " + server)
                    .setContentText("\u2699 Expand Notification for service options")
                    .setColor(getResources().getColor(R.color.lost))
                    .setColorized(false)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            0, new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT))
                    .addAction(0, "Close", PendingIntent.getService(getBaseContext(), 0,
                            new Intent(this, PingNotifServiceBelowOreo.class).setAction("close"),
                            PendingIntent.FLAG_UPDATE_CURRENT))
                    .addAction(0, "Change Server",
                            PendingIntent.getActivity(getApplicationContext(), 0,
                                    new Intent(this, MainActivity.class).setAction("change"),
                                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Low priority keeps the updates unobtrusive, and setOngoing stops the user from swiping
        // the notification away.
        notif.setPriority(Notification.PRIORITY_LOW);
        notif.setOngoing(true);

        startForeground(1, notif.build());

        if(!appactive) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (keepthread && !appactive) {
                        value = Math.round(ping(server));
                        ping = String.valueOf(value);

                        // Same mapping as the other service: a 0 result shows "DC" and -1 shows
                        // "PL".
                        if (ping.equals("0")) {
                            ping = "DC";
                        } else if (ping.equals("-1")) {
                            ping = "PL";
                        }


                        // Only the large icon changes each pass, so the status bar keeps the app
                        // icon.
                        notif.setLargeIcon(createBitmapFromString(ping));

                        // Colour bands: 0 or -1 is lost, 1 to 100 is goodDark, 101 to 150 is
                        // acceptable, and above 150 is bad; for example, 160 is bad.
                        if (value == -1 || value == 0) {
                            notif.setColor(getResources().getColor(R.color.lost));
                        } else {
                            if (value > 100 && value <= 150) {
                                notif.setColor(getResources().getColor(R.color.acceptable));
                            } else if (value > 150) {
                                notif.setColor(getResources().getColor(R.color.bad));
                            } else {
                                notif.setColor(getResources().getColor(R.color.goodDark));
                            }
                        }
                        // Same id as startForeground, so the running notification is replaced in
                        // place rather than stacked.
                        notificationManager.notify(1, notif.build());
                        try {
                            Thread.sleep(delay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Same layout as the other service with a label size of 70, or 50 from three characters. The
     * second line is always "ms", so "DC" and "PL" are drawn above "ms" too.
     */
    private Bitmap createBitmapFromString(String inputNumber){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(70);
        paint.setTextAlign(Paint.Align.CENTER);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if(inputNumber.length() >= 3) {
            paint.setTextSize(50);
        }

        canvas.drawText(inputNumber, 50, 50, paint);

        paint.setTextSize(55);
        paint.setFakeBoldText(false);

        canvas.drawText("ms", 50, 100, paint);

        return bitmap;
    }

    /**
     * An instance method here. One packet, one-second deadline, and exit status 1 gives -1.
     * Otherwise the number between "time=" and the next "ms" is parsed, for example "time=8.1 ms"
     * gives 8.1. An exception inside the try block gives 0.
     */
    Double ping(String ip) {
        StringBuilder output = new StringBuilder();
        StringBuilder time;
        Process process = null;
        try {
            process = Runtime.getRuntime()
                    .exec(new String[] {"/system/bin/ping", "-w", "1", "-c", "1", "--", ip.trim()});

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int returnVal = process.waitFor();

            if (returnVal == 1) {
                return -1D;
            } else {
                String line;
                line = reader.readLine();
                while (line != null) {
                    output.append(line).append("\n");
                    line = reader.readLine();
                }
            }
            reader.close();

            time = new StringBuilder((output.substring(output.indexOf("time=") + 5, output.indexOf("ms", output.indexOf("time=")))));
        } catch (Exception e) {
            return 0D;
        } finally {
            if (process != null) process.destroy();
        }
        return Double.parseDouble(time.toString());
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the superclass teardown; the worker stops after its current
        // ping and three-second pause.
        keepthread = false;
        super.onDestroy();
    }
}
