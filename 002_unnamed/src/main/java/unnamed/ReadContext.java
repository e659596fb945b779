package unnamed;

/**
 * The values an edit of a shape is read from (the points, sizes and options the edit hands over),
 * looked up by name.
 */
public class ReadContext {

  private final PropertyMap values;

  public ReadContext(PropertyMap values) {
    this.values = values != null ? values : new PropertyMap();
  }

  /** The value read under the name, null when there is none. */
  public Object get(String name) {
    return values.get(name);
  }

  private Document2 document;

  /** The values of an edit made in a document. */
  public ReadContext(PropertyMap values, Document2 document) {
    this(values);
    this.document = document;
  }

  /** The document the edit is made in, null when none is given. */
  public Document2 getDocument() {
    return document;
  }
}
