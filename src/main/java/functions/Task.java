package functions;

/**
 * A unit of work run once a remote request has completed.
 */
public interface Task {
    void run();
}
