package config;

import unnamed.Messages;

/**
 * The category a project is published under, as the publish dialog offers it; NONE stands for a
 * project put under no category and is not offered. (No line of either part names another category.)
 */
public enum Spatial {
	NONE;

	/** The name of the category, as the publish dialog's list shows it. */
	public String getLabel() {
		// The message key is "Spatial." plus the constant name, e.g. "Spatial.NONE".
		return Messages.get(Spatial.class.getSimpleName() + "." + name());
	}
}
