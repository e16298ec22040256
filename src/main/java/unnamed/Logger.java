package unnamed;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        // Every call reaches Log.d, and nothing here checks the log level first.
        Log.d(tag, message);
    }
}
