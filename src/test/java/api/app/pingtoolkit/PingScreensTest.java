/*
 * Exercises the screens that send pings: the DNS and game server lists, the ping monitor, the
 * terminal and DNS lookup. It runs them under Robolectric against a ping command whose delay and
 * loss come from a settings file. runUntil paces the paused main looper against the wall clock, so
 * background pings and the UI updates they post both make progress. pingSettings rewrites the file
 * named by the PING_SETTINGS environment variable. Tests that raise the loss reset it in finally,
 * so other tests see every ping answered, and ranges such as 20 to 59 ms rest on those default
 * settings.
 */
package api.app.pingtoolkit;

import static api.app.pingtoolkit.ScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.ObjIntConsumer;
import java.util.function.BooleanSupplier;

// The screens that ping, through the ping stand-in (stubs/ping: every address answers after 20 ms)
@RunWith(RobolectricTestRunner.class)
public class PingScreensTest {

    // Lets the main looper run in step with real time until the condition holds
    static void runUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        // The condition is checked before each step, so a condition that already holds returns at
        // once. Each step sleeps 50 ms of real time and then advances the looper by the same 50
        // ms, and the loop fails once maxMillis of real time has passed.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    // unchecked for longer than the sorting interval, auto sort sorts again once it is checked
    static <T> void autoSortResumes(servers screen, List<T> shown, ObjIntConsumer<T> setPing) throws Exception {
        screen.autosort.setChecked(false);
        // 16 s of looper time passes a whole sorting interval while sorting is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        screen.executorService.submit(() -> {}).get();  // the pings asked for meanwhile are done
        List<T> reversed = new ArrayList<>(shown);
        Collections.reverse(reversed);
        // Gives the shown items falling pings, from 1000 for the first down to 1000 − (size − 1)
        // for the last, so a correct sort exactly reverses the list. For example, three items get
        // 1000, 999 and 998, and the last must end up first.
        for (int n = 0; n < shown.size(); n++)
            setPing.accept(shown.get(n), 1000 - n);
        screen.autosort.setChecked(true);
        // Only 750 ms of looper time is allowed, so re-checking must sort promptly rather than
        // after a full interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(reversed, shown);
    }

