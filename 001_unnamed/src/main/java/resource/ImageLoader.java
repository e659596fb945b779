/*
 * Turns a locator into a resource backed by a URL: locate finds the URL, searching the class path
 * for the APP_PACKAGE scope and the file system for any other scope, and UrlResource wraps it. A
 * locator that finds nothing still yields a resource, whose isValid is false, openStream throws
 * and getContent gives null. read wraps a plain file path in the GENERIC scope first.
 */
package resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Loads the resources the program reads (its packaged images, documents and templates, or files).
 */
public final class ImageLoader {

    /**
     * The one shared loader; the private constructor allows no other.
     */
    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    /**
     * @return the resource the locator names; it is not valid where nothing stands there
     */
    public Resource load(ResourceLocator locator) {
        return new UrlResource(locate(locator), locator);
    }

    private static URL locate(ResourceLocator locator) {
        switch (locator.getScope()) {
            case APP_PACKAGE:
                // Class loader names use '/' and take no leading slash, so a path "/img/a.png" is
                // looked up as "img/a.png".
                String name = locator.getPath().toString().replace(File.separatorChar, '/');
                while (name.startsWith("/"))
                    name = name.substring(1);
                return ImageLoader.class.getClassLoader().getResource(name);
            default:
                File file = locator.getPath().toFile();
                try {
                    // Only a regular file gives a URL; a directory or missing path gives null, so
                    // the resource is not valid.
                    return file.isFile() ? file.toURI().toURL() : null;
                } catch (MalformedURLException e) {
                    return null;
                }
        }
    }

    private static final class UrlResource implements Resource {
        private final URL url;
        private final ResourceLocator locator;

        UrlResource(URL url, ResourceLocator locator) {
            this.url = url;
            this.locator = locator;
        }

        @Override
        public boolean isValid() {
            return url != null;
        }

        @Override
        public InputStream openStream() throws IOException {
            // The exception's message is the locator's "scope:path".
            if (url == null)
                throw new FileNotFoundException(locator.toString());
            return url.openStream();
        }

        @Override
        public String getContent() {
            if (url == null)
                return null;
            // Each call reads the whole stream again as UTF-8; a read failure gives null instead
            // of throwing.
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return locator.toString();
        }

        @Override
        public String getName() {
            Path name = locator.getPath().getFileName();
            // A path with no name elements, such as a root, gives an empty name.
            return name == null ? "" : name.toString();
        }
    }

    /** The file as a resource of the file system (not valid where there is no file). */
    public Resource read(Path file) {
        return load(ResourceLocator.of(app.resource.ResourceScope.GENERIC, file));
    }
}
