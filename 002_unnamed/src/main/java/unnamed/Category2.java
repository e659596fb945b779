package unnamed;

/**
 * The category a row of the document outline is filed under, known by its label (the label the
 * row's record column holds).
 */
public class Category2 {

	private final String label;

	public Category2(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/** The code of the document origin ({@link ItemKind}) the label names; -1 for none. */
	public int getCode() {
		for (ItemKind kind : ItemKind.values()) {
			// The label must equal a constant's name exactly; any other label gives -1.
			if (kind.name().equals(label)) {
				return kind.getCode();
			}
		}
		return -1;
	}

	/** The category of the session's current row; null when there is no row. */
	public static Category2 current() {
		DetailedRow row = ActiveSession.currentRow();
		return row == null ? null : row.getCategory();
	}

	/** The category the files of the origin go under: the one its label names. */
	public Category2 resolve(ItemKind kind) {
		// Depends only on kind, not on this category's label.
		return new Category2(kind.name());
	}
}
