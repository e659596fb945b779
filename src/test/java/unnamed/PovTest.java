/*
 * Each test writes a blank 40 by 20 PNG into a temporary folder and wraps it as an EntryCloser;
 * the tests then drive a renderer against an AudioSource view, derive and pair entries, map
 * directions to pixels, look entries up by id and combine flags.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point2;
import geometry.Vector3;

/**
 * What the point-of-view panel (PovPanel, empty string table: it cannot load) rests on: its renderer
 * loading an entry into the view, the pair of an entry and its sphere, where a direction falls on the
 * panorama, the registry of entries by id, and the flags an entry is shown with.
 */
class PovTest {

	@TempDir
	Path dir;

	/**
	 * Writes the black image under the given name and wraps it.
	 */
	private EntryCloser panorama(String name) throws Exception {
		Path file = dir.resolve(name);
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return new EntryCloser(file, null, true);
	}

	@Test
	void rendererLoadsTheEntryIntoTheViewAndItsImageIntoTheSceneBeforeAFrame() throws Exception {
		EntryCloser entry = panorama("pano.png");
		AudioSource view = new AudioSource(null, false, false, ViewType.POV);
		Range2 renderer = entry.createRenderer(view, false);
		// The render state is reset before loading, and loading must leave it no longer marked as
		// loading.
		view.renderState.reset(null);

		renderer.load(new HistoryEntry(view, entry, 10.0, EntryFlags.IMAGE), EntryFlags.IMAGE, false, null);

		assertSame(entry, view.getLocator());
		assertEquals(EntryFlags.IMAGE, view.getCurrentFlags());
		assertFalse(view.renderState.loading);
		assertNull(renderer.branch);
		// The scene branch is built only when beforeRender runs, not during load.
		renderer.beforeRender();
		assertNotNull(renderer.branch);
		assertTrue(renderer.updateView(view.getCanvas(), false));
		renderer.pause();
		assertFalse(renderer.updateView(view.getCanvas(), false));
	}

	@Test
	void anUnreadableEntryCannotBeShown() throws Exception {
		Path file = dir.resolve("broken.png");
		Files.writeString(file, "no image");
		EntryCloser entry = new EntryCloser(file, null, true);
		// An entry whose file holds no image yields null from its context's transform, while a
		// real PNG returns the flags unchanged.
		assertNull(entry.getContext().applyTransform(EntryFlags.STANDARD));
		assertEquals(EntryFlags.STANDARD, panorama("ok.png").getContext().applyTransform(EntryFlags.STANDARD));
	}

	@Test
	void anEntryAndItsSphereAreOnePair() throws Exception {
		EntryCloser entry = panorama("a.png");
		EntryCloser sphere = EntryCloser.derive(entry, true);

		// derive with true makes the sphere; deriving it with false leads back to the same
		// original object.
		assertSame(entry.getMirror(), sphere);
		assertSame(entry, sphere.getOriginal());
		assertSame(entry, EntryCloser.derive(sphere, false));
		assertSame(sphere, entry.getLinkedEntry());
		assertTrue(sphere.refersTo(entry));
		assertFalse(entry.refersTo(panorama("b.png")));
	}

	@Test
	void aDirectionFallsOnTheEquirectangularImage() throws Exception {
		EntryCloser entry = panorama("c.png");
		Point2 ahead = entry.toScreenPoint(new Vector3(0, 0, 1), Math.PI);
		Point2 right = entry.toScreenPoint(new Vector3(1, 0, 0), Math.PI);
		Point2 up = entry.toScreenPoint(new Vector3(0, 1, 0), Math.PI);
		// On the 40 by 20 image, straight ahead is the centre (20, 10); a quarter turn right moves
		// 10 pixels, a quarter of the width, to x 30; straight up is the top row.
		assertEquals(20, ahead.x, 1e-9);
		assertEquals(10, ahead.y, 1e-9);
		assertEquals(30, right.x, 1e-9);
		assertEquals(0, up.y, 1e-9);
		assertTrue(Double.isNaN(entry.distanceTo(new Vector3(0, 0, 1))));
	}

	@Test
	void theRegistryFindsAnEntryByTheIdItGivesIt() throws Exception {
		EntryCloser entry = panorama("d.png");
		// The id the registry gives resolves back to an entry with the same key; an unknown path
		// gives null.
		String id = App.getRegistry().getId(entry);
		assertEquals(entry.getKey(), App.getRegistry().findById(id).getKey());
		assertNull(App.getRegistry().findById(dir.resolve("gone.png").toString()));
	}

	@Test
	void theFlatViewShowsTheSphericalOneAsTheStandardOne() {
		assertEquals(EntryFlags.STANDARD, EntryFlags.SPHERICAL_VIEW.withFlag(false));
		assertEquals(EntryFlags.SPHERICAL_VIEW, EntryFlags.EXTENDED.withFlag(true));
		assertEquals(EntryFlags.EXTENDED, EntryFlags.EXTENDED.withFlag(false));
		assertTrue(EntryFlags.SPHERICAL_VIEW.isPanorama());
	}
}
