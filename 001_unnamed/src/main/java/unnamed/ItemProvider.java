package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * Builds the property menu of an object: its items, grouped, as a component, and as text.
 */
public interface ItemProvider
{
	/**
	 * Every builder takes the same accessor, so one provider serves any object it can read.
	 */
	JComponent buildComponent(Accessor accessor);

	Node2[] buildChildren(Accessor accessor);

	String describe(Accessor accessor);

	Group2 buildRootGroup(Accessor accessor);

	List<Node2> buildItemList(Accessor accessor);

	Node2 buildSummary(Accessor accessor);
}
