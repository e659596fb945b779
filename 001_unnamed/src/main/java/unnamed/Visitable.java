package unnamed;

import annotations.NonNull;

public interface Visitable {


    /**
     * Calls the visit method for the specified visitor.
     */
    public default void accept(@NonNull final AppContext2 visitor) {
        visitor.visit(this);
    }

    /**
     * Retrieves any associated payload, if available.
     * 
     * @return  associated data payload.
     */
    public AudioSource getPayload();
}
