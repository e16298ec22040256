package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses JSON text into the given type with one shared Gson.
 */
public class JsonParser {

    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Type type) {
        // Malformed JSON throws Gson's JsonSyntaxException instead of returning null.
        return gson.fromJson(json, type);
    }
}
