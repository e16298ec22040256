/*
 * Stand-in for the satellite radio web API, written for this project's tests and start example.
 * A small HTTP server on 127.0.0.1 that answers RadioApi's requests from data.json beside it; the
 * app reaches it through the JVM's https.proxyHost/https.proxyPort settings, so RadioApi's URLs stay.
 * The proxy opens a CONNECT tunnel with TLS under a certificate for satradio.example that keytool
 * makes at start, and refuses plain HTTP, as an HTTPS-only server would.
 */
package satapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ApiStandIn {

    static final String PATH = "/sat-info/radio/2018-05-29_satelliteRADIO/admin/satellite_api/api.php";

    private final JsonObject data;
    private final HttpServer server;
    private final ServerSocket proxy;
    private static SSLContext tls;

    private ApiStandIn() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(
                ApiStandIn.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        if (tls == null) tls = selfSigned();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    /** Starts the stand-in on a free port and points the JVM's proxy settings and TLS trust at it. */
    public static ApiStandIn startAsProxy() throws Exception {
        ApiStandIn standIn = new ApiStandIn();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(standIn.proxy.getLocalPort()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return standIn;
    }

    public void stop() throws IOException {
        server.stop(0);
        proxy.close();
    }

    private static SSLContext selfSigned() throws Exception {
        File file = File.createTempFile("api-stand-in", ".p12");
        file.delete();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", file.getPath(), "-storepass", "stand-in", "-keyalg", "EC", "-alias", "api",
                "-dname", "CN=satradio.example", "-ext", "SAN=dns:satradio.example").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, "stand-in".toCharArray());
        }
        file.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "stand-in".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private void accept() {
        try {
            while (true) {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            }
        } catch (IOException closed) {
            // stop() closed the proxy
        }
    }

    /** Answers a CONNECT with TLS and hands what it carries to the HTTP server; plain HTTP is refused. */
    private void tunnel(Socket client) {
        try (client) {
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = client.getInputStream().read()) != -1; ) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            daemon(() -> pipe(secure, backend));
            pipe(backend, secure);
        } catch (IOException closed) {
            // the client has gone
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
            // either side has closed
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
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
