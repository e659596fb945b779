package unnamed;

/** A named command of the document that an action runs. */
public interface Command2 {

    void execute();

    String getName();
}
