/*
 * Event that carries a non-null Camera context; the constructor rejects null with a
 * NullPointerException whose message comes from the static string table.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public class ContextWrapper extends ModelChangeEvent {

    public ContextWrapper(@NonNull Camera context) {
        this.context = Objects.requireNonNull(context, nullMessage);
    }

    @NonNull
    public Camera getContext() {
        return context;
    }

    @NonNull
    private final Camera context;

    static final private String nullMessage;

    /** String table */
    static {
        // Builds nullMessage by XOR-ing each character with 39 combined with a mask that cycles
        // through seven values by position.
        char[] charTable = "".toCharArray();
        int i = 0;
        do {
            charTable[i] = (char) (charTable[i] ^ (39 ^
                    ((i) % 7 == 0 ? 35 : (i) % 7 == 1 ? 49 :
                            (i) % 7 == 2 ? 100 : (i) % 7 == 3 ? 54 :
                                    (i) % 7 == 4 ? 92 :
                                            (i) % 7 == 5 ? 103 : 108)));
            i++;
        } while (i < charTable.length);
        nullMessage = new String(charTable).intern();
    }
}
