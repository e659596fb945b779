package unnamed;

/** The navigation view: a view panel that shows a page and the node picked on it. */
public class ExtendedCaptureSource extends AudioDevice {
}
