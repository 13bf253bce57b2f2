package api.app.pingtoolkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// The start command (build/start.sh): runs the app in its host, Robolectric, as a phone starts it,
// keeps its main looper going in real time for -Dstart.seconds, then prints what the screen shows.
// Left out of the test run (pom: surefire excludes).
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // Run length comes from -Dstart.seconds, 20 if unset; times 1000 gives milliseconds.
        long end = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("start.seconds", "20"));
        while (System.currentTimeMillis() < end) {
            // Sleeps 50 ms of real time, then advances the paused looper by the same 50 ms, so
            // posted delays keep pace with background threads.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        print(main.getWindow().getDecorView());
    }

    static void print(View view) {
        // A hidden view hides its whole subtree; only TextViews with an id are printed, under
        // their resource entry name.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && view.getId() != View.NO_ID)
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++)
                print(((ViewGroup) view).getChildAt(n));
    }
}
