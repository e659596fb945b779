package unnamed;

/**
 * The 3D view's canvas as the events it sends out name it (the view a pointer event happened in).
 */
public class Capturable
{
}
