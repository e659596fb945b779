package unnamed;

/** The columns of a shape's property table that give its centre, by x, y and z. */
public enum CenterKey implements Column {
  CENTER_X, CENTER_Y, CENTER_Z;

  @Override
  public Messages label() {
    // The message key is the constant's name, e.g. CENTER_X.
    return new Messages(name());
  }
}
