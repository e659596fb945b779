package unnamed;

/**
 * The root of the elements a plant text reader read (see {@link BaseDataReader#getTree()}): the
 * components of the file hang below it.
 */
public class ElementTree extends ShapeElement {
}
