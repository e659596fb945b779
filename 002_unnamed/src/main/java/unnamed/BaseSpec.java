package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The layout of a record: its name and the names of its fields, in order.
 */
public class BaseSpec {

	String name = "";

	/**
	 * Kept in the order of the layout element's children; columnNames is this same list, so adding
	 * a name here adds it to both.
	 */
	final List<String> fieldNames = new ArrayList<>();

	public int fieldCount() {
		return fieldNames.size();
	}

	/** The field names, as the shape file entries read them. */
	final List<String> columnNames = fieldNames;

	public BaseSpec() {
	}

	/**
	 * The layout a shape file entry's records follow: the child elements of the layout element,
	 * in order, name its fields.
	 */
	public BaseSpec(ParseFlags host, Element specElement) {
		this.name = specElement.getTagName();
		for (Node child = specElement.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text, comment and whitespace nodes between the elements are skipped, so only element
			// children name fields.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				fieldNames.add(((Element) child).getTagName());
			}
		}
	}
}
