package unnamed;

/**
 * The model a session works on: the project the launcher opened is handed to the session as
 * its model.
 */
public interface Formula3
{
}
