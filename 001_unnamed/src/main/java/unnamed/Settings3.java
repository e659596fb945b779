package unnamed;

/** Holds the flag array that the classes read once it is set up. */
public class Settings3 {

    private static int[] flags;

    static {
        // Starts as two zeros, so getFlags gives an array before any setter has run.
        setFlags(new int[2]);
    }

    public static void setFlags(int[] flags) {
        Settings3.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
