/*
 * Stand-in for the bridge library's executor (com.paypal.manticore), which cannot be had: runs tasks on the
 * engine's one V8 thread.
 *
 * The executor owns that thread. run blocks until the task has run there and hands back its result or its
 * runtime exception (checked exceptions come wrapped in a RuntimeException); called on the V8 thread itself,
 * as from a Java callback inside a JS call, it runs the task at once. runNoWait queues the task behind the
 * others (first in, first out) and returns; an exception it throws is logged.
 */
package com.paypal.manticore;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class ManticoreExecutor {

  private static final String TAG = "ManticoreExecutor";

  private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
  private final Thread thread = new Thread(this::loop, "manticore-v8");
  private volatile boolean stopped;

  public ManticoreExecutor() {
    thread.setDaemon(true);
    thread.start();
  }

  private void loop() {
    while (!stopped) {
      try {
        queue.take().run();
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void run(Runnable task) {
    run(() -> {
      task.run();
      return null;
    });
  }

  public <T> T run(Callable<T> task) {
    if (Thread.currentThread() == thread) {
      try {
        return task.call();
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    FutureTask<T> future = new FutureTask<>(task);
    submit(future);
    try {
      return future.get();
    } catch (ExecutionException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new RuntimeException(cause);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
  }

  public void runNoWait(Runnable task) {
    submit(() -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        Log.e(TAG, "A queued task failed", e);
      }
    });
  }

  /** Runs the task as the thread's last one: nothing runs after it. */
  void stopAfter(Runnable last) {
    run(() -> {
      last.run();
      stopped = true;
    });
  }

  private void submit(Runnable task) {
    if (stopped) {
      throw new IllegalStateException("The JS engine has been shut down");
    }
    queue.add(task);
  }
}
