package unnamed;

/**
 * An entry was removed from the session (EventObserver.onEntryRemoved); the observers that care
 * look the session up themselves. No first-commit line reads a member of it.
 */
public class EntryEvent {
}
