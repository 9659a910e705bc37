package inject;

/**
 * Null checks for what modules provide.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Returns the provided value, or throws when a module provided null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return reference;
    }
}
