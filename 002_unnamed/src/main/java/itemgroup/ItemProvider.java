package itemgroup;

import java.util.List;

import javax.swing.JComponent;

import unnamed.ColumnFactory;
import unnamed.ItemGroup;

/**
 * Builds the settings of an item (the store of its values): its groups of rows,
 * as a component and as text. The 002 form of the build's {@code unnamed.ItemProvider}, whose members take
 * an Accessor: ItemGroupProvider imports this one.
 */
public interface ItemProvider {

	/**
	 * Every member takes the column factory that the item's rows are built for.
	 */
	JComponent buildComponent(ColumnFactory column);

	Setting[] getChildren(ColumnFactory column);

	String describe(ColumnFactory column);

	ItemGroup getGroup(ColumnFactory column);

	List<Setting> getEntries(ColumnFactory column);

	Setting getActionRow(ColumnFactory column);
}
