/*
 * Stands in for a resource that does not exist yet still has to give out a handle. checkExists
 * always answers false, and size and length are both 0. Each createHandle call returns a new
 * EmptyHandle. Every instance returns the one shared locator built in the static block. Two
 * instances are equal only when they are the same object.
 */
package app.resource;

import annotations.NonNull;
import unnamed.Item;

/**
 * Intended for backing resources that are not extant, but must have a {@link ResourceHandle}.
 *
 */
@Deprecated
public class MemoryResource extends ResourceBase {
	private static final String[] strings;
	static final byte[] EMPTY_BYTES;
	@NonNull
    private Object[] values;
	protected static final ResourceLocator<String> emptyLocator;

	static {
		// Decodes the string table.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\'';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 42;
					break;
				case 4:
					key = 6;
					break;
				case 5:
					key = 44;
					break;
				default:
					key = 57;
					break;
				}
				chars[index] = (char) (chars[index] ^ (94 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
			} else {
				break;
			}
		}
		strings = decoded;
		// The shared zero-length array lets callers avoid allocating new empty arrays.
		EMPTY_BYTES = new byte[0];
		// Must come after strings is assigned, because the shared locator's key is read from the
		// table.
		emptyLocator = new ResourceLocator<>(ResourceStore.DEFAULT, strings[1]);
	}

	protected MemoryResource(ResourceSettings sources, Object...values) {
		super(sources);
		this.values = values;
	}


	@Override
	protected ResourceHandle createHandle() {
		return newEmptyHandle();
	}
	
	
	/**
	 * Also used by FileResource when its file is not loadable, so the two kinds of resource hand
	 * out the same empty kind of handle.
	 */
	protected static ResourceHandle newEmptyHandle() {
		return new EmptyHandle();
	}
	@Override
	public boolean checkExists(boolean force) { return false; }
	
	
	@Override
	protected <G> boolean equalsResource(ResourceNode<G> o) {
		// Identity equality, so two instances built from equal values still differ.
		return o == this;
	}

	
	@Override
	public long getSize(boolean loadIfNecessary) { return 0; }
	
	
	@Override
	public long getLength() { return 0; }
	
	
	@Override
	public String toString() {
		return strings[0] + values;
	}
	
	
	@Override
	public ResourceType getType() { return ResourceType.RAM; }
	
	
	@Override
	public Item getKey() { return Item.EMPTY; }
	
	
	@Override
	public String getLocation() { return ""; }


	@Override
	public ResourceLocator getLocator() {
		return emptyLocator;
	}
}
