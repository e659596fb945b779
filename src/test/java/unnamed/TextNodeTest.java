/*
 * Checks three rules that textured nodes depend on. First, the tile file for an alternate layer is
 * named after the entry and lies in the same folder, and the layer counts as enabled only once its
 * file exists. Second, the empty texture is never valid and leaves its texture unit empty. Third,
 * a texture source built on a failed future reports the failure unchecked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.TextureUnitState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.ResourceNode;
import app.resource.TextureTask;

/** The rules RingBandShape's pieces rest on (RingBandShape itself has an empty string table). */
class TextNodeTest {

	@Test
	void tileFileLiesBesideTheEntryAndTheAlternateLayerIsUsedWhereItExists(@TempDir Path dir) throws IOException {
		Context context = new Context(dir.resolve("scan.jpg").toFile());
		// Example: the entry scan.jpg with alternate index (2, 5) gives scan_alternate_2_5.jpg in
		// the same folder.
		app.resource.ResourcePath ref = context.getRef(EntryFlags.ALTERNATE.index(2, 5));
		assertEquals(dir.resolve("scan_alternate_2_5.jpg"), ref.toPath());
		assertFalse(context.getSettings().isEnabled());
		// Creating the file at the layer's path turns isEnabled from false to true, so the setting
		// follows whether the file exists at the time it is asked.
		Files.createFile(context.getPath(EntryFlags.ALTERNATE));
		assertTrue(context.getSettings().isEnabled());
	}

	@Test
	void theEmptyTextureIsNeverValidAndLeavesItsUnitEmpty() {
		assertFalse(ResourceNode.isValid(TextureTask.empty()));
		assertFalse(ResourceNode.isValid(null));
		ShaderAppearance appearance = new ShaderAppearance();
		AppearanceFactory.load("part12-text").setTexture(appearance, 2, TextureTask.empty());
		TextureUnitState[] units = appearance.getTextureUnitState();
		// Setting unit 2 leaves an array of three units (indices 0 to 2), and the slot at index 2
		// holds no texture.
		assertEquals(3, units.length);
		assertNull(units[2].getTexture());
	}

	@Test
	void aFailedPatchLoadFailsUnchecked() {
		textnode.TextureSource<TextureCache> source = new textnode.TextureSource<>(
				CompletableFuture.failedFuture(new IOException("gone")));
		// get reports the IOException wrapped in the unchecked CompletionException and does not
		// throw the checked exception.
		assertThrows(CompletionException.class, source::get);
	}
}
