/*
 * Stand-in for the bridge library's executor (com.paypal.manticore), which cannot be had: runs tasks on the
 * engine's one V8 thread.
 */
package com.paypal.manticore;

import java.util.concurrent.Callable;

public class ManticoreExecutor {

  public void run(Runnable task) {
    throw new UnsupportedOperationException("TODO");
  }

  public <T> T run(Callable<T> task) {
    throw new UnsupportedOperationException("TODO");
  }

  public void runNoWait(Runnable task) {
    throw new UnsupportedOperationException("TODO");
  }
}
