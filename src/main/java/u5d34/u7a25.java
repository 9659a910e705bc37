package u5d34;

import app.provider.ValueProvider;

/**
 * Wraps a provider so it is asked once: the first get stores the instance and every later get
 * returns the same one. The check is made twice, outside and inside the lock, so only the first
 * calls synchronize.
 */
public final class u7a25<T> implements uc179<T>, ValueProvider<T> {
    private static final Object UNINITIALIZED = new Object();

    private volatile uc179<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private u7a25(uc179<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    instance = result;
                    // The delegate is no longer needed once the instance is stored.
                    provider = null;
                }
            }
        }
        return (T) result;
    }

    /**
     * Wraps the delegate in a caching provider; one that already caches is returned as it is.
     */
    public static <T> uc179<T> 卭(uc179<T> delegate) {
        u87eb.흙(delegate);
        if (delegate instanceof u7a25) {
            return delegate;
        }
        return new u7a25<T>(delegate);
    }

    /**
     * A value provider that asks the given provider only on its first get.
     */
    public static <T> ValueProvider<T> 흙(uc179<T> provider) {
        if (provider instanceof u7a25) {
            return (u7a25<T>) provider;
        }
        return new u7a25<T>(u87eb.흙(provider));
    }
}
