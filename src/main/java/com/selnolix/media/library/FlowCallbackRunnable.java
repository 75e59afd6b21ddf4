/*
 * Bundles a callback target, an int argument and a kind selector so one dispatch can be posted as
 * a Runnable; run() sends kind 0 to the player-flow event dispatcher and any other kind to the
 * source-flow info dispatcher.
 */
package com.selnolix.media.library;

public final class FlowCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public FlowCallbackRunnable(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int arg = this.arg;
        Object target = this.target;
        switch (kind) {
            case 0:
                BasePlayerFlow$2.dispatchEvent((BasePlayerFlow$2) target, arg);
                return;
            // Any kind other than 0 lands here, so the target must then be a BaseSourceFlow$1 or
            // the cast throws ClassCastException.
            default:
                BaseSourceFlow$1.dispatchInfo((BaseSourceFlow$1) target, arg);
                return;
        }
    }
}
