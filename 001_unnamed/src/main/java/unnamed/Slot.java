package unnamed;

public class Slot {


    public Document2 first;
    public Node4 second;

    /**
     * Constructs a <tt>Slot</tt> instance.
     */
    protected Slot() {
        ;
    }
}
