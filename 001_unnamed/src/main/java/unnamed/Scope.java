package unnamed;

/**
 * A region a change or a clip applies to: a scene node, everything ({@link #globally}), or a
 * combination of regions. Combinations keep their parts for the clip controller to resolve.
 */
public interface Scope {

	/** The whole scene. */
	Scope globally = new Scope() {
		@Override
		public String toString() {
			return "globally";
		}
	};

	/** The regions joined by {@code operation}. */
	static Scope combine(SetOperation operation, Scope[] scopes) {
		// The array is copied so that later writes to the caller's array leave the region as it
		// was.
		return new Combined(operation, scopes.clone());
	}

	/** Everything outside {@code scope}; negating a negation gives the region back. */
	static Scope negate(Scope scope) {
		// Unwrapping keeps negations from nesting: negating twice gives back the same object.
		return scope instanceof Negated negated ? negated.scope() : new Negated(scope);
	}

	/**
	 * Equality of this record compares the array reference, not the parts.
	 */
	record Combined(SetOperation operation, Scope[] scopes) implements Scope {
	}

	record Negated(Scope scope) implements Scope {
	}
}
