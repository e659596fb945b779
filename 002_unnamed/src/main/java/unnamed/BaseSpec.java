package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a record: its name and the names of its fields, in order.
 */
public class BaseSpec {

	String name = "";

	final List<String> fieldNames = new ArrayList<>();

	public int fieldCount() {
		return fieldNames.size();
	}
}
