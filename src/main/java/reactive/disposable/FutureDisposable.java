/*
 * Cancels the wrapped Future on the first dispose. allowInterrupt is passed to cancel and, when
 * true, allows a thread already running the task to be interrupted.
 */
package reactive.disposable;

import java.util.concurrent.Future;

public final class FutureDisposable extends ReferenceDisposable<Future<?>> {

  private static final long serialVersionUID = 6545242830671168775L;

  private final boolean allowInterrupt;

  public FutureDisposable(Future<?> future, boolean allowInterrupt) {
    super(future);
    this.allowInterrupt = allowInterrupt;
  }

  @Override
  public void onDisposed(Future<?> future) {
    future.cancel(allowInterrupt);
  }
}
