package unnamed;

/**
 * The Java object the embedded web page's script is given (as a member of its window).
 */
public class HttpBridge {
}
