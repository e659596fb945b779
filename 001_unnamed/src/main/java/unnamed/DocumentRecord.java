package unnamed;

/**
 * One document of the shared folder, as the entry table lists it and the validation watches it.
 */
public class DocumentRecord {
}
