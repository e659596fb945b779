package unnamed;

import javax.swing.JCheckBox;

/**
 * The lock box an entry's panel shows first (SimulationControlFrame reads it as the entry's first component): a
 * locked entry's object is not moved with its parent unless it stands within the parent's box and the user unlocks it.
 */
public class Lockable extends JCheckBox {

	public boolean isLocked() {
		// The lock is the box's selection, so there is no separate state to keep in step.
		return isSelected();
	}

	public void setLocked(boolean locked) {
		setSelected(locked);
	}
}
