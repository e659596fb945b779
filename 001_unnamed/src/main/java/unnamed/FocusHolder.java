package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * A frame that tracks whether it holds the window focus and offers a check box
 * that keeps it on top of the other windows.
 */
class FocusHolder extends JFrame
{
	boolean focused;

	final JCheckBox alwaysOnTopCheckBox;

	FocusHolder( String title )
	{
		super( title );
		// The check box's action acts on this frame; the box is not placed in any container here.
		alwaysOnTopCheckBox = new JCheckBox( new AlwaysOnTopToggleAction( this, "Always on top" ) );
		// Registered in the constructor, so focus is tracked from the first showing.
		addWindowFocusListener( new FocusTracker2( this ) );
	}
}
