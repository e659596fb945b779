package unnamed;

public enum Level2
{
	A,
	B,
	C,
	D;

	private static final Level2[] levels = new Level2[] {A, B, C, D};

	/** The key of the level property of a location (its value is one of the levels). */
	public static final Action2 LEVEL = new Action2() {
		@Override
		public String toString() {
			return "LEVEL";
		}
	};
}
