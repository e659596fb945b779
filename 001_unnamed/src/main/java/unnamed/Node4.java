package unnamed;

/** A node of the scene tree (a shape, a cloud, a group); holds the switches shared by all nodes. */
public class Node4 implements SceneItem {
	public static boolean nodeEnabled = true;
	public static boolean showDebug;

	private String name;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName(String name, boolean notify) {
		setName(name);
	}
}
