package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/** A button of the screenshot editor's tool bar: choosing it drops the unfinished marks and takes up its tool. */
public class ToolButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public ToolButton(String text, ScreenshotDialog dialog, ButtonGroup group, Config2 type) {
		super(text);
		setFocusable(false);
		addActionListener(e -> {
			// The listener runs on every click, but marks are cleared and the tool set only while
			// this button is the group's selection.
			if (group.isSelected(getModel())) {
				dialog.clearTools();
				dialog.setTool(type);
			}
		});
	}
}
