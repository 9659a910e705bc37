/*
 * A single-slot blocking queue where add and offer both replace whatever is waiting, so a consumer
 * only sees the newest item.
 */
package app.download;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

// Holds at most one element; adding replaces the current one.
public class LatestOnlyQueue<E> extends ArrayBlockingQueue<E> {
	public LatestOnlyQueue() {
		// Capacity one, with fair ordering of threads that block on it.
		super(1, true);
	}

	@Override
	public boolean add(final E e) {
		try {
			// remove throws when the queue is empty. That is ignored, so adding to an empty queue
			// just stores e.
			super.remove();
		} catch (final Throwable ignored) {
		}
		super.offer(e);
		return true;
	}

	@Override
	public boolean addAll(final Collection<? extends E> c) {
		// Only the first element of the collection is added, so addAll of [a, b] leaves a. A null
		// or empty collection changes nothing.
		if (c != null){
			if (!c.isEmpty()){
				final Iterator<? extends E> iterator = c.iterator();
				final E next = iterator.next();
				add(next);
			}
		}
		return true;
	}

	@Override
	public boolean offer(final E e) {
		return add(e);
	}

}
