package unnamed;

/**
 * A row of a record table: whether it is selected, and its case text.
 */
public class Record {
	private boolean selected;
	/**
	 * Null until setValue is called.
	 */
	private String value;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
