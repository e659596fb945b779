package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

import edit.ToolListener;

public abstract class EditTool {
	// The below will accept all edition tools.
	public static final Handle[] ALL_TOOLS = new Handle[]{
			Handle.TRANSLATE,
			Handle.ROTATE
	};

	public static final Handle[] ROTATE_ONLY = new Handle[]{
			Handle.ROTATE
	};

	public static final Handle[] TRANSLATE_ONLY = new Handle[]{
			Handle.TRANSLATE
	};

	// The below will reject all edition tools.
	public static final Handle[] NO_TOOLS = new Handle[]{};

	public static boolean isSupportedType(Handle type) {
		return type == Handle.TRANSLATE
				|| type == Handle.ROTATE;
	}

	private Handle type;

	public Handle getType() {
		return this.type;
	}

	private EventNode parent;

	private final ArrayList<ToolListener> children = new ArrayList<>();

	protected void addItem(ToolListener child) {
		if (!this.children.contains(child)) {
			this.children.add(child);

			if (this.parent != null) {
				this.parent.addListener(child);
			}
		}
	}

	protected void removeItem(ToolListener child) {
		// Even if it's not present in the list, remove it from the listeners to be sure.
		this.children.remove(child);

		if (this.parent != null) {
			this.parent.removeListener(child);
		}
	}

	public EventNode getParent() {
		return this.parent;
	}

	/**
	 * Sets the current parent, and ends the current edition.
	 * @param parent The new owning object.
	 * @param clear Whether the current edition should be removed.
	 */
	public void setParent(EventNode parent, boolean clear) {
		EventNode oldParent = this.parent;
		this.parent = parent;

		if (clear) {
			this.resetEdition();
		}

		for (ToolListener child : this.children) {
			// Redirect the listeners:
			if (oldParent != null) {
				oldParent.removeListener(child);
			}
			if (this.parent != null) {
				this.parent.addListener(child);
			}
		}

		if (oldParent != null) {
			oldParent.fireEvent(EventId.EDITION_END);
		}

		// Make the new parent the channel for edition.
		PropertyMap propList = new PropertyMap();
		propList.put(EditTool.editionKey, this);
		if (this.parent != null) {
			this.parent.fireEventWith(EventId.EDITION_START, propList);
		}
	}

	public void setParent(EventNode parent) {
		this.setParent(parent, true);
	}

	private static final String editionKey = decodeKey("");

	private static String decodeKey(String data) {
		int[] masks = {22, 17, 61, 57, 63, 105, 75};
		char[] chars = data.toCharArray();
		int index = 0;
		do {
			chars[index] ^= 107 ^ masks[index % 7];
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private PropertyMap edition;

	public PropertyMap getEdition() {
		return this.edition;
	}

	public void resetEdition() {
		this.edition = new PropertyMap();
	}

	public EditTool(Handle type, EventNode parent) {
		this.type = type;
		this.parent = parent;
		this.edition = new PropertyMap();
	}

	protected abstract Component createComponent();

	protected Component component;

	public Component getComponent() {
		if (this.component == null) {
			this.component = this.createComponent();
		}

		return this.component;
	}

	/**
	 * Notifies the parent that an edition has been completed and must be handled.
	 *
	 * @param type     The tool type that was applied.
	 * @param editInfo Any information pertaining to the edition.
	 */
	public void notifyParent(Handle type, PropertyMap editInfo) {
		if (this.parent != null) {
			this.parent.notifyTool(type, editInfo);
		}
	}

	// The map that contains the edit tools, per type.
	private static final Map<Handle, EditTool> toolsByType = new HashMap<>();

	static {
		// We still need to initialize the appropriate instances:
		EditTool.toolsByType.put(Handle.TRANSLATE, new TranslateTool(null));
	}

	public static EditTool forType(Handle type) {
		return EditTool.toolsByType.get(type);
	}

	// Enables all subclasses to add their shape to the scene.
	public void addToScene(AudioDevice gui) {
		for (ToolListener child : this.children) {
			BranchGroup handle = child.getBranchGroup(gui);

			if (null != handle && gui.getView().getRoot().indexOfChild(handle) == -1) {
				gui.getView().getRoot().addChild(handle);
			}
		}
	}

	public void removeFromScene(AudioDevice gui) {
		for (ToolListener child : this.children) {
			BranchGroup handle = child.getBranchGroup(gui);

			if (gui.getView().getRoot().indexOfChild(handle) != -1) {
				gui.getView().getRoot().removeChild(handle);
			}
		}
	}
}
