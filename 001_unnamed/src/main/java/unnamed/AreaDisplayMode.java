package unnamed;

/**
 * Which site-local areas a view shows: the default areas, those attached to the site, or those of
 * the nearest site.
 */
public enum AreaDisplayMode {
	/**
	 * DEFAULT shows the default areas, neither the attached nor the nearest ones.
	 */
	DEFAULT,
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS,
	DISPLAY_NEAREST_SITE_LOCAL_AREAS
}
