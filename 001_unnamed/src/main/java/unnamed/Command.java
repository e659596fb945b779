package unnamed;

/** A command that a menu entry or a button runs; each command says what it does. */
public abstract class Command {

    public abstract void execute();
}
