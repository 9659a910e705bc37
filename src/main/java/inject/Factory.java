package inject;

import javax.inject.Provider;

/**
 * A provider that makes its instance from a module each time it is asked.
 */
public interface Factory<T> extends Provider<T> {
}
