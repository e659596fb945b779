package unnamed;

public enum EntryFlags {
}
