package unnamed;

/**
 * The project a view looks at, as its property rows see it: the levels its items can be put on.
 */
public class ProjectModel {
	/**
	 * One level set per model, made with it and never replaced.
	 */
	private final LevelSet levels = new LevelSet();

	public LevelSet getLevels() {
		return levels;
	}
}
