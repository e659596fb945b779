package unnamed;

public enum Level2
{
	A,
	B,
	C,
	D;

	private static final Level2[] levels = new Level2[] {A, B, C, D};
}
