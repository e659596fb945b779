package unnamed;

public enum FileFormat {
}
