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
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                BaseSourceFlow$1.dispatchStartCapture((BaseSourceFlow$1) target);
                return;
            default:
                ScreenSource.runEventControl((ScreenSource) target);
                return;
        }
    }
}
