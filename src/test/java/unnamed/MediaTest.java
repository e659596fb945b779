/*
 * Checks how a MediaDocument lists added images and videos and keeps a files property in step with
 * that list. It also checks how a key event handler passes keys on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The media list the media preview (002 MediaPreviewDialog, whose string table is empty) shows. */
class MediaTest {

    @TempDir
    Path dir;

    @Test
    void imagesAndVideosAreListedOnceWhenUniqueAndTheFilesPropertyFollows() throws Exception {
        Path picture = dir.resolve("a.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", picture.toFile());
        Path clip = Files.writeString(dir.resolve("b.mp4"), "not an image");
        MediaDocument media = new MediaDocument();
        // addFile returns the item's index: the picture lands at 0 and the clip at 1. The third
        // call, with the same arguments as the first, returns 0 again, while the last call, with
        // false as its third argument, adds a new item at 2.
        assertEquals(0, media.addFile(picture, false, true));
        assertEquals(1, media.addFile(clip, true, true));
        assertEquals(0, media.addFile(picture, false, true));
        assertEquals(2, media.addFile(picture, false, false));
        List<PlaylistItem> items = media.getItems();
        assertInstanceOf(ImageItem.class, items.get(0));
        assertInstanceOf(VideoItem.class, items.get(1));
        assertEquals("a.png", items.get(0).getText());
        // The property lists each path on its own line and holds only two lines here, although
        // three items exist. After item 0 is removed it lists the clip and then the picture, the
        // order of the items that remain.
        assertEquals(picture + "\n" + clip + "\n", media.getProperties().get(MediaDocument.FILES));
        media.removeFile(0, true);
        assertEquals(clip + "\n" + picture + "\n", media.getProperties().get(MediaDocument.FILES));
    }

    @Test
    void aKeyEventHandlerThatIsAKeyHandlerPassesTheKeyOn() {
        // This local class implements both interfaces, so handleKeyEvent can pass the event to its
        // own handleKey, which accepts only Delete.
        class Both implements KeyHandler, KeyEventHandler {
            @Override
            public boolean handleKey(KeyEvent e) {
                return e.getKeyCode() == KeyEvent.VK_DELETE;
            }
        }
        Label source = new Label();
        KeyEvent delete = new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
        KeyEvent other = new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
        assertTrue(new Both().handleKeyEvent(delete));
        assertFalse(new Both().handleKeyEvent(other));
        // A handler that is not also a KeyHandler is expected to return false even for Delete.
        assertFalse(new KeyEventHandler() { }.handleKeyEvent(delete));
    }
}
