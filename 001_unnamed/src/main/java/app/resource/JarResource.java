package app.resource;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.zip.ZipEntry;

import annotations.NonNull;
import unnamed.Item;
import unnamed.Log;

/**
 * Internal object for resources located in the application classpath (usually JAR files).
 *
 */
public class JarResource extends ResourceBase {
    final URL url;
    private boolean available;
	private final Item key;
    private Path path;
    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (2 ^ key));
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
    }

	public JarResource(@NonNull URL url, @NonNull Path path, @NonNull ResourceSettings sources) {
		super(sources);
		this.url = Objects.requireNonNull(url);
		this.path = Objects.requireNonNull(path);
		available = checkExists(true);
		key = Item.of(url.getFile());
	}

	@Override
	protected ResourceHandle createHandle() {
		return new JarHandle(this);
	}


	@Override
	protected <G> boolean equalsResource(ResourceNode<G> o) {
		if (o instanceof JarResource w) {
			return w.url.equals(url);
		} else {
			return false;
		}
	}


	@Override
	public Item getKey() { return key; }


	@Override
	public String getLocation() { return url.toString(); }


	@Override
	public long getSize(boolean loadIfNecessary) {
		try {
			// the entry's size, as the JAR tells it
			return url.openConnection().getContentLengthLong();
		} catch (IOException e) {
			return -1;
		}
	}


	@Override
	public String toString() {
		return strings[1] + super.toString() + strings[0] + url.toString();
	}


	@Override
	public boolean checkExists(boolean force) {
		if (force) {
			available = jarEntryExists(url);
		}
		return available;
	}


	private static URISyntaxException passThrough(URISyntaxException e) { return e; }

	@Override
	public ResourceType getType() {
		return ResourceType.IN_JAR_STREAM;
	}


	/** {@inheritDoc} */
	@Override
	public ResourceLocator getLocator() {
		return new ResourceLocator<>(ResourceScope.APP_PACKAGE, path);
	}


	/**
	 * Checks whether a JAR file entry exists at the given URL.
	 * 
	 * @param jarFileURL The jar URL of the entry
	 *
	 * @return true if the entry exists
	 */
	private static boolean jarEntryExists(@NonNull URL jarFileURL) {
		int mode = ResourceNode.mode();
		try {
			if (jarFileURL.openConnection() instanceof JarURLConnection w) {
				// Fails for jar locations that cannot be turned into a path
				Paths.get(w.getJarFileURL().toURI());
				var urlPath = jarFileURL.getPath();
				var entryName = urlPath.substring(urlPath.indexOf('!') + 1);
				if (mode != 0) {
					entryName = entryName.substring(1);
				}
				while (entryName.startsWith("")) {
					entryName = entryName.substring(1);
				}
				ZipEntry entry = w.getJarFile().getEntry(entryName);
				return entry != null;
			} else {
				return false;
			}
		} catch (URISyntaxException | IOException e1) {
			return false;
		} catch (Exception e) {
			Log.log.error(Log.describe(e));
		}
		return false;
	}
}
