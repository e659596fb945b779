package bench;

/**
 * The tools of the drawing bench that can be switched on and off.
 */
public enum ToolType {
	DEMOLITION;

	/**
	 * Each enum constant is a single instance, so this flag is shared across the whole program.
	 */
	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
