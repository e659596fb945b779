package unnamed;

import java.nio.file.Path;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes values as child elements of an XML element: {@code <name>value</name>}.
 */
public final class XmlWriter {

	private XmlWriter() {
	}

	/** Appends {@code <name>value</name>} to the parent; returns the new element. */
	public static Element add(Document doc, Element parent, String name, String value) {
		Element child = doc.createElement(name);
		// The value becomes a text node, so characters like < are escaped when written, not parsed
		// as markup.
		child.setTextContent(value);
		parent.appendChild(child);
		return child;
	}

	/** Appends the path as {@code <name>path</name>}, empty when there is no path. */
	public static Element addPath(Document doc, Element parent, String name, Path path) {
		// A null path gives an empty element, not a missing one.
		return add(doc, parent, name, path == null ? "" : path.toString());
	}
}
