/*
 * Stand-in for the satellite radio web API, written for this project's tests and start example.
 * A small HTTP server on 127.0.0.1 that answers RadioApi's requests from data.json beside it; the
 * app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so RadioApi's URLs stay.
 */
package satapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class ApiStandIn {

    static final String PATH = "/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php";

    private final JsonObject data;
    private final HttpServer server;

    private ApiStandIn() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                ApiStandIn.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts the stand-in on a free port and points the JVM's HTTP proxy settings at it. */
    public static ApiStandIn startAsProxy() throws IOException {
        ApiStandIn standIn = new ApiStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        Stream<JsonObject> rows = answer(query);
        JsonObject body = new JsonObject();
        body.addProperty("success", rows != null);
        if (rows != null) {
            if (query.containsKey("offset")) rows = rows.skip(Long.parseLong(query.get("offset")));
            if (query.containsKey("limit")) rows = rows.limit(Long.parseLong(query.get("limit")));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            body.add("data", list);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Stream<JsonObject> answer(Map<String, String> q) {
        String channelId = q.get("channel_id"), satId = q.get("sat_id"), countryId = q.get("country_id");
        switch (q.getOrDefault("method", "")) {
            case "getRegions":
                return rows("regions");
            case "getCountries":
                return rows("countries").filter(c -> is(c, "region_id", q.get("region_id")));
            case "getChannels":
                return rows("channels")
                        .filter(c -> is(c, "country_id", countryId) && named(c, q.get("q"))
                                && (satId == null || frequencies(id(c), satId, null).findAny().isPresent()))
                        .map(c -> {
                            JsonObject channel = c.deepCopy();
                            channel.addProperty("num_freq", frequencies(id(c), null, null).count());
                            channel.addProperty("num_sat", frequencies(id(c), null, null).map(f -> f.get("sat_id")).distinct().count());
                            return channel;
                        });
            case "getSatellites":
            case "getDetailSatellitesInChannel":
                return rows("satellites")
                        .filter(s -> is(s, "id", satId) && named(s, q.get("q"))
                                && (channelId == null && countryId == null
                                        || frequencies(channelId, id(s), countryId).findAny().isPresent()));
            case "getFrequencies":
                return frequencies(channelId, satId, countryId).map(f -> {
                    JsonObject frequency = f.deepCopy();
                    frequency.add("channel_name", channelOf(f).get("name"));
                    return frequency;
                });
            default:
                return null;
        }
    }

    /** The frequency rows, each tying a channel to a satellite, that match the filters given. */
    private Stream<JsonObject> frequencies(String channelId, String satId, String countryId) {
        return rows("frequencies").filter(f -> is(f, "channel_id", channelId) && is(f, "sat_id", satId)
                && is(channelOf(f), "country_id", countryId));
    }

    private JsonObject channelOf(JsonObject frequency) {
        String channelId = frequency.get("channel_id").getAsString();
        return rows("channels").filter(c -> is(c, "id", channelId)).findFirst().orElseGet(JsonObject::new);
    }

    private Stream<JsonObject> rows(String table) {
        return StreamSupport.stream(data.getAsJsonArray(table).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    /** A filter that was not sent matches every row. */
    private static boolean is(JsonObject row, String field, String value) {
        return value == null || row.has(field) && row.get(field).getAsString().equals(value);
    }

    private static boolean named(JsonObject row, String keyword) {
        return keyword == null || row.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase());
    }
}
