package unnamed;

/**
 * The placement columns of a shape's property table beyond its centre: the directions of its three
 * axes (each by x, y and z) and its width, height and depth.
 */
public enum Extras implements Column {
  DIR_X_X, DIR_X_Y, DIR_X_Z,
  DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
  DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
  WIDTH, HEIGHT, DEPTH;

  @Override
  public Messages label() {
    return new Messages(name());
  }
}
