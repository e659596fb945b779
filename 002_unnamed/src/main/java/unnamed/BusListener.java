package unnamed;

/**
 * A view registered with the {@link EventBus}, which hands it the key events of the window in front.
 */
public interface BusListener extends KeyHandler {
}
