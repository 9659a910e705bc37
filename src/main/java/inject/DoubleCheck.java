package inject;

import app.provider.ValueProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Wraps a provider so it is asked once: the first get stores the instance and every later get
 * returns the same one. The check is made twice, outside and inside the lock, so only the first
 * calls synchronize.
 */
public final class DoubleCheck<T> implements Provider<T>, ValueProvider<T> {
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> provider) {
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
    public static <T> Provider<T> provider(Provider<T> delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck<T>(delegate);
    }

    /**
     * A value provider that asks the given provider only on its first get.
     */
    public static <T> ValueProvider<T> lazy(Provider<T> provider) {
        if (provider instanceof DoubleCheck) {
            return (DoubleCheck<T>) provider;
        }
        return new DoubleCheck<T>(Preconditions.checkNotNull(provider));
    }
}
