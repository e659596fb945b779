/*
 * Sets the fields of a SignedFile directly, runs it in a temporary folder and opens the written
 * archive with ZipFile to check its entries. A second run is cancelled and must leave no file.
 * run() returns true for the finished archive and false for the cancelled one. The last test reads
 * a DetailedRow's kind through ItemKind and what two placed graphics add to it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The conversion PathMapper runs (its own class init fails: empty string table): the model and its
 * mapped files go into the archive, a cancelled run leaves no archive; the kind and extent it reads
 * of the row it imports into.
 */
class ConversionTest {

	/**
	 * JUnit gives each test a fresh temporary folder here, so archives from one test never meet
	 * another.
	 */
	@TempDir
	Path dir;

	@Test
	void conversionWritesTheModelAndTheMappedFilesIntoTheArchive() throws Exception {
		Path texture = Files.writeString(dir.resolve("wood.png"), "pixels");
		DetailedRow row = new DetailedRow();
		row.setLabel("chair", false);

		SignedFile task = new SignedFile();
		task.setData(new byte[] {1, 2, 3});
		task.file = dir.resolve("chair.msz").toFile();
		task.name = "chair";
		task.source = row;
		// The texture is stored under the mapped relative path, so its entry is
		// "textures/wood.png" and not the file's own location.
		task.addPathMapping(texture, Path.of("textures", "wood.png"));
		task.setCleanup(true);

		assertTrue(task.run());
		try (ZipFile zip = new ZipFile(task.file)) {
			assertArrayEquals(new byte[] {1, 2, 3}, zip.getInputStream(zip.getEntry("model")).readAllBytes());
			assertEquals("pixels", new String(zip.getInputStream(zip.getEntry("textures/wood.png")).readAllBytes()));
			assertTrue(new String(zip.getInputStream(zip.getEntry("archive.properties")).readAllBytes()).contains("source=chair"));
		}
		// With cleanup set, the mapped source file is deleted once packed, and getData then holds
		// the bytes of the written archive, not the model bytes set before.
		assertFalse(Files.exists(texture));
		assertArrayEquals(Files.readAllBytes(task.file.toPath()), task.getData());
		assertEquals("", task.errors.summary());
	}

	@Test
	void aCancelledConversionLeavesNoArchiveAndSaysWhy() throws Exception {
		SignedFile task = new SignedFile();
		task.file = dir.resolve("chair.msz").toFile();
		task.addPathMapping(Files.writeString(dir.resolve("a.txt"), "a"), Path.of("a.txt"));
		task.cancelCallback = () -> true;
		// A cancel callback that always answers true stops the run; with deleteOnErrors set the
		// partial archive is removed and the errors summary gives the reason.
		task.deleteOnErrors = true;

		assertFalse(task.run());
		assertFalse(new File(task.file.getPath()).exists());
		assertFalse(task.errors.summary().isEmpty());
	}

	@Test
	void theImportReadsTheRowsOriginAndTheExtentOfItsGraphics() {
		DetailedRow row = new DetailedRow();
		assertEquals(ItemKind.NULL, ItemKind.of(row));
		row.setKind(ItemKind.AutoloadFiles.getCode());
		assertEquals(ItemKind.AutoloadFiles, ItemKind.of(row));
		assertEquals(ItemKind.NULL, ItemKind.of(null));

		assertFalse(BoundingBox.isValid(row.E()));
		row.setGraphic(placedAt(0, 0, 0));
		row.setGraphic(placedAt(3, 1, 0));
		// The two placements differ by 3 in x and 1 in y, and the expected size is 3.0.
		assertEquals(3.0, row.E().size(), 1e-9);
	}

	private static Graphic placedAt(double x, double y, double z) {
		Graphic graphic = new Graphic() {
			@Override
			public String getTitle() {
				return "g";
			}

			@Override
			public boolean isSelectable() {
				return true;
			}

			@Override
			public boolean isEditable() {
				return true;
			}
		};
		// The placement is an identity matrix with only a translation, stored in the graphic's
		// properties under SceneObject.PLACEMENT.
		org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
		m.setIdentity();
		m.setTranslation(new org.jogamp.vecmath.Vector3d(x, y, z));
		graphic.getProperties().put(SceneObject.PLACEMENT, m);
		return graphic;
	}
}
