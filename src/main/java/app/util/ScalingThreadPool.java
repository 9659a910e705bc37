/*
 * Extends PausableThreadPool so that idle worker threads are shed. After a task finishes, a
 * delayed check on the main thread drops the core size to 0 once the pool has been idle for its
 * keep-alive time, so the core workers can time out. execute restores the configured core size
 * before queueing, so new work gets core threads again.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ScalingThreadPool extends PausableThreadPool {
	/**
	 * The configured size is kept here because the pool's own core size is lowered to 0 while
	 * idle.
	 */
	private final int corePoolSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This field is volatile because worker threads write it and the main thread reads it.
     */
    private volatile long lastActiveTime;

	public ScalingThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.corePoolSize = corePoolSize;
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		this.lastActiveTime = System.currentTimeMillis();
		// keep workers alive for keepAliveTime, but then terminate them
		final long keepAlive = getKeepAliveTime(TimeUnit.MILLISECONDS);
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				// A task that finished after this check was posted moves lastActiveTime forward,
				// so only the check posted after the last task acts.
				if (System.currentTimeMillis() - lastActiveTime >= keepAlive) {
					synchronized (ScalingThreadPool.this) {
						if (getPoolSize() > 0 && getActiveCount() == 0)
							setCorePoolSize(0);
					}
				}
			}
		}, keepAlive + 1000);
	}

	@Override
	public void execute(Runnable runnable) {
		// The core size is restored before delegating, so the task can start a core thread rather
		// than waiting in the queue.
		if (getCorePoolSize() < corePoolSize)
			setCorePoolSize(corePoolSize);
		super.execute(runnable);
	}
}
