package unnamed;

public enum Feature {
}
