/*
 * Fetches a URL with GET on the calling thread and returns the body decoded as UTF-8, copied in
 * 8192-byte chunks. Any I/O error is thrown to the caller, including the one getInputStream throws
 * for an HTTP error status.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on the calling thread; a failed request throws.
 */
public class HttpClient {

    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs whether reading succeeded or threw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
