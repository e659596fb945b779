package unnamed;

/**
 * The shading used by the 3D viewer.
 */
public enum ShadingMode
{
	DEFAULT
}
