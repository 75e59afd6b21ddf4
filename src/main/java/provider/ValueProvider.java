package provider;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Supplies a value of type T on demand, taking no arguments.
 */
public interface ValueProvider<T> extends GeneratedComponentManager<T> {
    T get();

    /** Hilt finds the component through this name. */
    @Override
    default T generatedComponent() {
        return get();
    }
}
