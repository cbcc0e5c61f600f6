package app.ads;

/**
 * Receives named events with two optional float values
 */
public interface EventSink {

    /**
     * Both float values may be null for events without timing.
     */
    void sendEvent(String eventId, Float timestamp, Float duration);

    void flush();
}
