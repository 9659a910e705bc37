package app.provider;

/**
 * Hands out a value when asked; the value may be made on the first request.
 */
public interface ValueProvider<T> {
    /**
     * Callers cannot tell whether this call made the value or reused an earlier one.
     */
    T get();
}
