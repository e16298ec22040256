/*
 * Reports whether external storage is mounted read-write; a read-only mount counts as unavailable.
 */
package unnamed;

import android.os.Environment;

/**
 * External storage checks.
 */
public class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
