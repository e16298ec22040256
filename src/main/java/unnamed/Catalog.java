package unnamed;

import java.util.HashMap;

/**
 * The shared catalog of entries for regions and countries that have no image: a root, a child and a
 * bucket, each one level down, and in the bucket one entry per first letter and index, made on first
 * request.
 */
public class Catalog {

    private static Catalog instance;
    private Catalog below;
    private final HashMap<String, Catalog> entries = new HashMap<>();

    public static synchronized Catalog getInstance() {
        if (instance == null) {
            instance = new Catalog();
        }
        return instance;
    }

    public Catalog getRoot() {
        return down();
    }

    public Catalog getChild() {
        return down();
    }

    public Catalog getBucket() {
        return down();
    }

    /**
     * The same key and index always give back the same entry, made on the first request.
     */
    public synchronized Catalog find(String key, int index) {
        return entries.computeIfAbsent(key + "#" + index, k -> new Catalog());
    }

    /**
     * getRoot, getChild and getBucket all return this one level, made on first use, so all three
     * give the same object.
     */
    private synchronized Catalog down() {
        if (below == null) {
            below = new Catalog();
        }
        return below;
    }
}
