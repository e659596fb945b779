package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Named list of field names; rows and series of values are stored in the order of these names.
 */
public class ColumnSchema {
	final String name;
	final List<String> fieldNames;

	public ColumnSchema(String name, List<String> fieldNames) {
		this.name = name;
		this.fieldNames = new ArrayList<>(fieldNames);
	}

	public int getFieldCount() {
		return fieldNames.size();
	}
}
