/*
 * Collects Disposable items so they can be disposed together. Items live in a lazily created
 * OpenHashSet guarded by this object's monitor, and the volatile disposed flag is checked both
 * before and inside the lock. Once dispose has run the container stays disposed: add disposes each
 * new item at once and remove finds nothing.
 */
package reactive.disposable;

import java.util.ArrayList;
import java.util.List;

import container.DisposableContainer;
import io.reactivex.exceptions.CompositeException;
import util.ExceptionHelper;
import util.OpenHashSet;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    public OpenHashSet<Disposable> disposables;

    public volatile boolean disposed;

    @Override
    public final boolean add(Disposable disposable) {
        // The unlocked check skips locking once disposed; the repeat inside the lock catches a
        // dispose that ran in between.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        disposables = set;
                    }

                    set.add(disposable);
                    return true;
                }
            }
        }

        disposable.dispose();
        return false;
    }

    @Override
    public final boolean removeAndDispose(Disposable disposable) {
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public final void dispose() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            disposed = true;
            // The set is detached under the lock and its items are disposed after the lock is
            // released, so their dispose code runs without this monitor held.
            set = disposables;
            disposables = null;
        }

        if (set != null) {
            // keys is the raw slot array. Empty slots hold null and fail the instanceof test, so
            // only stored items are disposed.
            Object[] array = set.keys;
            List<Throwable> errors = null;
            for (Object obj : array) {
                if (obj instanceof Disposable) {
                    try {
                        ((Disposable) obj).dispose();
                    } catch (Throwable ex) {
                        com.google.gson.internal.b.m(ex);
                        // Every item is still disposed when one throws. Errors are collected and
                        // rethrown after the loop: a single error goes through
                        // ExceptionHelper.wrapOrThrow, and several are thrown as a
                        // CompositeException.
                        if (errors == null) {
                            errors = new ArrayList<>();
                        }
                        errors.add(ex);
                    }
                }
            }
            if (errors != null) {
                if (errors.size() == 1) {
                    throw ExceptionHelper.wrapOrThrow(errors.get(0));
                }
                throw new CompositeException(errors);
            }
        }
    }

    @Override
    public final boolean remove(Disposable disposable) {
        if (disposable == null) {
            throw new NullPointerException("Disposable item is null");
        }

        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = disposables;
                    if (set != null) {
                        // Open-addressing lookup with golden-ratio hash spreading and linear probing
                        Object[] keys = set.keys;
                        int mask = set.mask;
                        int hash = disposable.hashCode() * 0x9e3779b9;
                        // Example with 16 slots (mask 15): the spread hash picks a slot, and if
                        // that slot holds another item the probe moves to the next one, wrapping
                        // from 15 to 0. It stops at the first empty slot. This must match how
                        // OpenHashSet places items, or stored items will not be found.
                        int pos = (hash ^ hash >>> 16) & mask;
                        Object current = keys[pos];
                        if (current != null) {
                            // Matching uses equals, not identity.
                            while (!current.equals(disposable)) {
                                pos = (pos + 1) & mask;
                                current = keys[pos];
                                if (current == null) {
                                    return false;
                                }
                            }
                            set.removeEntry(pos, mask, keys);
                            return true;
                        }
                    }
                }
            }
            // Reached when the set was never created or the first probed slot is empty.
            return false;
        }

        return false;
    }
}
