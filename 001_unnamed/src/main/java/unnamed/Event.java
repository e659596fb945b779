package unnamed;

/**
 * An event handed to an {@link EventVisitor}: the sender puts the objects it is about
 * (a job, a task...) into the event's properties under a key, and the visitor reads them back.
 */
public class Event {

    private final PropertyMap properties;

    public Event(PropertyMap properties) {
        this.properties = properties;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /**
     * All three getters return the same map, so a key put through one is read through the others.
     */
    public PropertyMap getAttributes() {
        return properties;
    }

    public PropertyMap getData() {
        return properties;
    }
}
