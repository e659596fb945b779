/*
 * Checks what several actions do when fired directly with a null event. The save action writes the
 * session file only when the session has a folder. The reset and restart actions call reset and
 * start on their editor, observed through dynamic proxies that count those calls. An item button
 * selects its item on the first press and clears it on the second.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionsTest {

    @Test
    void saveIfSetActionWritesTheSessionIntoItsFolder(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("session");
        Session session = new Session(folder);

        // The action needs no event, so null is passed; the session folder does not exist yet and
        // the save creates it.
        new SaveIfSetAction(session, null, "save", null).actionPerformed(null);

        Path file = folder.resolve(Session.FILE_NAME);
        assertTrue(Files.isRegularFile(file));
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            // The file starts with an int count of attributes, zero for a new session.
            assertEquals(0, in.readInt()); // no attributes yet
        }
    }

    @Test
    void saveIfSetActionSavesNothingWhileTheSessionHasNoFolder(@TempDir Path dir) throws Exception {
        Session session = new Session(null);

        // With no folder set, the action writes nothing, and the temporary directory is checked to
        // stay empty.
        new SaveIfSetAction(session, null, "save", null).actionPerformed(null);

        try (var files = Files.list(dir)) {
            assertFalse(files.findAny().isPresent());
        }
    }

    @Test
    void resetActionResetsItsEditor() {
        AtomicInteger resets = new AtomicInteger();
        // The proxy answers null to every method, which suits void and object results; a method
        // with a primitive result could not take that null.
        EditorContext editor = (EditorContext) Proxy.newProxyInstance(EditorContext.class.getClassLoader(),
                new Class<?>[] { EditorContext.class }, (proxy, method, args) -> {
                    if (method.getName().equals("reset")) {
                        resets.incrementAndGet();
                    }
                    return null;
                });

        new ResetAction(editor, null, "reset", null).actionPerformed(null);

        assertEquals(1, resets.get());
    }

    @Test
    void restartActionStartsTheToolBarsEditorAgain() {
        AtomicInteger starts = new AtomicInteger();
        EditorContext editor = (EditorContext) Proxy.newProxyInstance(EditorContext.class.getClassLoader(),
                new Class<?>[] { EditorContext.class }, (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        starts.incrementAndGet();
                    }
                    return null;
                });
        // The restart action reaches its editor through the toolbar's runner field, so the proxy
        // is put there directly.
        toolbar.MainToolBar bar = new toolbar.MainToolBar(new DividedPane());
        bar.runner = editor;

        new RestartAction(bar, null, "restart", null).actionPerformed(null);

        assertEquals(1, starts.get());
    }

    @Test
    void itemButtonSelectsItsItemInItsEditorAndAgainClearsIt() {
        Application2 editor = new Application2(null, new PropertyMap(), false);
        // The item is a proxy whose methods all answer null; only its identity matters here.
        Executable item = (Executable) Proxy.newProxyInstance(Executable.class.getClassLoader(),
                new Class<?>[] { Executable.class }, (proxy, method, args) -> null);
        ItemActionButton button = new ItemActionButton(editor, item, "item");

        // doClick fires the button's action as a real press would.
        button.doClick();
        assertFalse(editor.select(item, false, false)); // already the selected item

        button.doClick();
        assertTrue(editor.select(item, false, false)); // the second press cleared it
    }
}
