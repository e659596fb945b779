package unnamed;

/** The import options of a branch of the document; they know the row (branch) they were given to. */
public class ImportOptions {

	private DetailedRow row;

	void setRow(DetailedRow row) {
		this.row = row;
	}

	/** The row these options were given to; null while none. */
	public DetailedRow getRow() {
		return row;
	}
}
