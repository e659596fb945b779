package config;

import unnamed.Messages;

/**
 * How a project is published: plainly (disabled: no patch), as a virtual view, with its patches
 * rendered in, or with its patches rendered in and flattened in high quality. The patch dialog
 * edits the patch settings of one of the last three.
 */
public enum ConfirmMode {
	DISABLED,
	VIRTUAL,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN;

	/** The name of the mode, as the patch dialog's title shows it. */
	public String getTitle() {
		return Messages.get(ConfirmMode.class.getSimpleName() + "." + name());
	}
}
