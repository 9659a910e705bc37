/*
 * Self-typed registry whose register call binds a callback to a service class and returns T, so
 * calls can be chained.
 */
package app.callback;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

public interface Registry<T extends Registry<T>> {

    @NonNull
    <U> T register(@NonNull Class<U> serviceClass, @NonNull Consumer<? super U> callback);
}
