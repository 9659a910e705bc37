/*
 * Builds preconfigured executors: a scheduled pool and a fixed-size pool whose waiting tasks are
 * ordered by priority. Both prestart their core threads so that early tasks skip thread creation.
 */
package app.network

import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ExecutorFactory {

    // Names each new thread with the prefix followed by a running number starting at 1
    class ThreadNameFactory(@JvmField val prefix: String) : ThreadFactory {
        /**
         * Shared by all threads of one factory, so getAndIncrement gives distinct names, e.g.
         * "CBAsync-1", then "CBAsync-2".
         */
        @JvmField
        val counter = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, prefix + counter.getAndIncrement())
        }
    }

    @JvmStatic
    fun createScheduledPool(
        maxThreads: Int = 2,
        threadPrefix: String = "CBAsync-"
    ): ScheduledExecutorService {
        val executor = ScheduledThreadPoolExecutor(
            maxThreads,
            ThreadNameFactory(threadPrefix)
        )
        executor.prestartAllCoreThreads()
        return executor
    }

    @JvmStatic
    fun createPriorityPool(
        numberOfThreads: Int,
        keepAliveTime: Long = 10L,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): ExecutorService {
        // Uses natural ordering, so every queued Runnable must be Comparable or insertion throws
        // ClassCastException.
        val priorityQueue = PriorityBlockingQueue<Runnable>()
        // Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
        // numberOfThreads threads.
        val executor = ThreadPoolExecutor(
            numberOfThreads,
            numberOfThreads,
            keepAliveTime,
            timeUnit,
            priorityQueue
        )
        executor.prestartAllCoreThreads()
        return executor
    }
}
