package unnamed;

import java.util.Map;

/**
 * Takes what an {@link AsyncClient} receives: changes of its state, the messages sent to it,
 * and the requests it answers.
 */
public interface ClientHandler {

    void onStateChanged(boolean ready, boolean connected);

    void onMessage(Map<String, String> message);

    /** Called once the client has handed on all it held back. */
    void onFlushed();

    /** Whether requests are answered by {@link #process} on a thread of their own. */
    boolean isAsync();

    /** Answers the request: puts the answer into the map. */
    void process(Map<String, String> request, PropertyMap answer);

    /** {@link AbstractClient}'s names for the same calls. */
    default void setStatus(boolean ready, boolean connected) {
        // Each of these defaults forwards to one abstract call, so an implementation overrides
        // only those and both names act alike.
        onStateChanged(ready, connected);
    }

    default void send(Map<String, String> message) {
        onMessage(message);
    }

    default void send(Map<String, String> request, PropertyMap answer) {
        process(request, answer);
    }

    default void commit() {
        onFlushed();
    }

    /**
     * Answers the same as isAsync; the two are not separate states.
     */
    default boolean isOpen() {
        return isAsync();
    }

    /**
     * The handler a client has when it is given none: it takes no messages and answers no
     * request itself, so the client acknowledges each one.
     */
    static ClientHandler createDefault() {
        return new ClientHandler() {
            @Override
            public void onStateChanged(boolean ready, boolean connected) {
            }

            @Override
            public void onMessage(Map<String, String> message) {
            }

            @Override
            public void onFlushed() {
            }

            @Override
            public boolean isAsync() {
                // False, so requests get no thread of their own; process leaves the answer map
                // untouched.
                return false;
            }

            @Override
            public void process(Map<String, String> request, PropertyMap answer) {
            }
        };
    }
}
