/*
 * Opens app screens under Robolectric with the intents their callers build, then checks what each
 * screen shows, which intent a tap starts, and how the game-servers form reacts to empty fields.
 * The helper open is shared with other test classes, which reach it through a static import.
 */
package api.app.pingtoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

// Every screen but the main one opens as its caller opens it
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Robolectric's setup runs create, start, post-create, resume and visible, so the returned
     * activity is fully laid out. Any exception from its lifecycle fails the calling test.
     */
    static <T extends AppCompatActivity> T open(Class<T> screen, Intent intent) {
        // setClass points the caller's own intent at the screen and returns that same intent, so
        // extras placed on it beforehand reach the activity.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup();
        return controller.get();
    }

    @Test
    public void everyScreenOpensWithItsCallersIntent() {
        // Each bare open passes as long as the screen's lifecycle throws nothing; nothing further
        // is asserted.
        open(dnslookup.class, new Intent());
        open(geolocation.class, new Intent());
        open(advanced.class, new Intent());
        open(speedtest.class, new Intent());
        open(History.class, new Intent());
        open(AddGameServersForm.class, new Intent());
        // Right after setup, before any result can arrive, the bestserver text must read
        // "Analysing".
        assertEquals("Analysing", ((TextView) open(servers.class, new Intent().putExtra("title", "DNS Servers")
                .putExtra("icon", R.drawable.dns)).findViewById(R.id.bestserver)).getText().toString());
        // The ping extra is put as an int, and the rest as strings or drawable ids.
        open(pingmonitor.class, new Intent().putExtra("logo", R.drawable.pubg).putExtra("title", "PUBG")
                .putExtra("server", "EU - Ireland").putExtra("ip", "52.16.0.2").putExtra("ping", 20));
        // The log extra carries HTML markup, and the assertion expects only its text. The trim
        // drops any whitespace the rendering adds around it.
        SessionLogPage page = open(SessionLogPage.class, new Intent().putExtra("log", "<p>Server: 8.8.8.8</p>")
                .putExtra("time", "10/12/2026 04:25 PM"));
        assertEquals("Server: 8.8.8.8", page.logText.getText().toString().trim());
    }

    @Test
    public void aboutButtonsOpenTheirLinksInTheBrowser() {
        about about = open(about.class, new Intent());
        String[] links = {"https://play.google.com/store/apps/details?id=api.app.pingtoolkit",
                "https://play.google.com/store/apps/dev?id=0000000000000000000",
                "https://www.facebook.com/n/?ExampleDeveloper", "https://twitter.com/ExampleDeveloper"};
        View[] buttons = {about.rateandfeedback, about.moreapps, about.facebook, about.twitter};
        // Index i pairs buttons[i] with links[i], so both arrays must stay in the same order; 4 is
        // their shared length.
        for (int i = 0; i < 4; i++) {
            buttons[i].performClick();
            // This takes the earliest intent recorded since the last call. A button that starts
            // nothing yields null, and the next line then throws.
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(links[i], started.getDataString());
        }
    }

    @Test
    public void gamesGridOpensThatGamesServers() {
        games games = open(games.class, new Intent());
        GridView grid = games.findViewById(R.id.gamesgrid);
        // Both the position and the id are 14; the test expects the item at position 14 to be
        // Fortnite.
        grid.performItemClick(null, 14, 14);
        Intent started = shadowOf(games).getNextStartedActivity();
        assertEquals(servers.class.getName(), started.getComponent().getClassName());
        assertEquals("FORTNITE", started.getStringExtra("title"));
        assertEquals(R.drawable.fortnite, started.getIntExtra("icon", 0));
        // Reopening servers with the very intent games sent checks that the screen accepts those
        // extras.
        open(servers.class, started);
    }

    @Test
    public void addServersButtonOpensTheFormWhoseEmptyFieldsSendNothing() {
        games games = open(games.class, new Intent());
        games.button.performClick();
        Intent started = shadowOf(games).getNextStartedActivity();
        AddGameServersForm form = open(AddGameServersForm.class, started);
        // With both fields empty, only the game field is expected to carry an error after the
        // first send.
        form.send.performClick();
        assertNotNull(form.game.getError());
        form.game.setText("Minecraft");
        // Once game is filled, the second send must flag the servers field instead.
        form.send.performClick();
        assertNotNull(form.servers.getError());
        // Running the queued main-looper tasks first lets any posted finish or toast happen before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(form.isFinishing());
        assertNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }
}
