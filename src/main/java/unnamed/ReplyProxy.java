package unnamed;

/**
 * Posts a message back to the page that sent one.
 */
public interface ReplyProxy {
    /**
     * message goes to the page as given, so callers build the JSON text themselves.
     */
    void post(String message);
}
