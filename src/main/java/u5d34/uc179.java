package u5d34;

/**
 * Supplies an instance of T each time get is called; how the instance is made is up to the
 * implementation.
 */
public interface uc179<T> {
    T get();
}
