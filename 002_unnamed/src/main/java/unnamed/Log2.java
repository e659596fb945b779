package unnamed;

/**
 * The name the classes of this part use for the program's log: the same logger, file set-up and
 * stack-trace formatting as {@link Log}, which holds them all.
 */
public final class Log2 extends Log {

	/**
	 * Private, so no instance is made; callers use what Log provides.
	 */
	private Log2() {
	}
}
