package unnamed;

public class EntryCloser {
}
