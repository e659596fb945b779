package unnamed;

/**
 * A model item imported into a row of the scene tree: its name, the bytes it was read from, and
 * whether its colours or materials were changed on import.
 */
public class ItemType {
	public String name;
	public byte[] data;
	public boolean modified;
}
