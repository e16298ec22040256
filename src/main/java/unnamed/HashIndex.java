package unnamed;

/**
 * Turns a name into a stable, non-negative index from its hash.
 */
public class HashIndex {

    public static HashIndex sharedIndex = new HashIndex();

    public int lookup(String name) {
        // Masking the sign bit keeps the index non-negative, for example a hash of -1 becomes
        // Integer.MAX_VALUE.
        return name.hashCode() & Integer.MAX_VALUE;
    }
}
