package unnamed;

/** Marks a component or data source that can be searched. */
public interface Searchable {
}
