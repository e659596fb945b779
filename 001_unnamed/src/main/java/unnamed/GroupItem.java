package unnamed;

/**
 * A registry item shown through a projection: it carries the group id of that projection.
 */
public interface GroupItem {
	int getGroupId();
}
