package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Named list of field names; rows and series of values are stored in the order of these names.
 */
public class ColumnSchema implements Iterable<NumericSeries> {
	final String name;
	final List<String> fieldNames;

	public ColumnSchema(String name, List<String> fieldNames) {
		this.name = name;
		// The list is copied, so later changes to the caller's list don't alter the schema's field
		// order.
		this.fieldNames = new ArrayList<>(fieldNames);
		// columnNames is the same list object as fieldNames, so a change made through either one
		// shows in both.
		this.columnNames = this.fieldNames;
	}

	public int getFieldCount() {
		return fieldNames.size();
	}

	/** The field names, as the archive entries read them. */
	final List<String> columnNames;

	/**
	 * The schema an archive entry's records follow: the child elements of the schema (prototype)
	 * element, in order, name its fields.
	 */
	public ColumnSchema(ArchiveFile archive, Element schemaElement) {
		this(schemaElement.getTagName(), childNames(schemaElement));
	}

	private static List<String> childNames(Element element) {
		List<String> names = new ArrayList<>();
		// Only element children count. Text, whitespace and comment nodes are skipped, and the
		// document order of the elements is kept.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				names.add(((Element) child).getTagName());
			}
		}
		return names;
	}

	/** The series of values read by this schema; a bare schema reads none. */
	@Override
	public Iterator<NumericSeries> iterator() {
		return new NullIterator(this);
	}
}
