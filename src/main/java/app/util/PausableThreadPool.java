/*
 * Thread pool whose workers can be held before each task starts: pause() sets a flag under a lock,
 * beforeExecute waits on a condition while the flag is set, and resume() clears it and wakes every
 * waiting worker. Tasks already running are not stopped; only tasks that start after pause() wait.
 */
package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPool extends ThreadPoolExecutor {
   /**
    * Guarded by pauseLock; it is only read and written while that lock is held.
    */
   private boolean paused;
   private ReentrantLock pauseLock = new ReentrantLock();
   private Condition unpaused;

   public PausableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
      this.unpaused = this.pauseLock.newCondition();
   }

   // Blocks each task until the pool is resumed
   @Override
   protected void beforeExecute(Thread t, Runnable r) {
      super.beforeExecute(t, r);
      this.pauseLock.lock();

      try {
         // A loop rather than a single await, so a spurious wakeup, or a pause() right after
         // resume(), keeps the worker waiting.
         while(this.paused) {
            this.unpaused.await();
         }
      } catch (InterruptedException e) {
         // Restores the worker's interrupt flag, which the interrupted await cleared, and lets the
         // task run instead of blocking.
         t.interrupt();
      } finally {
         this.pauseLock.unlock();
      }

   }

   public void pause() {
      this.pauseLock.lock();

      try {
         this.paused = true;
      } finally {
         this.pauseLock.unlock();
      }

   }

   public void resume() {
      this.pauseLock.lock();

      try {
         this.paused = false;
         // signalAll, so every waiting worker resumes, not just one.
         this.unpaused.signalAll();
      } finally {
         this.pauseLock.unlock();
      }

   }
}
