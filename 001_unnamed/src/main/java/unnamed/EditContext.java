package unnamed;

/**
 * The context a value is read or written in while it is edited; a bound property reads its
 * item's value with none ({@code null}), that is as it stands.
 */
public class EditContext
{
}
