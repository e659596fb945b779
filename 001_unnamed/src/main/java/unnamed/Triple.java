package unnamed;

/**
 * Three values kept together, such as a position, the step taken there and the kind of step.
 */
public class Triple<A, B, C> {
	/**
	 * The fields are final, but the objects they refer to may still change.
	 */
	private final A first;
	private final B second;
	private final C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}
}
