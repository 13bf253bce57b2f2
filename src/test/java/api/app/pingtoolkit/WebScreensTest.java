package api.app.pingtoolkit;

import static api.app.pingtoolkit.PingScreensTest.runUntil;
import static api.app.pingtoolkit.ScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

// The screens that call web services, through the web stand-ins (stubs/web.py, started by build/test.sh)
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Types the address, taps find, waits until the output is non-empty, then returns it. Because
     * the wait ends at the first non-empty text, a repeat call returns the new answer only if the
     * tap clears the old output first.
     */
    static String find(geolocation screen, String address) throws InterruptedException {
        screen.ip.setText(address);
        screen.find.performClick();
        runUntil(() -> screen.output.getText().length() > 0, 10000);
        return screen.output.getText().toString();
    }

    @Test
    public void geolocationShowsSevenFieldsYourOwnOrTheError() throws Exception {
        geolocation screen = open(geolocation.class, new Intent());
        assertEquals("PUBLIC IP: 8.8.8.8\nORG      : GOOGLE\nCOUNTRY  : US\nREGION   : California\n"
                + "CITY     : Mountain View\nCURRENCY : USD\nLANGUAGES: en-US,es-US,haw,fr\n", find(screen, "8.8.8.8"));
        // An empty address is expected to report the caller's own IP, labelled "YOUR IP" rather
        // than "PUBLIC IP". Only the first two lines are compared.
        String own = find(screen, "");
        assertTrue(own, own.startsWith("YOUR IP  : 127.0.0.1\nORG      : Loopback (this machine)\n"));
        assertEquals("Error", find(screen, "5.5.5.5"));
    }

    @Test
    public void speedTestRunsPingDownloadUploadInTheChosenUnit() throws Exception {
        // A fresh instance opened next must show the switch off. That proves the choice was
        // stored, not just held by the first screen.
        open(speedtest.class, new Intent()).mode.setChecked(false);  // bits: Kbps / Mbps, remembered
        speedtest screen = open(speedtest.class, new Intent());
        assertFalse(screen.mode.isChecked());
        screen.start.performClick();
        // The test is finished once upload has replaced its "-" placeholder and the centre value
        // reads "GO" again.
        runUntil(() -> !screen.upload.getText().toString().equals("-") && screen.currentValue.getText().toString().equals("GO"), 60000);
        // Accepts 19 to 39 ms inclusive.
        assertTrue(screen.ping.getText().toString(), screen.ping.getText().toString().matches("(19|2\\d|3\\d) ms"));
        String download = screen.download.getText().toString();  // the stand-in's 40 Mbit/s
        // The number before the space must exceed 20, half of 40, which leaves room for overhead.
        assertTrue(download, download.matches("[\\d.]+ Mbps") && Double.parseDouble(download.split(" ")[0]) > 20);
        // Upload may come out in either unit, and its number may contain a comma.
        assertTrue(screen.upload.getText().toString(), screen.upload.getText().toString().matches("[\\d.,]+ [KM]bps"));
        assertEquals("START", screen.start.getText().toString());
    }

    @Test
    public void gameServersRequestIsMailedOrFailsWithTheFormKept() throws Exception {
        // When the folder does not exist yet, the count before sending is 0.
        File outbox = new File("target/outbox");
        int before = outbox.exists() ? outbox.list().length : 0;
        AddGameServersForm form = open(AddGameServersForm.class, new Intent());
        form.game.setText("Minecraft");
        form.servers.setText("EU West, NA East");
        form.send.performClick();
        runUntil(form::isFinishing, 15000);
        assertEquals(before + 1, outbox.list().length);
        String mail = "";
        // Keeps the name of the newest file. Because the comparison uses >=, a file with the same
        // time as the current pick replaces it.
        for (File f : outbox.listFiles())
            mail = f.lastModified() >= new File(outbox, mail).lastModified() ? f.getName() : mail;
        String sent = Files.readString(new File(outbox, mail).toPath());
        assertTrue(sent, sent.contains("Game: Minecraft") && sent.contains("Servers: EU West, NA East"));

        AddGameServersForm again = open(AddGameServersForm.class, new Intent());
        again.game.setText("Minecraft");
        again.servers.setText("Asia");
        new ProcessBuilder("bash", "build/stand-ins.sh", "stop").inheritIO().start().waitFor();
        try {
            again.send.performClick();
            runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().startsWith("Request could not be sent"), 15000);
            // After a failed send the form must stay open, so the entered fields are kept.
            assertFalse(again.isFinishing());
        } finally {
            new ProcessBuilder("bash", "build/stand-ins.sh", "start").inheritIO().start().waitFor();
        }
    }
}
