/*
 * Base for disposables that hold one non-null value in an AtomicReference, where a null reference
 * means disposed. dispose swaps the value out with getAndSet, so onDisposed runs at most once even
 * when several threads dispose at the same time.
 */
package reactive.disposable;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    public ReferenceDisposable(T value) {
        super(value);
        if (value == null) {
            throw new NullPointerException("value is null");
        }
    }

    public abstract void onDisposed(T value);

    @Override
    public final void dispose() {
        // The plain read skips the atomic write when the value is already disposed.
        if (get() != null) {
            T old = getAndSet(null);
            if (old != null) {
                onDisposed(old);
            }
        }
    }

    public final boolean isDisposed() {
        return get() == null;
    }
}
