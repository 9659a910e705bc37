package inject;

import u5d34.uc179;

/**
 * A provider that makes its instance from a module each time it is asked.
 */
public interface Factory<T> extends uc179<T> {
}
