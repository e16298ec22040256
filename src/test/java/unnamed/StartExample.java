package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import satapi.ApiStandIn;

/**
 * Starts the app as its host would, under Robolectric, against the API stand-in, and prints the
 * screen's text. Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("MainActivity shows:\n" + launch());
    }

    /** Launches MainActivity and returns its text once the regions have come back. */
    static String launch() throws Exception {
        // Storage is mounted so that ensureLoaded in onCreate has a directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApiStandIn api = ApiStandIn.startAsProxy();
        try {
            // setup runs the activity through onCreate to resume. The regions arrive later from
            // the executor.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The result is posted to the main looper, which Robolectric runs only when idled.
            // Each wait idles it, and the loop gives up after about five seconds.
            for (int i = 0; i < 250 && text.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return text.getText().toString();
        } finally {
            // Stopped and released even when launch fails, so later tests start clean.
            api.stop();
            DataManager.getInstance().release();
        }
    }
}
