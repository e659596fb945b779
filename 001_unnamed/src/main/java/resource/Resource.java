package resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource the program reads: its bytes as a stream, or its whole content as text.
 */
public interface Resource {

    /**
     * @return whether the resource exists and can be read
     */
    boolean isValid();

    InputStream openStream() throws IOException;

    /**
     * @return the content as text, or null where it cannot be read
     */
    String getContent();

    /**
     * @return the content as text, or null where it cannot be read
     */
    default String readText() {
        return getContent();
    }

    /**
     * @return the name of the resource: the last name of its path
     */
    String getName();

    /**
     * The content read as an image; null where it is no image the program reads
     * or cannot be read.
     */
    default java.awt.image.BufferedImage toBufferedImage() {
        // Checked first, so a missing resource gives null without opening a stream.
        if (!isValid()) {
            return null;
        }
        try (InputStream in = openStream()) {
            // ImageIO.read also gives null for bytes that no installed reader decodes.
            return javax.imageio.ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }
}
