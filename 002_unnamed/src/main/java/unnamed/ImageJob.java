package unnamed;

public class ImageJob {
}
