/*
 * Represents a resource backed by a file-system path, with a locator that decides equality with
 * other file resources. Existence is read from disk once and cached in exists; invalidate clears
 * that cache before the base class invalidates, so the next checkExists reads the disk again.
 * Handle creation gives a FileHandle when the resource is loadable and otherwise an empty handle
 * from MemoryResource. toString puts a status prefix, taken from the cache, before the base
 * description and the locator.
 */
package app.resource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NonNull;
import unnamed.FileExtension;
import unnamed.Item;

public class FileResource extends ResourceBase {
	private final ResourceLocator<Path>      	locator;
    /** Cached result of the existence check of the file; {@code null} until checked. */
    private Boolean                          	exists;
	@NonNull protected final Path 				path;
	/**
	 * Filled once by the static block below; the constructor takes its null-check messages from
	 * this table, and toString takes its status and separator text from it.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table; the second segment uses a different seed.
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u001f';
		int position = -1;
		int seed = 60;
		boolean lastPart = false;
		while (true) {
			position++;
			// Each segment's chars are XORed with the seed combined with a key that repeats every
			// seven positions, and the char after a segment gives the next segment's length.
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 96;
					break;
				case 4:
					key = 99;
					break;
				case 5:
					key = 122;
					break;
				default:
					key = 5;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0019';
			position = -1;
			seed = 127;
			lastPart = true;
		}
		strings = decoded;
	}


	protected FileResource(@NonNull Path path, @NonNull ResourceStore<Path> store, @NonNull Path key, ResourceSettings sources) {
		// Wraps the store and key in a new locator, so equality depends on that pair and not on
		// path.
		this(path, new ResourceLocator<Path>(store, key), sources);
	}
	
	
	FileResource(@NonNull Path path, @NonNull ResourceLocator<Path> locator, ResourceSettings sources) {
		super(sources);
		this.locator = Objects.requireNonNull(locator, strings[0]);
		this.path = Objects.requireNonNull(path, strings[4]);
	}


	@Override
	public ResourceType getType() { return ResourceType.FILE; }


	@Override
	boolean invalidateCheck() { return true; }

    
    /**
     * Applies an event listener filter to this resource node.
     * 
     * @param filter The listener to be set as a filter
     * 
     * @return the filtered node, typed as a {@link FileResource}
     */
    @Override
    public FileResource withFilter(ItemObserver<? super ResourceHandle> filter) {
    	return (FileResource) super.withFilter(filter);
    }
    
    
    public Path getPath() { return path;}
    
    
    /**
     * Size is never computed here; -1 is returned whatever loadIfNecessary says.
     */
    @Override
    public long getSize(boolean loadIfNecessary) { return -1; }
    
    
    /**
     * File.length reports 0 for a missing file, so a length of 0 does not prove the file is empty.
     */
    @Override
    public long getLength() { return path.toFile().length(); }
    
    
    @Override
    public Item getKey() { return FileExtension.fromPath(path); }


	@Override
	public ResourceLocator<Path> getLocator() { return locator; }

	
	@Override
	public synchronized void invalidate(boolean isReplacing) {
		// Clearing the cache first means the next checkExists call reads the disk again.
		exists = null;
		super.invalidate(isReplacing);
	}

	
	@Override
	public boolean checkExists(boolean force) {
		// A non-forced call reuses the cached answer, so a file created or deleted later is seen
		// only after force or invalidate.
		if (force || exists == null) {
			exists = path.toFile().exists();
		}
		return exists;
	}
	@Override
	protected synchronized ResourceHandle createHandle() throws IOException { return isLoadable() ? new FileHandle(this) : MemoryResource.newEmptyHandle(); }
	
	
	@Override
	protected <R> boolean equalsResource(ResourceNode<R> o) {
		// Subclasses such as ZipEntryResource also pass this test, so two resources with equal
		// locators are equal even if their types or paths differ.
		if (o instanceof FileResource x) {
			return locator.equals(x.locator);
		}
		return false;
	}
	
	
	@Override
	public String getLocation() {
		return path.toString();
	}
	
	
	@Override
	public String toString() {
		String s = super.toString();
		String locString = locator.toString();
		// The unchecked state (null) and the missing state give different prefixes, and an
		// existing file adds none.
		String statusString = exists == null ? strings[5] : !exists ? strings[3] : "";
		String full = statusString + strings[2] + s + strings[1] + locString;
		return full;
	}
}
