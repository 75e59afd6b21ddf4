package tcp;

/**
 * Turns the TCP link's events (0 lost, 1 reconnecting, 2 connected) into a connection state;
 * once cancelled, its link's events are not reported.
 */
public abstract class StateTransitioner {
    public volatile boolean cancelled;

    public abstract void transition(int event);
}
