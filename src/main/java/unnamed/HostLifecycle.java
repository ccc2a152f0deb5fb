package unnamed;

/**
 * The owner whose lifecycle the host reports to the plugin.
 */
public interface HostLifecycle {
}
