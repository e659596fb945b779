package unnamed;

/**
 * Thrown where a function is called that the activated edition does not provide.
 */
public class ActivationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no message or cause; its type alone says what happened.
     */
    public ActivationException() {
        super();
    }
}