    @Test
    public void dnsServersArePingedSortedAndCopied() throws Exception {
        servers screen = open(servers.class, new Intent().putExtra("title", "DNS Servers").putExtra("icon", R.drawable.dns));
        // Every server needs both a primary and a secondary ping, and the best-server label must
        // name the head of the list.
        runUntil(() -> screen.dnsservers.stream().allMatch(s -> s.getPing() > 0 && s.getsecPing() > 0)
                && screen.bestserver.getText().equals(screen.dnsservers.get(0).getName()), 30000);
        for (DnsServerItem item : screen.dnsservers) {
            // Each reply takes 20 ms, so readings fall between 20 and 59 ms once overhead is
            // included.
            assertTrue(item.getName(), item.getPing() >= 20 && item.getPing() < 60);
            assertTrue(item.getName(), item.getsecPing() >= 20 && item.getsecPing() < 60);
        }
        screen.handler.removeCallbacks(screen.runnable);  // hold the pings still, then sort by hand
        // Lets pings already under way finish, so no value changes while the sort is checked.
        Thread.sleep(1000);
        screen.sort.performClick();
        // A manual sort orders the list by primary ping, lowest first, and sets the best-server
        // label to the first item.
        assertEquals(screen.dnsservers.get(0).getName(), screen.bestserver.getText().toString());
        for (int i = 1; i < screen.dnsservers.size(); i++)
            assertTrue(screen.dnsservers.get(i - 1).getPing() <= screen.dnsservers.get(i).getPing());

        // Tapping a DNS row shows the copy menu, whose primary and secondary buttons copy that
        // row's two addresses.
        screen.serverlist.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, screen.copymenu.getVisibility());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        screen.copyprimary.performClick();
        assertEquals(screen.dnsservers.get(2).getIp(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.serverlist.performItemClick(null, 3, 3);
        screen.copysecondary.performClick();
        assertEquals(screen.dnsservers.get(3).getsecIp(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Restarts the periodic pings that were removed above before auto sort is tested.
        screen.handler.post(screen.runnable);
        autoSortResumes(screen, screen.dnsservers, DnsServerItem::setPing);
    }

    @Test
    public void gameServersArePingedByNameAndOpenThePingMonitor() throws Exception {
        servers screen = open(servers.class, new Intent().putExtra("title", "FORTNITE").putExtra("icon", R.drawable.fortnite));
        runUntil(() -> screen.servers.stream().allMatch(s -> s.getPing() > 0)
                && screen.bestserver.getText().equals(screen.servers.get(0).getName()), 30000);
        // Game servers are pinged by host name rather than by IP address.
        assertTrue(screen.servers.get(0).getIp().endsWith(".epicgames.com"));
        for (ServerItem item : screen.servers)
            assertTrue(item.getName(), item.getPing() >= 20 && item.getPing() < 60);

        // Tapping a game server opens the ping monitor with that server's name and address, the
        // screen's title and its last ping.
        screen.serverlist.performItemClick(null, 1, 1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(pingmonitor.class.getName(), started.getComponent().getClassName());
        assertEquals(screen.servers.get(1).getName(), started.getStringExtra("server"));
        assertEquals(screen.servers.get(1).getIp(), started.getStringExtra("ip"));
        assertEquals("FORTNITE", started.getCharSequenceExtra("title").toString());
        assertTrue(started.getIntExtra("ping", 0) >= 20);
        autoSortResumes(screen, screen.servers, ServerItem::setPing);
    }

    // The ping stand-in's settings file for this test run (PING_SETTINGS, set in the pom)
    static void pingSettings(String settings) throws Exception {
        java.nio.file.Files.writeString(java.nio.file.Path.of(System.getenv("PING_SETTINGS")), settings);
    }

    @Test
    public void pingMonitorShowsMinMaxAverageAndLoss() throws Exception {
        // Starts the monitor on a given server with a last ping of 20.
        pingmonitor screen = open(pingmonitor.class, new Intent().putExtra("logo", R.drawable.pubg).putExtra("title", "PUBG")
                .putExtra("server", "EU - Ireland").putExtra("ip", "52.16.0.2").putExtra("ping", 20));
        runUntil(() -> !screen.avg.getText().toString().equals("-") && screen.ping.getText().toString().matches("\\d+"), 10000);
        int min = Integer.parseInt(screen.min.getText().toString()), max = Integer.parseInt(screen.max.getText().toString());
        int avg = Integer.parseInt(screen.avg.getText().toString());
        // With 20 ms replies, min, average and max must be ordered and all lie between 20 and 59
        // ms, with nothing lost.
        assertTrue(min >= 20 && min <= avg && avg <= max && max < 60);
        assertEquals("0", screen.lost.getText().toString());
        try {
            // All pings now go unanswered, so the ping field switches to Timout and the lost count
            // rises.
            pingSettings("PING_LOSS_PERCENT=100\n");
            runUntil(() -> screen.ping.getText().toString().equals("Timout") && !screen.lost.getText().toString().equals("0"), 10000);
            int lost = Integer.parseInt(screen.lost.getText().toString());
            // A second rise shows that losses keep being counted for as long as pings go
            // unanswered.
            runUntil(() -> Integer.parseInt(screen.lost.getText().toString()) > lost, 10000);
        } finally {
            pingSettings("");
        }
        // the lost pings leave the average of the answered ones
        runUntil(() -> screen.ping.getText().toString().matches("\\d+"), 10000);
        avg = Integer.parseInt(screen.avg.getText().toString());
        assertTrue(Integer.parseInt(screen.min.getText().toString()) <= avg && avg <= Integer.parseInt(screen.max.getText().toString()));
    }

    @Test
    public void terminalRunsPingGeneratesStopsAndClears() throws Exception {
        advanced screen = open(advanced.class, new Intent());
        try {
            // With every ping unanswered, -O makes ping report each missing reply, and -w 1 ends
            // the run after one second.
            pingSettings("PING_LOSS_PERCENT=100\n");
            screen.command.setText("-O -w 1 -i 0.3 1.1.1.1");  // unanswered pings are reported, with no ttl
            screen.run.performClick();
            // The run button shows ✕ while a command runs and ❯ when idle, so ❯ marks the end of
            // the run.
            runUntil(() -> screen.run.getText().toString().equals("❯"), 15000);
            assertTrue(screen.monitor.getText().toString().contains("no answer yet for icmp_seq=1\n"));
        } finally {
            pingSettings("");
        }

        // A leading ping word is accepted as well as bare options.
        screen.command.setText("ping -c 3 8.8.8.8");
        screen.run.performClick();
        assertEquals("✕", screen.run.getText().toString());
        runUntil(() -> screen.run.getText().toString().equals("❯"), 15000);
        String out = screen.monitor.getText().toString();
        // Three 20 ms replies with ttl 64 give a summary of 3 sent, 3 received and 0% loss.
        assertTrue(out, out.contains("icmp_seq=3 ttl=64 time=20"));
        assertTrue(out, out.contains("3 packets transmitted, 3 received, 0% packet loss"));

        screen.numofpackets.setText("4");
        screen.packetsize.setText("32");
        screen.timeinterval.setText("0.5");
        screen.timeout.setText("5");
        screen.timetolive.setText("64");
        screen.summaryonly.setChecked(true);
        screen.timestamp.setChecked(true);
        screen.ip_url.setText("1.1.1.1");
        // Generate builds the options in field order: count, size, interval, deadline and ttl,
        // then -q for summary only and -D for timestamps, and finally the address.
        screen.generate.performClick();
        assertEquals("-c 4 -s 32 -i 0.5 -w 5 -t 64 -q -D 1.1.1.1", screen.command.getText().toString());
        screen.numofpackets.setText("");
        screen.generate.performClick();
        // With the count empty, -c 1 is added after the ttl option instead of leading, so one
        // packet is sent.
        assertEquals("-s 32 -i 0.5 -w 5 -t 64 -c 1 -q -D 1.1.1.1", screen.command.getText().toString());

        screen.command.setText("-c 100 9.9.9.9");
        // A 100-packet run is stopped by a second click after its first reply. The monitor then
        // ends with the stop message, and the button returns to ❯.
        screen.run.performClick();
        runUntil(() -> screen.monitor.getText().toString().contains("icmp_seq=1 "), 10000);
        screen.run.performClick();
        assertTrue(screen.monitor.getText().toString().endsWith("process stopped by user\n\n"));
        assertEquals("❯", screen.run.getText().toString());

        float size = screen.monitor.getTextSize();
        // Each click grows the text size by 5, as getTextSize measures it.
        screen.increasefont.performClick();
        assertEquals(size + 5, screen.monitor.getTextSize(), 0.01);
        screen.clear.performClick();
        assertEquals("", screen.monitor.getText().toString());

        // With no active network, a run prints only the no-connection line.
        shadowOf((android.net.ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.run.performClick();
        assertEquals("No Internet Connection\n\n", screen.monitor.getText().toString());
    }

    @Test
    public void dnsLookupShowsAddressesTheDeviceOrAnError() throws Exception {
        dnslookup screen = open(dnslookup.class, new Intent());
        screen.domain.setText("ipapi.co");
        screen.lookup.performClick();
        boolean disabled = false;  // while the lookup runs
        // Runs the looper one task at a time so the test can see the button's disabled state
        // between tasks, which bulk idling could skip past. The loop ends once there is output and
        // the button is enabled again.
        for (long end = System.currentTimeMillis() + 10000; screen.output.getText().length() == 0 || !screen.lookup.isEnabled(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (ShadowLooper main = shadowOf(Looper.getMainLooper()); !main.isIdle(); disabled |= !screen.lookup.isEnabled())
                main.runOneTask();
        }
        assertTrue(disabled);
        // The shown address for the domain is 127.0.0.1.
        assertTrue(screen.output.getText().toString(), screen.output.getText().toString().contains("IP   : 127.0.0.1"));

        // An empty domain looks up the device itself: the field is set to Your Device Info and the
        // host is reported as localhost.
        screen.domain.setText("");
        screen.lookup.performClick();
        runUntil(() -> screen.output.getText().length() > 0, 10000);
        assertEquals("Your Device Info", screen.domain.getText().toString());
        assertTrue(screen.output.getText().toString(), screen.output.getText().toString().startsWith("Host : localhost"));

        // An unresolvable name gives only the error text.
        screen.domain.setText("nosuch.example.org");
        screen.lookup.performClick();
        runUntil(() -> screen.output.getText().length() > 0, 10000);
        assertEquals("Can't Lookup This Domain", screen.output.getText().toString());
    }
}
