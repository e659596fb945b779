package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import annotations.NonNull;
import unnamed.Item;
import unnamed.Log;

public abstract class ResourceBase extends ResourceNode<ResourceHandle> {
	private static final String[] strings;
	static {
		// Decodes the string table; the second segment uses a different seed.
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0007';
		int position = -1;
		int seed = 2;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 65;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 65;
					break;
				default:
					key = 65;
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
			segmentLength = '\u000e';
			position = -1;
			seed = 62;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * @return true if the name of the working directory matches the expected name
	 */
	public static boolean checkWorkingDirectory() {
		String[] table = strings;
		var report = new StringBuilder(table[11]);
		boolean matches = false;
		boolean completed = false;
		try {
			Optional<Path> current = Optional.ofNullable(Paths.get(""));
			Optional<Path> absolute = current.map(Path::toAbsolutePath);
			Optional<Path> normalized = absolute.map(Path::normalize);
			String directory = normalized.map(Path::toString).orElse(table[0]);
			report.append(table[5] + directory);
			Optional<String> fileName = normalized.map(Path::getFileName).map(Path::toString);
			String name = fileName.orElse(table[3]);
			report.append(table[10] + name);
			Boolean equal = fileName.map(table[4]::equals).orElse(false);
			matches = Boolean.TRUE.equals(equal);
			var verdict = "";
			try {
				if (matches) {
					verdict = table[6];
				} else {
					verdict = strings[7];
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			report.append(strings[2] + verdict);
			completed = true;
		} catch (Exception e) {
			matches = false;
			Log.log.error(strings[1], e.getMessage());
		} finally {
			Log.log.debug(completed ? strings[8] : strings[9]);
			Log.log.debug(report.toString());
		}
		return matches;
	}

	private static Exception passThrough(Exception e) { return e; }

	@Override
	public abstract ResourceLocator<?> getLocator();

	/**
	 * Applies an event listener filter to this resource node.
	 * 
	 * @param filter The listener to be set as a filter
	 * 
	 * @return the filtered node, typed as a {@link ResourceBase}
	 */
	@Override
	public ResourceBase withFilter(ItemObserver<? super ResourceHandle> filter) {
		return (ResourceBase) super.withFilter(filter);
	}


	protected ResourceBase(@NonNull ResourceSettings sources) {
		super(ResourceHandle.class, sources);
	}


	/**
	 * @return A reference to a key identifying the object requested
	 */
	public abstract Item getKey();


	/**
	 * @return location of the object as a {@link String}
	 */
	public abstract String getLocation();


	public static <K> InputStream openStream(ResourceStore<K> store, K key) throws IOException {
		ResourceLocator<K> locator = new ResourceLocator<>(store, key);
		return store.find(ResourceSettings.ImageLoader, locator.getTarget()).getHandle().openStream();
	}

	private boolean useCache = true;

	/** Whether the handle made is kept; where it is not, it is made again when next asked for. */
	public synchronized void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/** @return the handle of the source; null where it cannot be made */
	public synchronized ResourceHandle build() {
		try {
			ResourceHandle handle = getHandle();
			if (!useCache) {
				invalidate(false);
			}
			return handle;
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
			return null;
		}
	}

	/**
	 * Makes the handle ahead, where the source is there (or may be fetched: {@code allowDownload}).
	 *
	 * @return whether the handle could be made
	 */
	public boolean prefetch(boolean allowDownload) {
		if (!allowDownload && !checkExists(false)) {
			return false;
		}
		return build() != null;
	}

	/** @return whether the source is there */
	public boolean isAvailable() {
		return checkExists(false);
	}
}
