package unnamed;

import annotations.NonNull;

public class PropertyEvent {

    private final AudioSource owner;
    private final InputEventType property;
    public final Object oldValue;
    public final Object newValue;

    public PropertyEvent(AudioSource owner, InputEventType property, Object oldValue, Object newValue) {
        this.owner = owner;
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public PropertyEvent(AudioSource owner, InputEventType property) {
        this(owner, property, null, null);
    }

    /**
     * Check if this property has a specific flag set.
     */
    public boolean hasFlag(int characteristic) {
        return property.hasFlag(characteristic);
    }

    public InputEventType getProperty() {
        return property;
    }

    public AudioSource getOwner() {
        return owner;
    }

    // ==================== Type-Safe Value Extraction ====================

    /**
     * Convenience: Check if both oldValue and newValue match expected type.
     */
    public boolean isInstanceOf(@NonNull Class<?> type) {
        return matchesTypes(type, type);
    }

    /**
     * Check if both oldValue and newValue are instances of the specified types.
     */
    private boolean matchesTypes(@NonNull Class<?> oldType, @NonNull Class<?> newType) {
        return oldType.isInstance(oldValue) && newType.isInstance(newValue);
    }

    /**
     * Combined check: property matches AND old/newValue are instances of expected type.
     */
    public boolean isPropertyOfType(InputEventType prop, Class<?> type) {
        return property == prop && isInstanceOf(type);
    }

    /**
     * Combined check: property matches AND old/newValue are instances of expected types.
     */
    public boolean isPropertyOfTypes(InputEventType prop, Class<?> oldType, Class<?> newType) {
        return property == prop && matchesTypes(oldType, newType);
    }

    /**
     * Get oldValue as type.
     */
    public <T> T oldValueAs(Class<T> type) {
        return CollectionUtil.asType(oldValue, type, false);
    }

    /**
     * Get newValue as type.
     */
    public <T> T newValueAs(Class<T> type) {
        return CollectionUtil.asType(newValue, type, false);
    }
}
