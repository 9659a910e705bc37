package u5d34;

/**
 * Argument checks used while the application's component is built.
 */
public final class u87eb {
    private u87eb() {
    }

    /**
     * Fails the build of a component whose required module was never set.
     */
    public static <T> void 팡(T reference, Class<T> clazz) {
        if (reference == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    /**
     * Returns the reference, or throws when it is null.
     */
    public static <T> T 흙(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
