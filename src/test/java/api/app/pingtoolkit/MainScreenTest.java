/*
 * Drives MainActivity under Robolectric through its main features. These are live ping statistics,
 * the server dialog, reset, copy and export, history, the monitor service and its notification,
 * the chart sheet, the tools menu, the rate dialog, ad counting and the mobile network type.
 * Helpers start the activity through its whole lifecycle and use runUntil to wait on the main
 * looper until pings have arrived. They also read the history table size, so saved sessions are
 * checked by comparing counts before and after an action. Ping settings changed for a test are
 * written through PingScreensTest.pingSettings and restored in finally blocks, so later tests see
 * the defaults.
 */
package api.app.pingtoolkit;

import static api.app.pingtoolkit.PingScreensTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

// The main screen's jobs, through MainActivity as it starts on a phone
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * controller holds a running screen. Each call builds a new instance.
     */
    static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity pinging() throws InterruptedException {
        MainActivity main = start(new Intent()).get();
        // Waits up to 15 s until the ping field shows a whole number and the session log has text,
        // meaning at least one reply has been recorded.
        runUntil(() -> main.ping.getText().toString().matches("\\d+") && main.pingLogString.length() > 0, 15000);
        return main;
    }

    /**
     * Counts rows through the same DAO the History screen reads.
     */
    static int historySize() {
        return MyDataBase.get(RuntimeEnvironment.getApplication()).daoAccess().getHistory().size();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs everything due by
        // then, such as animations and delayed posts, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void livePingShowsItsStatisticsAndThePublicIp() throws Exception {
        PingScreensTest.pingSettings("PING_DELAY_MS=200\n");  // 200 ms every time
        try {
            MainActivity main = pinging();
            // Waits for the ping counter i to pass 11 and for the public IP field to show
            // 127.0.0.1.
            runUntil(() -> main.i > 11 && main.globalip.getText().toString().equals("127.0.0.1"), 40000);
            int ms = Integer.parseInt(main.ping.getText().toString());
            // Each reply takes 200 ms, so the reading must fall between 200 and 239 ms. Equal
            // delays make the spread tiny, which gives Stable, No Loss and a single-digit jitter.
            assertTrue(ms >= 200 && ms < 240);
            assertEquals("Stable", main.stability.getText().toString());
            assertEquals("No Loss", main.packetloss.getText().toString());
            String jitter = main.jitter.getText().toString();
            assertTrue(jitter, jitter.matches("\\dms"));
            assertEquals("8.8.8.8", main.server.getText().toString());
            // The log must contain the exact reading now on screen.
            assertTrue(main.pingLogs.getText().toString().contains("Ping: " + main.ping.getText() + "ms"));
            // The chart has collected more than 10 points from those pings.
            assertTrue(main.Data.getEntryCount() > 10);
        } finally {
            // Restores the default settings even when an assertion fails, so the 200 ms delay does
            // not carry into other tests.
            PingScreensTest.pingSettings("");
        }
    }

    static void chooseServer(MainActivity main, String address) {
        // Opens the server dialog through the edit button, types the address into its custom field
        // and applies it; the dialog must close on apply.
        main.editserver.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.customserver)).setText(address);
        dialog.findViewById(R.id.dialog_apply).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverDialogChangesTheServerKeptAcrossStarts() {
        MainActivity main = start(new Intent()).get();
        chooseServer(main, "1.1.1.1");
        assertEquals("1.1.1.1", main.serverip);
        // A newly started activity reads the saved choice, so the server outlives this instance.
        assertEquals("1.1.1.1", start(new Intent()).get().server.getText().toString());
        chooseServer(main, "");
        // An empty address falls back to 8.8.8.8.
        assertEquals("8.8.8.8", main.server.getText().toString());
        // the notification's "Change Server" action opens the dialog
        start(new Intent("change"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetSavesTheSessionAndStartsAFreshOne() throws Exception {
        MainActivity main = pinging();
        int saved = historySize();
        // Reset saves the current session as one more history row, then empties the log and the
        // chart. It also disables reset, copy and export until later pings turn them back on.
        main.reset.performClick();
        assertEquals(saved + 1, historySize());
        assertEquals("", main.pingLogs.getText().toString());
        assertEquals(0, main.Data.getEntryCount());
        assertFalse(main.reset.isEnabled() || main.copy.isEnabled() || main.export.isEnabled());
        runUntil(() -> main.reset.isEnabled() && main.copy.isEnabled() && main.export.isEnabled(), 10000);
    }

    @Test
    public void copyPutsDetailsAndLogOnTheClipboard() throws Exception {
        MainActivity main = pinging();
        main.copy.performClick();
        String copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("Server: 8.8.8.8\nConnection: "));
        // Takes the first Ping: value from the log; for example, the log text Ping: 20ms followed
        // by a newline gives 20ms. The copy must contain that value on its own Ping line.
        assertTrue(copied, copied.contains("\nPing: " + main.pingLogString.toString().split("Ping: ")[1].split("\n")[0]));
    }

    @Test
    public void exportAsksForStorageThenWritesTheLog() throws Exception {
        MainActivity main = pinging();
        main.export.performClick();
        // Export first requests storage permission with request code 1. The test feeds the result
        // in directly, because no system prompt runs.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // A denial only shows a toast.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Writing Files Permission is Denied", ShadowToast.getTextOfLatestToast());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only Documents is created here; the export itself must create the Ping Toolkit folder
        // beneath it.
        new File(Environment.getExternalStorageDirectory(), "Documents").mkdirs();
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File[] files = new File(Environment.getExternalStorageDirectory(), "Documents/Ping Toolkit").listFiles();
        assertEquals(1, files.length);
        // The name holds the session time with slashes turned to dashes and colons to spaces,
        // because those characters are not used in the file name.
        assertTrue(files[0].getName().matches("Ping Toolkit Session Log - \\d\\d-\\d\\d-\\d{4} \\d\\d \\d\\d [AP]M\\.txt"));
        assertTrue(Files.readString(files[0].toPath()).startsWith("Server: 8.8.8.8\n"));
    }

    @Test
    public void historyKeepsSessionsListsAndShowsThem() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity main = controller.get();
        // Waits for some log text so there is a session to save.
        runUntil(() -> main.pingLogString.length() > 0, 15000);
        int saved = historySize();
        // Stopping the activity saves the session as one new history row.
        controller.pause().stop();
        assertEquals(saved + 1, historySize());
        controller.start().resume();
        controller.pause().stop();  // the running session is replaced in place
        assertEquals(saved + 1, historySize());
        // Sixty forced saves, each with a new log line, must leave at most 50 rows, so the history
        // is capped.
        for (int n = 0; n < 60; n++) {
            main.pingLogString.append("\nPing: 20ms");
            main.saveToHistory(true);
        }
        assertTrue(historySize() <= 50);

        // The history button's intent is captured and run as a real History activity through
        // ScreensTest.open.
        main.history.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        History history = ScreensTest.open(History.class, opened);
        ListView list = history.findViewById(R.id.historyList);
        assertEquals(historySize(), list.getAdapter().getCount());
        // Position 0 is the record the click below opens, so its server must head the log text on
        // the next page.
        HistoryItem first = (HistoryItem) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        SessionLogPage page = ScreensTest.open(SessionLogPage.class, shadowOf(history).getNextStartedActivity());
        assertTrue(page.logText.getText().toString().startsWith("Server: " + first.getServer() + "\nConnection: "));
        page.copy.performClick();
        assertEquals(page.logText.getText().toString(), ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "Documents").mkdirs();
        page.export.performClick();
        // The expected name is built from the record's time in the same way the export builds it;
        // for example, a time of 12:05 becomes 12 05.
        File exported = new File(Environment.getExternalStorageDirectory(), "Documents/Ping Toolkit/Ping Toolkit Session Log - "
                + first.getTime().replace('/', '-').replace(':', ' ') + ".txt");
        assertEquals(page.logText.getText().toString(), Files.readString(exported.toPath()));
    }

    /**
     * Returns the most recently posted notification, or null if there is none.
     */
    static Notification notification(Context context) {
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void monitorServiceIsPausedOnTheMainScreenAndPingsAwayFromIt() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity main = controller.get();
        // Checking the switch starts the monitor service. The test builds that service itself from
        // the captured intent, because Robolectric does not run started services on its own.
        main.pingmonitorservice.setChecked(true);
        Intent active = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<PingNotifService> service = Robolectric.buildService(PingNotifService.class, active).create().startCommand(0, 1);
        // While the main screen is in front, the service only shows a paused notification.
        assertEquals("Ping Test Monitor is Paused", notification(main).extras.getString(Notification.EXTRA_TITLE));

        controller.pause();
        Intent away = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        // Leaving the main screen sends a new start intent with active set to false, which makes
        // the service begin pinging.
        assertFalse(away.getBooleanExtra("active", true));
        service.withIntent(away).startCommand(0, 2);
        int goodDark = main.getResources().getColor(R.color.goodDark);
        // Waits until the notification's color becomes goodDark, which it takes on once pings are
        // being answered.
        runUntil(() -> notification(main).color == goodDark, 10000);
        assertEquals("| Server: 8.8.8.8", notification(main).extras.getString(Notification.EXTRA_SUB_TEXT));

        controller.resume();  // back on the main screen: paused again, and it stays so
        service.withIntent(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 3);
        // Waits in real time and then checks that the title still says paused, so the service has
        // not resumed pinging while the main screen is in front.
        Thread.sleep(3500);
        assertEquals("Ping Test Monitor is Paused", notification(main).extras.getString(Notification.EXTRA_TITLE));

        controller.pause();
        service.withIntent(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 4);
        // The third notification action is Close, and delivering its saved intent to the service
        // makes the service stop itself.
        Notification.Action close = notification(main).actions[2];
        assertEquals("Close", close.title.toString());
        service.withIntent(shadowOf(close.actionIntent).getSavedIntent()).startCommand(0, 5);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        main.pingmonitorservice.setChecked(false);
        // Unchecking the switch clears the service flag in the activity's settings.
        assertFalse(main.settings.getBoolean("service", true));

        // restarted by the system with no intent, each service pings the saved server
        for (Class<? extends Service> type : List.of(PingNotifService.class, PingNotifServiceBelowOreo.class)) {
            ServiceController<? extends Service> restarted = Robolectric.buildService(type).create();
            // A null intent is what Android passes when it restarts a sticky service. Each service
            // then falls back to the server saved in settings and starts pinging it.
            restarted.get().onStartCommand(null, 0, 1);
            assertTrue(notification(main).extras.getString(Notification.EXTRA_SUB_TEXT).endsWith("Server: 8.8.8.8"));
            runUntil(() -> notification(main).color == goodDark, 10000);
            restarted.destroy();
        }
    }

    @Test
    public void chartSheetOpensClosesAndFollowsATappedPoint() throws Exception {
        MainActivity main = pinging();
        // The arrow expands the bottom sheet, and idling lets the sheet finish settling before its
        // state is read.
        main.bottomSheetArrow.performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.bottomSheetBehavior.getState());
        assertEquals(View.VISIBLE, main.chartLayout.getVisibility());
        assertEquals(View.VISIBLE, main.export.getVisibility());
        runUntil(() -> main.Data.getEntryCount() > 3, 15000);
        idle(1500);
        int width = main.lineChart.getWidth();
        long now = SystemClock.uptimeMillis();
        // A tap 30% of the way across the chart selects an older point, which stops the chart
        // following new points.
        main.lineChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width * 0.3f, 10, 0));
        assertFalse(main.autoAnimateChart);
        // A tap at the right edge selects the latest point, which turns following back on.
        main.lineChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width - 2, 10, 0));
        assertTrue(main.autoAnimateChart);

        main.onBackPressed();  // back closes the open sheet
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, main.bottomSheetBehavior.getState());
        assertEquals(View.GONE, main.chartLayout.getVisibility());
    }

    @Test
    public void toolsMenuSwitchesTheButtonsAndBackRestoresThem() {
        MainActivity main = start(new Intent()).get();
        // Tools relabels the four buttons as tool launchers and shows the close control.
        main.tools.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, main.closemenu.getVisibility());
        assertEquals("DNS Lookup GeoLocation Terminal Speed Test", main.dns.getText() + " " + main.games.getText() + " "
                + main.tools.getText() + " " + main.about.getText());
        // Pairs each relabelled button with the activity it must start, in the same order.
        Class<?>[] tools = {dnslookup.class, geolocation.class, advanced.class, speedtest.class};
        Button[] buttons = {main.dns, main.games, main.tools, main.about};
        for (int n = 0; n < 4; n++) {
            buttons[n].performClick();
            assertEquals(tools[n].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Back closes the tools menu instead of leaving the screen, and the original labels
        // return.
        main.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, main.closemenu.getVisibility());
        assertEquals("DNS Servers Games Servers Tools+ About", main.dns.getText() + " " + main.games.getText() + " "
                + main.tools.getText() + " " + main.about.getText());
        main.dns.performClick();
        // The first button again opens the server list, passing its title as an extra.
        assertEquals("DNS Servers", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    static RateDialog rateDialog(MainActivity main) {
        // Finds the rate dialog by its fragment tag; returns null when it is not shown.
        return (RateDialog) main.getSupportFragmentManager().findFragmentByTag("RateDialog");
    }

    @Test
    public void rateDialogOnTheFifthStartWithRateLaterAndNever() {
        // The open count lives in the RateDialog preferences, so it grows across these separate
        // activities, and the first four starts show no dialog.
        for (int n = 1; n < 5; n++)
            assertNull(rateDialog(start(new Intent()).get()));
        MainActivity fifth = start(new Intent()).get();
        // Later sets the count back to 1. Three more starts bring it to 4, and the start after
        // them shows the dialog again.
        rateDialog(fifth).getView().findViewById(R.id.ratedialog_later).performClick();
        assertEquals(1, fifth.getSharedPreferences("RateDialog", 0).getInt("appOpenCount", 0));
        for (int n = 2; n < 5; n++)
            start(new Intent());
        MainActivity again = start(new Intent()).get();
        // Rate opens the store listing and sets rated, after which no start shows the dialog.
        rateDialog(again).getView().findViewById(R.id.ratedialog_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=api.app.pingtoolkit", shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(again.getSharedPreferences("RateDialog", 0).getBoolean("rated", false));
        assertNull(rateDialog(start(new Intent()).get()));

        // Sets the count to one short of the fifth start and clears rated, so the next start shows
        // the dialog again.
        again.getSharedPreferences("RateDialog", 0).edit().putBoolean("rated", false).putInt("appOpenCount", 4).commit();
        // This start reaches the showing count, but the activity is torn down at once. The next
        // start must still show the dialog.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        idle(2000);  // left before its stars and buttons had all appeared
        MainActivity never = start(new Intent()).get();
        // Never marks the app as rated as well, so the dialog stops appearing.
        rateDialog(never).getView().findViewById(R.id.ratedialog_never).performClick();
        assertTrue(never.getSharedPreferences("RateDialog", 0).getBoolean("rated", false));
    }

    @Test
    public void toolUsesCountTowardsAnInterstitialThatTheStandInNeverServes() {
        // The counter is static and shared across tests, so the test measures the increase from
        // its starting value.
        int before = MainActivity.mInterstitialAdCounter;
        dnslookup tool = ScreensTest.open(dnslookup.class, new Intent());
        for (int n = 0; n < 3; n++)
            tool.lookup.performClick();
        assertEquals(before + 3, MainActivity.mInterstitialAdCounter);
        // No interstitial ad has been loaded, so the field is still null.
        assertNull(MainActivity.mInterstitialAd);
    }

    @Test
    public void mobileNetworkTypeComesWithThePhoneStatePermission() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity main = controller.get();
        // The main screen adds PermissionFragment when it starts.
        DialogFragment permission = main.permissionFragment;
        assertTrue(permission.isAdded());
        ((AlertDialog) permission.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is delivered by hand once Robolectric's permission state has been set.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        // An override type of 0, meaning none, reads as plain 4G LTE, while override 3, which
        // TelephonyDisplayInfo defines as NR non-standalone, is shown as 5G NR.
        phone.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, 0));
        assertEquals("4G LTE", main.mobileDataType);
        phone.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, 3));
        // The on-screen label updates through the main looper, hence the wait.
        runUntil(() -> main.type.getText().toString().equals("5G NR"), 10000);
        controller.pause().stop().destroy();  // a closed main screen hears no more of the phone
        phone.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, 0));
        // The last value stays, because the screen stopped listening when it was destroyed.
        assertEquals("5G NR", main.mobileDataType);
    }
}
