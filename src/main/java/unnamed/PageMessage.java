package unnamed;

/**
 * A message the page posted. The WebView hands the bridge string messages, type 0.
 */
public final class PageMessage {
    public final int type;
    public final String data;

    public PageMessage(String data) {
        // The type is always 0, since only string data is carried.
        this.type = 0;
        this.data = data;
    }
}
