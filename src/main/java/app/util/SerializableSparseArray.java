/*
 * Makes SparseArray serializable by writing its entries as an array of key and value pairs and
 * rebuilding the array from them on read. Keys are stored as boxed Integers, and values must be
 * serializable themselves.
 */
package app.util;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableSparseArray<E> extends SparseArray<E> implements java.io.Serializable {
    // Special logic to write out the SparseArray
    private void writeObject(ObjectOutputStream s) throws IOException {
        int N = this.size();
        Object[] data = new Object[N];
        for (int i = N - 1; i >= 0; i--) {
            // Each pair is a two-element Object array, with the key at index 0 and the value at
            // index 1.
            data[i] = new Object[]{this.keyAt(i), this.valueAt(i)};
        }
        s.writeObject(data);

    }

    // Special logic to read in a SparseArray
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        Object[] data = (Object[]) s.readObject();
        for (int i = data.length - 1; i >= 0; i--) {
            Object[] larr = (Object[]) data[i];
            // Reading from the last pair gives the keys in descending order; append then places
            // each one by key, so the original order is restored.
            append((Integer) larr[0], (E) larr[1]);
        }
    }
}
