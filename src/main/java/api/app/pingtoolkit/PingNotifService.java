/*
 * Runs a foreground service that pings one server every three seconds and shows the latest
 * round-trip time in its notification. onStartCommand takes the server and an "active" flag from
 * the intent, or the saved server after a restart, and posts either a paused notification or a
 * monitoring one with actions. When not active, a background thread loops. ping runs the system
 * ping binary once, and the result becomes a label and a colour. createBitmapFromString draws the
 * label as the icon, and notification 1 is reissued. The loop reads the volatile keepthread and
 * appactive fields on every pass, so onDestroy or a later start with active true stops it.
 */
package api.app.pingtoolkit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingNotifService extends Service {
    /**
     * Text of the last result: the rounded milliseconds, "DC" for a 0 result or "PL" for -1.
     */
    String ping;
    volatile boolean keepthread = true;
    /**
     * Pause in milliseconds between pings on the worker thread.
     */
    int delay = 3000;
    String server;
    /**
     * Last rounded ping result. createBitmapFromString reads this field, not its argument, to
     * choose the second line of the icon, so it must be set before drawing.
     */
    long value;
    volatile boolean appactive;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        @Nullable String action;

        // The intent is null when the system restarts the service, and the action is null for
        // ordinary starts from the app.
        if(intent == null || intent.getAction() == null) {
            action = null;
        } else {
            action = intent.getAction();
        }
        if(action != null) {
            switch (action) {
                // Sent by the notification's Close action; execution still continues below after
                // stopSelf is called.
                case "close":
                    stopSelf();
                    break;
            }
        }
        if(intent != null) {
            // The extra defaults to true, so a start without it posts the paused notification and
            // starts no thread. On the null-intent path appactive keeps its earlier value, which
            // is false on a fresh instance, so monitoring resumes.
            appactive = intent.getBooleanExtra("active", true);
            server = intent.getStringExtra("server");
        } else {  // restarted by the system after its process was stopped: ping the saved server
            server = getSharedPreferences("settings", MODE_PRIVATE).getString("server", "8.8.8.8");
        }

        // Low importance keeps the frequent updates silent, and no badge is shown for the ongoing
        // notification.
        NotificationChannel chan = new NotificationChannel("1", "Ping Monitor",
                NotificationManager.IMPORTANCE_LOW);
        chan.setShowBadge(false);
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);

        notificationManager.createNotificationChannel(chan);
        Notification.Builder notif = new Notification.Builder(getBaseContext(), chan.getId());
        if(appactive) {
            notif.setSmallIcon(R.drawable.icon_white)
                    .setContentTitle("Ping Test Monitor is Paused")
                    .setContentText("Service will resume automatically outside main page.")
                    .setShowWhen(false);
        } else {
            // Until the first ping finishes the icon shows the glyph. value is still 0 on a fresh
            // instance, so "--" is drawn beneath it.
            notif.setSmallIcon(Icon.createWithBitmap(createBitmapFromString("\u21BB")))
                    .setSubText("| Server: " + server)
                    .setContentText("\u2699 Expand Notification for service options")
                    .setColor(getResources().getColor(R.color.lost))
                    .setColorized(true)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            0, new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_IMMUTABLE))
                    .addAction(R.drawable.icon, "Change Server",
                            PendingIntent.getActivity(getApplicationContext(), 0,
                                    new Intent(this, MainActivity.class).setAction(
                                            "change"), PendingIntent.FLAG_IMMUTABLE))
                    .addAction(0, "Settings", PendingIntent.getActivity(getApplicationContext(), 0,
                            new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                                    .putExtra(Settings.EXTRA_CHANNEL_ID, chan.getId()),
                            PendingIntent.FLAG_IMMUTABLE))
                    .addAction(0, "Close", PendingIntent.getService(getBaseContext(), 0,
                            new Intent(this, PingNotifService.class).setAction("close"),
                            PendingIntent.FLAG_IMMUTABLE));
        }
        // The loop reissues this notification through notify with the same id 1, so each update
        // replaces the foreground notification.
        startForeground(1, notif.build());

        if(!appactive) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (keepthread && !appactive) {
                        // ping returns milliseconds as a Double, which is rounded here, for
                        // example 23.4 to 23. It returns -1 when ping exits with status 1 and 0
                        // when the command or parsing throws.
                        value = Math.round(ping(server));
                        ping = String.valueOf(value);

                        if (ping.equals("0")) {
                            ping = "DC";
                        } else if (ping.equals("-1")) {
                            ping = "PL";
                        }

                        // The same label bitmap becomes the status-bar icon and, tinted white, the
                        // large icon in the expanded view.
                        notif.setSmallIcon(Icon.createWithBitmap(createBitmapFromString(ping)));
                        notif.setLargeIcon(Icon.createWithBitmap(createBitmapFromString(ping))
                                .setTint(Color.WHITE));

                        // Colour bands: 0 or -1 is lost, 1 to 100 is goodDark, 101 to 150 is
                        // acceptable (for example 120), and above 150 is bad.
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
                        notificationManager.notify(1, notif.build());
                        try {
                            // An interruption only cuts the pause short; the loop condition is
                            // checked again before the next ping.
                            Thread.sleep(delay);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Draws on a 100 by 100 bitmap, centred at x 50. The label sits on baseline 50 at size 68,
     * dropping to 50 for three or more characters, so "123" shrinks while "DC" does not. A second
     * line at baseline 100 shows "--" when value is 0 or -1 and "ms" otherwise.
     */
    private Bitmap createBitmapFromString(String inputNumber){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setTextSize(68);
        paint.setTextAlign(Paint.Align.CENTER);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if(inputNumber.length() >= 3) {
            paint.setTextSize(50);
        }

        canvas.drawText(inputNumber, 50, 50, paint);

        paint.setTextSize(55);
        paint.setFakeBoldText(false);
        if (value == -1 || value == 0) {
            canvas.drawText("--", 50, 100, paint);
        } else {
            canvas.drawText("ms", 50, 100, paint);
        }

        return bitmap;
    }
    /**
     * Sends one packet (-c 1) with a one-second deadline (-w 1); "--" ends the options so the
     * address is never read as a flag. Exit status 1 gives -1. Otherwise the text between "time="
     * and the next "ms" is parsed: "time=23.4 ms" yields "23.4 ", and parseDouble ignores the
     * trailing space. An exception in the try block, including a null ip, gives 0. The finally
     * block destroys the process.
     */
    static Double ping(String ip) {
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
        super.onDestroy();
        // Clearing the flag lets the worker thread leave its loop after finishing its current ping
        // and pause.
        keepthread = false;
    }
}
