package unnamed;

public enum ImageState {
}
