/*
 * Runnable that casts its target to ScreenSource and runs its blocking event-control accept loop
 * on the executing thread.
 */
package com.selnolix.media.library;

public final class SourceTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SourceTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ScreenSource.runEventControl((ScreenSource) target);
    }
}
