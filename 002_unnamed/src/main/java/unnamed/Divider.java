package unnamed;

/**
 * A setting that names another one: its text is the name of the source column, or when that has none,
 * the value stored for the divider itself, or else the fallback.
 */
public record Divider(String name, Messages label, Column source, Object fallback) implements Column {
}
