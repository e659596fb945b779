package unnamed;

/**
 * The values an edit of a shape is read from (the points, sizes and options the edit hands over),
 * looked up by name.
 */
public class ReadContext {

  private final PropertyMap values;

  public ReadContext(PropertyMap values) {
    // A null map becomes an empty one, so get and getInt never meet a null map.
    this.values = values != null ? values : new PropertyMap();
  }

  /** The value read under the name, null when there is none. */
  public Object get(String name) {
    return values.get(name);
  }

  /**
   * Stays null when the one-argument constructor is used.
   */
  private Document2 document;

  /** The values of an edit made in a document. */
  public ReadContext(PropertyMap values, Document2 document) {
    // Chains to the other constructor, so a null map is replaced here too.
    this(values);
    this.document = document;
  }

  /** The document the edit is made in, null when none is given. */
  public Document2 getDocument() {
    return document;
  }

  /** The names the drag and the source of the edit are read under. */
  public static final String DRAG = "drag";
  public static final String SOURCE = "source";

  /** The whole number read under the name, the default when there is none. */
  public int getInt(String name, int defaultValue) {
    return values.getInt(name, defaultValue);
  }

  /** The drag the edit was made with, null when none. */
  public DragInfo getDrag() {
    Object drag = values.get(DRAG);
    // Anything else stored under DRAG, or nothing, gives null rather than a cast failure.
    return drag instanceof DragInfo ? (DragInfo) drag : null;
  }

  /** What the edit was made on, null when none is given. */
  public Object getSource() {
    return values.get(SOURCE);
  }
}
