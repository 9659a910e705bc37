/*
 * Listener that is handed a Registry when attached, where it can register per-service callbacks.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface ServiceListener {

    void onAttach(@NonNull Registry<?> registry);
}
