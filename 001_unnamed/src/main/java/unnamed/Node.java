package unnamed;

/** An item built into a document by the shape tools. */
public interface Node {
	void setLabel(String label, boolean notify);

	void setProperty(String name, Object value, boolean notify);

	/** Whether the point lies in the shape. */
	boolean matches(double x, double y, double z);
}
