/*
 * Checks how the image loader resolves a locator by its scope. An app-package scope looks the path
 * up among the packaged resources, and a generic scope reads the file from disk. A path found
 * nowhere gives an invalid resource with no content.
 */
package resource;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.ResourceScope;

class ImageLoaderTest {

    @Test
    void loadsPackagedResourcesAndFilesByScope(@TempDir Path dir) throws Exception {
        Resource packaged = ImageLoader.INSTANCE.load(ResourceLocator.of(ResourceScope.APP_PACKAGE, Paths.get("watermark.png")));
        assertTrue(packaged.isValid());
        try (InputStream in = packaged.openStream()) {
            // The first byte is 0x89, the start of the PNG signature, so the stream yields the
            // image's own bytes.
            assertEquals(0x89, in.read());
        }
        Path file = Files.writeString(dir.resolve("t.svg"), "<svg/>");
        // Under the generic scope the path is read straight from disk.
        Resource onDisk = ImageLoader.INSTANCE.load(ResourceLocator.of(ResourceScope.GENERIC, file));
        assertEquals("<svg/>", onDisk.readText());
        // a file is not looked up among the packaged resources
        assertFalse(ImageLoader.INSTANCE.load(ResourceLocator.of(ResourceScope.APP_PACKAGE, file)).isValid());
    }

    @Test
    void aMissingResourceIsInvalidAndHasNoContent() {
        // A relative path naming no existing file.
        Resource missing = ImageLoader.INSTANCE.load(ResourceLocator.of(ResourceScope.GENERIC, Paths.get("no", "such.svg")));
        assertFalse(missing.isValid());
        assertNull(missing.getContent());
        // Opening a missing resource's stream throws FileNotFoundException rather than returning
        // null.
        assertThrows(FileNotFoundException.class, missing::openStream);
    }
}
