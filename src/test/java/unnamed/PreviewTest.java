/*
 * Checks PreviewGenerator's modes on small PNGs in a temporary folder: REINIT writes a file named
 * after the image with _preview added beside it, CORRECT skips an image whose preview is newer,
 * ROTATE turns it, adjust scales and brightens with a cap, and a failed read surfaces as a runtime
 * exception.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The batch tool's per-project worker (PreviewGenerator), run as ParallelRunner runs it: through the mode. */
class PreviewTest {

    @TempDir
    Path dir;

    /** A 4x2 image, black (empty) on its left half, grey on its right, as the folder scan takes it. */
    private EntryCloser project() throws IOException {
        // Pixels start black; only columns 2 and 3 are set to grey.
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 2; y++)
            for (int x = 2; x < 4; x++)
                image.setRGB(x, y, 0x808080);
        Path file = dir.resolve("scan.png");
        ImageIO.write(image, "png", file.toFile());
        return new EntryCloser(file, null, true);
    }

    @Test
    void reinitWritesThePreviewBesideTheImage() throws IOException {
        EntryCloser project = project();
        Mode.REINIT.accept(new PreviewGenerator(null, project));
        BufferedImage preview = ImageIO.read(dir.resolve("scan_preview.png").toFile());
        assertEquals(4, preview.getWidth());
        // The black left half comes out as 0xA00000 in the preview while the grey right half is
        // kept.
        assertEquals(0xA00000, preview.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x808080, preview.getRGB(3, 1) & 0xFFFFFF);
    }

    @Test
    void correctKeepsAPreviewNewerThanItsImage() throws IOException {
        EntryCloser project = project();
        Path preview = dir.resolve("scan_preview.png");
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", preview.toFile());
        // The preview is dated 10 seconds after the image, so CORRECT returns null and leaves the
        // 1-pixel file.
        Files.setLastModifiedTime(preview, FileTime.fromMillis(Files.getLastModifiedTime(project.getPath()).toMillis() + 10_000));
        assertNull(new PreviewGenerator(null, project).generate(Mode.CORRECT));
        assertEquals(1, ImageIO.read(preview.toFile()).getWidth());

        // Dated at the epoch, the preview is older than the image, so it is rewritten at full
        // width and its path returned.
        Files.setLastModifiedTime(preview, FileTime.fromMillis(0));
        assertEquals(preview, new PreviewGenerator(null, project).generate(Mode.CORRECT));
        assertEquals(4, ImageIO.read(preview.toFile()).getWidth());
    }

    @Test
    void rotateTurnsThePreviewAQuarterTurn() throws IOException {
        BufferedImage square = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 2; x++)
                square.setRGB(x, y, x + y == 0 ? 0xFFFFFF : 0x404040);
        ImageIO.write(square, "png", dir.resolve("sq.png").toFile());
        EntryCloser project = new EntryCloser(dir.resolve("sq.png"), null, true);
        new PreviewGenerator(null, project).generate(Mode.ROTATE);
        BufferedImage turned = ImageIO.read(dir.resolve("sq_preview.png").toFile());
        // White moves from the top-left pixel (0, 0) to the top-right (1, 0), which is a clockwise
        // quarter turn.
        assertEquals(0xFFFFFF, turned.getRGB(1, 0) & 0xFFFFFF);
        assertEquals(0x404040, turned.getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    void adjustScalesAndHoldsTheColoursAtTheMax() {
        BufferedImage preview = new BufferedImage(10, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 10; x++)
                preview.setRGB(x, y, 0x604020);
        // Scale 0.5 halves 10 by 4 to 5 by 2; factor 2 doubles each channel, 0x60 to 192, held at
        // 150, 0x40 to 0x80 and 0x20 to 0x40.
        BufferedImage adjusted = PreviewGenerator.adjust(preview, 0.5, 2f, 150);
        assertEquals(5, adjusted.getWidth());
        assertEquals(2, adjusted.getHeight());
        assertEquals((150 << 16) | (0x80 << 8) | 0x40, adjusted.getRGB(2, 1) & 0xFFFFFF);
    }

    @Test
    void anUnreadableProjectFailsItsRun() throws IOException {
        Path file = dir.resolve("broken.png");
        Files.writeString(file, "no image");
        PreviewGenerator generator = new PreviewGenerator(null, new EntryCloser(file, null, false));
        // Reading a file that holds only text fails, and the failure escapes Mode.accept as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> Mode.REINIT.accept(generator));
    }
}
