package unnamed;

/** An item built into a document by the shape tools. */
public interface Node {
	void setLabel(String label, boolean notify);

	void setProperty(String name, Object value, boolean notify);
}
