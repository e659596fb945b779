/*
 * Checks a set of application rules. A licensed feature flag stays off even when switched on,
 * while a run switch such as safe mode can be set. Key presses go to handlers in reverse order of
 * registration until one handles them. The tests also cover which shadow settings the context
 * stores, a renderer delegating to the context's selected painter, how an entity loader creates
 * and caches its roots, the language saved and read back from the root folder, and a copied node
 * moved apart from its original.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppContextRulesTest {

    @Test
    void aLicensedFeatureStaysOffWhileARunSwitchCanBeSet() {
        // MSCREATOR reports unavailable and stays disabled; EVAL also stays disabled after being
        // switched on.
        AppFlags.MSCREATOR.setEnabled(true);
        AppFlags.EVAL.setEnabled(true);
        assertFalse(AppFlags.MSCREATOR.isAvailable());
        assertFalse(AppFlags.MSCREATOR.isEnabled());
        assertFalse(AppFlags.EVAL.isEnabled());
        assertFalse(AppFlags.anySet(AppFlags.MSCREATOR, AppFlags.SMART_ONLY));

        // The switch is global state, so the finally block turns it off again for other tests.
        AppFlags.SafeMode.setEnabled(true);
        try {
            assertTrue(AppFlags.SafeMode.isEnabled());
            assertTrue(AppFlags.anyEnabled(AppFlags.MSCREATOR, AppFlags.SafeMode));
        } finally {
            AppFlags.SafeMode.setEnabled(false);
        }
        // Once switched off, safe mode is no longer counted by containsAny.
        assertFalse(AppFlags.containsAny(AppFlags.SafeMode));
    }

    @Test
    void keyPressesGoToTheLastHandlerFirstUntilOneHandlesThem() {
        EventBus bus = new EventBus();
        List<String> seen = new ArrayList<>();
        // first records its call and answers false (add's true, negated), so it never handles an
        // event.
        KeyHandler first = e -> !seen.add("first");
        // last records its call and handles only the Escape key.
        KeyHandler last = e -> seen.add("last") && e.getKeyCode() == KeyEvent.VK_ESCAPE;
        bus.register(first);
        bus.register(last);
        JPanel source = new JPanel();
        try {
            // The handler registered last is asked first; it handles Escape, so first is never
            // asked.
            assertTrue(bus.dispatchKeyEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
            assertEquals(List.of("last"), seen);
            // For A, last declines and the event moves on to first, which also declines, so
            // dispatch answers false.
            assertFalse(bus.dispatchKeyEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a')));
            assertEquals(List.of("last", "last", "first"), seen);
            // A key release reaches no handler, so nothing more is recorded.
            assertFalse(bus.dispatchKeyEvent(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
            assertEquals(3, seen.size());
        } finally {
            // Removing both handlers in finally leaves the bus without them even when an assertion
            // fails.
            bus.unregister(first);
            bus.unregister(last);
        }
    }

    @Test
    void onlyStoredSettingsGoIntoTheProperties() {
        AppContext2 context = new AppContext2(null);
        // Constructing the context makes it the instance that getInstance returns.
        assertSame(context, AppContext2.getInstance());
        // 2.6 is rounded to 3; with false the value is not stored, so shadow.blur stays unset.
        context.setBlurAmount(2.6, false);
        assertEquals(3, context.getBlur());
        assertNull(context.getProperties().get("shadow.blur"));
        // With true the value is also stored, as the double 4.0.
        context.setBlur(4, true);
        assertEquals(4.0, context.getProperties().get("shadow.blur"));
        // A value of 1 turns the shadow on.
        context.setShadowEnabled(1, true);
        assertTrue(context.isShadowEnabled());
        context.setGain(3, false);
        context.setWeight(0.5, false);
        // The gain level is gain times weight, 3 × 0.5 = 1.5, even though neither was stored.
        assertEquals(1.5, context.getGainLevel(), 1e-9);
    }

    @Test
    void theRendererPaintsWithTheSelectedPainterOnly() {
        List<ViewType> painted = new ArrayList<>();
        Painter selected = new Painter() {
            @Override
            public boolean canHandle(AudioSource context) {
                return true;
            }

            @Override
            public boolean paint(Graphics2D g, ViewType view, AudioSource context) {
                return painted.add(view);
            }
        };
        // The renderer is made before the context exists, so it looks up the current context's
        // selected painter at each call.
        DelegatingRenderer renderer = new DelegatingRenderer(null);
        Graphics2D g = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).createGraphics();
        AppContext3 context = new AppContext3(null, null);
        assertFalse(renderer.canHandle(null));
        context.select(selected);
        assertTrue(renderer.canHandle(null));
        ViewType view = ViewType.values()[0];
        // The selected painter draws the view once, yet the renderer's own paint answers false.
        assertFalse(renderer.paint(g, view, null));
        assertEquals(List.of(view), painted);
    }

    @Test
    void anEntityLoadsEachRootOnceAndCountsItLoadedWhenItHoldsSomething() {
        // An owner with id 1 and an entity with id 7 owned by it; getOwner(false) hands back that
        // owner.
        EntityLoader owner = new EntityLoader(1, "site", null);
        EntityLoader entity = new EntityLoader(7, "scan", owner);
        assertSame(owner, entity.getOwner(false));
        assertNull(entity.getRoot(ElementKind.ImportedFiles));
        // load creates the root on first use and keeps it, so later getRoot and load calls return
        // the same object.
        Document2 root = entity.load(ElementKind.ImportedFiles);
        assertSame(root, entity.getRoot(ElementKind.ImportedFiles));
        assertSame(root, entity.load(ElementKind.ImportedFiles));
        // A root counts as loaded only once it holds a child.
        assertFalse(EntityLoader.isLoaded(root));
        root.addChild(new Document2());
        assertTrue(EntityLoader.isLoaded(root));
        // The scene root is a different object from the ImportedFiles root.
        assertNotSame(root, entity.getSceneRoot());
    }

    @Test
    void theLanguageSavedInTheRootFolderIsReadBackOnTheNextStart(@TempDir Path root) {
        // The second context, given the same name and folders, reads back what the first saved.
        AppContext first = new AppContext("app", "1.0", root, root);
        // The locale code is static: it is de at save and en afterwards, so de can only come from
        // the saved file.
        AppContext.setLocaleCode("de");
        first.save();
        AppContext.setLocaleCode("en");
        AppContext next = new AppContext("app", "1.0", root, root);
        next.load();
        assertEquals("de", next.getLanguage());
        // The output directory is the root folder resolved with the application name.
        assertEquals(root.resolve("app"), next.getOutputDirectory());
    }

    @Test
    void aCopiedNodeIsMovedWithoutItsOriginal() {
        Node4 node = new Node4();
        org.jogamp.vecmath.Point3d point = new org.jogamp.vecmath.Point3d(1, 2, 3);
        node.put("corner", point, false);
        Node4 copy = EntityLoader.a(node, "copy");
        // Moving the copy leaves the point put in the original node at (1, 2, 3), and the copy
        // then reports done.
        copy.apply(1f, 5, 0, null, 0, false);
        assertEquals(new org.jogamp.vecmath.Point3d(1, 2, 3), point);
        assertTrue(copy.isDone());
    }
}
