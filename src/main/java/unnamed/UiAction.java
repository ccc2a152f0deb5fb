package unnamed;

/**
 * A command's body, run on the UI thread for the value the invoke resolves with.
 */
public interface UiAction {
    Object invoke();
}
