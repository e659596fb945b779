package unnamed;

/**
 * The one a time-line event is with (an event's {@link Event3#getContact() contact}): the marker table
 * opens its context menu from the event's row, and selects it in the session when it is {@link Selectable}.
 * What a contact holds is its implementer's; no class is one yet.
 */
public interface Contact {
}
