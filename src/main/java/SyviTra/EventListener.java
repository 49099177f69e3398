package SyviTra;

/**
 * Listener notified with an event code and a text message.
 */
public interface EventListener {

    /**
     * Consumes event information.
     *
     * @param severity
     * event code.
     * @param message
     * event text information.
     */
    void onEvent(int severity, String message);
}
