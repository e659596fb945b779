/*
 * Holds a Java 3D Geometry paired with an AppearanceBuilder; each setter replaces its reference
 * and each getter returns the stored one as is.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

public class GeometryAppearance
{
	private Geometry geometry;
	private AppearanceBuilder appearance;

	public void setGeometry(final Geometry theGeometry)
	{
		geometry = theGeometry;
	}

	public Geometry getGeometry()
	{
		return geometry;
	}

	public void setAppearance(final AppearanceBuilder theAppearance)
	{
		appearance = theAppearance;
	}

	public AppearanceBuilder getAppearance()
	{
		return appearance;
	}

	private boolean dirty = false;
}
