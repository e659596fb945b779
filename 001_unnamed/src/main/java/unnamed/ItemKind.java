package unnamed;

public enum ItemKind {
}
