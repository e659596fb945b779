package unnamed;

/** A command that a menu entry or a button runs; each command says what it does. */
public abstract class Command {

    /**
     * Each subclass defines what running it does. The action field stays null unless it is set.
     */
    public abstract void execute();

    /** The key of the property row that shows the command; null where it shows in none. */
    public Action2 action;
}
