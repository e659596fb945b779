package unnamed;

public class EventPayload {


    /** Property map representation. */
    private PropertyMap propertyMap = null;
    /** Associated title answer. */
    private DockTitleAnswer titleAnswer = null;

    /**
     * Constructs a <tt>EventPayload</tt> instance.
     * 
     * @param propertyMap  property map representation.
     */
    public EventPayload(PropertyMap propertyMap) {
        this.propertyMap = propertyMap;
    }

    /**
     * Constructs a <tt>EventPayload</tt> instance.
     * 
     * @param answer  title answer instance.
     */
    public EventPayload(DockTitleAnswer answer) {
        this.titleAnswer = answer;
    }


    /**
     * Retrieves the payload property map representation, if available.
     * 
     * @return  payload property map representation.
     */
    public PropertyMap getPropertyMap() { return propertyMap; }

    /**
     * Retrieves the event handler title answer, if available.
     * 
     * @return  event handler title answer.
     */
    public DockTitleAnswer getTitleAnswer() { return titleAnswer; }
}
