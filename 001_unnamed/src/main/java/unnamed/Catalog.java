package unnamed;

/**
 * A catalog of the projects known to the program (the project list a profile keeps).
 */
public interface Catalog {
}
