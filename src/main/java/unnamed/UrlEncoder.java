package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a query value as UTF-8.
 */
public class UrlEncoder {

    public static String encode(String value) throws UnsupportedEncodingException {
        // Spaces become + rather than %20, as in form encoding.
        return URLEncoder.encode(value, "UTF-8");
    }
}
