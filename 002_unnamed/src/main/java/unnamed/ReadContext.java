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
}
