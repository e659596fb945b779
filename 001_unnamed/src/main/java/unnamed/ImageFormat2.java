package unnamed;

public class ImageFormat2 {
}
