package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Who may open a project and what they may do in it: the users the project is given to, and
 * the permissions it grants them.
 */
public class ProjectSecurity
{
	private final Set<String> allowedUsers;
	private final List<String> permissions;

	public ProjectSecurity(Collection<String> allowedUsers, List<String> permissions)
	{
		// Copied, so later changes to the caller's collections do not change access; duplicate
		// users merge.
		this.allowedUsers = new HashSet<>(allowedUsers);
		this.permissions = new ArrayList<>(permissions);
	}

	/** Whether the project is given to the user. */
	public boolean allows(String userId)
	{
		// A null user is turned away before the lookup, even if the set holds null.
		return userId != null && allowedUsers.contains(userId);
	}

	public List<String> permissions()
	{
		return permissions;
	}
}
