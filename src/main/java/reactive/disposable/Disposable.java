/*
 * Contract for anything whose resources or pending work are released by a single dispose call.
 */
package reactive.disposable;

public interface Disposable {

    void dispose();
}
