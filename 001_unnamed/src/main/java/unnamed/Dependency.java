package unnamed;

/**
 * A named entry that another entry depends on, placed at an offset (ordering key).
 */
public class Dependency {

	String name;

	int offset;

	public Dependency(String name, int offset) {
		this.name = name;
		this.offset = offset;
	}

	public String getName() {
		return name;
	}

	/** The properties of the entry (the path name and id of the element it belongs to). */
	public final PropertyMap properties = new PropertyMap();
}
