package unnamed;

/**
 * Small checks the compiled code calls.
 */
public final class Checks {
    public static boolean same(Object first, Object second) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null value.
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Throws for a required property read before it was set.
     */
    public static void uninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
