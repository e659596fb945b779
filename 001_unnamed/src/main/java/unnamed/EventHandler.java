package unnamed;

import java.util.EventListener;

public interface EventHandler extends EventListener {


    /**
     * Delegates the supplied event.
     * 
     * @param payload  given payload instance.
     */
    public void onEvent(final EventPayload payload);
}
