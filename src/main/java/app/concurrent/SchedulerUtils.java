/*
 * Runs a Callable that supplies a Scheduler and rejects a null result, and reports errors by
 * printing the stack trace and then handing the error to the current thread's uncaught-exception
 * handler.
 */
package app.concurrent;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.concurrent.Callable;

import app.errors.ExceptionHelper;
import app.scheduling.Scheduler;

public final class SchedulerUtils {

  public static Scheduler callAndValidate(Callable<Scheduler> worker) {
    try {
      Object call = worker.call();
      if (call != null) {
        return (Scheduler) call;
      }
      throw new NullPointerException("Scheduler Callable result can't be null");
    } catch (Throwable th) {
      // Every Throwable, including the null-result NullPointerException thrown above, goes to
      // wrapOrThrow, and whatever it returns is thrown.
      throw ExceptionHelper.wrapOrThrow(th);
    }
  }

  public static void reportUncaught(Throwable e) {
    if (e == null) {
      e = new NullPointerException(
        "onError called with null. Null values are generally not allowed in 2.x operators and sources."
      );
    }

    e.printStackTrace();

    Thread currentThread = Thread.currentThread();
    UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
    handler.uncaughtException(currentThread, e);
  }

}
