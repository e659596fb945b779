package unnamed;

/**
 * Something the session can select ({@link Session2#select(Selectable)}): a click on an event's row in the
 * marker table selects the event's contact when it is one.
 */
public interface Selectable {
}
