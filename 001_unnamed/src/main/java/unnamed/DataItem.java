package unnamed;

/**
 * An item kept by a {@link DataAccess}: titled, tagged and holding forms.
 */
public interface DataItem {
}
