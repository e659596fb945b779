package unnamed;

public enum ImageSize {
}
