/*
 * Makes LinkedBlockingDeque act as a blocking stack. Every plain queue insertion is redirected to
 * the head, while take and poll still read from the head.
 */
package app.download;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

// Inserts at the head, so elements are taken in LIFO order.
public class StackBlockingDeque<E> extends LinkedBlockingDeque<E> {

	@Override
	public boolean add(final E e) {
		// After add(a) then add(b), take() returns b first.
		return super.offerFirst(e);
	}

	@Override
	public boolean offer(final E e) {
		return super.offerFirst(e);
	}

	/**
	 * With the default constructor the capacity is Integer.MAX_VALUE, so in practice put rarely
	 * blocks.
	 */
	@Override
	public void put(final E e) throws InterruptedException {
		super.putFirst(e);
	}

	@Override
	public boolean offer(final E e, final long timeout, final TimeUnit unit)
			throws InterruptedException {
		return super.offerFirst(e, timeout, unit);
	}

}
