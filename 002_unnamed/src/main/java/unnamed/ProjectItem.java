package unnamed;

/** An item of a project: what it was made from (null while it has no source). */
public class ProjectItem {

	private final Object source;

	public ProjectItem(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
