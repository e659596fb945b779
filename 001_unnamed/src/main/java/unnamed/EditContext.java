package unnamed;

/**
 * The context a value is read or written in while it is edited; a bound property reads its
 * item's value with none ({@code null}), that is as it stands.
 */
public class EditContext
{

	private final Object target;

	public EditContext(Object target)
	{
		this.target = target;
	}

	/** The edit under way: of the object selected in the active document; null when none is. */
	public static EditContext current()
	{
		Object selected = ActiveDocument.getInstance().getSelectedObject();
		// No selection means no edit, so callers get null rather than a context without a target.
		return selected != null ? new EditContext(selected) : null;
	}

	/** What is edited. */
	public Object getTarget()
	{
		return target;
	}
}
