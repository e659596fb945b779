package unnamed;

/** A scene: the node at the top of a scene tree, selected and shown like the nodes under it. */
public class Scene2 extends Node4 implements ListItem {

	/** What the scene shows above its tree: its title (the scene's name). */
	public Header getHeader() {
		// A new Header is made each call, holding the name as it is now. A later rename does not
		// change a header already taken.
		return new Header(getName());
	}

	public static class Header {
		private final String title;

		public Header(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
