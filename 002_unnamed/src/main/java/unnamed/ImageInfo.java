package unnamed;

/** What is known of the picture attached to a shape: the physical width it shows (in scene units). */
public class ImageInfo {

  /**
   * In scene units, not pixels.
   */
  public double physicalWidth;

  public ImageInfo(double physicalWidth) {
    this.physicalWidth = physicalWidth;
  }
}
