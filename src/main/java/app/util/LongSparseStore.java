/*
 * Keeps one sparse array of Long values in ObjectStore under a fixed key, encrypted when the given
 * secret is non-empty. load never returns null. Read failures are logged, and a missing or
 * unreadable object, or one of another type, gives a new empty store.
 */
package app.util;

import android.content.Context;

import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public final class LongSparseStore extends SerializableSparseArray<Long> {

    public static void save(Context context, String secret, LongSparseStore store) throws IOException {
        // An empty store is saved as null instead of as an empty array.
        if (store.size() == 0) {
            store = null;
        }
        new ObjectStore(context, secret).save("a", store);
    }

    public static LongSparseStore load(Context context, String secret) {
        ObjectStore objectStore = new ObjectStore(context, secret);
        Object storeObject = null;
        try {
            storeObject = objectStore.load("a");
        } catch (Throwable e) {
            Logger.logThrowable(LongSparseStore.class.getSimpleName(), e);
        }

        LongSparseStore result = null;
        //noinspection ConstantConditions
        if (storeObject != null && storeObject instanceof LongSparseStore) {
            if (!(storeObject instanceof LongSparseStore)) {
                Logger.logTagError(LongSparseStore.class.getSimpleName(), "is not instance");
            } else {
                result = (LongSparseStore) storeObject;
            }
        }
        if (result == null) {
            result = new LongSparseStore();
        }
        return result;
    }
}
