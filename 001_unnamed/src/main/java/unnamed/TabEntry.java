package unnamed;

import javax.swing.JComponent;

/**
 * One tab of the {@link TabbedWindow}: the message key of its label and the component it shows.
 */
class TabEntry
{
	/**
	 * Holds a message key; the label text itself is not kept here.
	 */
	final String labelKey;
	final JComponent component;

	TabEntry(final String labelKey, final JComponent component)
	{
		this.labelKey = labelKey;
		this.component = component;
	}
}
