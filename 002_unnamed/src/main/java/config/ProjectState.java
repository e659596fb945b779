package config;

import unnamed.Messages;

/**
 * Where a project stands on its way to publication: being designed (changed since it was last
 * compiled), compiled, or published.
 */
public enum ProjectState {
	DESIGN,
	COMPILED,
	PUBLISHED;

	/** The name of the state, as the publish dialog's status shows it. */
	public String getDisplayName() {
		// The message key is "ProjectState." plus the constant name, e.g. "ProjectState.COMPILED".
		return Messages.get(ProjectState.class.getSimpleName() + "." + name());
	}
}
