package config;

import unnamed.Messages;

/**
 * How a project is published: plainly (disabled: no patch), as a virtual view, with its patches
 * rendered in, with its patches rendered in and flattened in high quality, or augmented. The patch
 * dialog edits the patch settings of the last four.
 */
public enum ConfirmMode {
	DISABLED,
	VIRTUAL,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN,
	AUGMENT;

	/** The name of the mode, as the patch dialog's title shows it. */
	public String getTitle() {
		// The message key is the simple class name, a dot and the constant, e.g.
		// "ConfirmMode.VIRTUAL"; renaming a constant changes its key.
		return Messages.get(ConfirmMode.class.getSimpleName() + "." + name());
	}
}
