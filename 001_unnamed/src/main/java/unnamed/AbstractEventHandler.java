/*
 * Gives EventHandler subclasses a default onEvent that ignores every payload.
 */
package unnamed;

public abstract class AbstractEventHandler implements EventHandler {


    @Override
    public void onEvent(EventPayload payload) { ; }
}
