package unnamed;

import java.awt.image.BufferedImage;

/**
 * One tile of an exported layer: the part of the layer's image at a column and row, named after
 * its entry and its place so that the tiles of an entry stand side by side in the output folder.
 */
public class ImageTile {
	final ImageExporter exporter;
	final EntryCloser entry;
	final String tile;
	final BufferedImage tileImage;

	public ImageTile(ImageExporter exporter, EntryCloser entry, String tile, BufferedImage tileImage) {
		this.exporter = exporter;
		this.entry = entry;
		this.tile = tile;
		this.tileImage = tileImage;
	}

	/** The tile's file name without extension: {@code <entry>_<layer>_<column>_<row>}. */
	public String getName() {
		// Only the entry's base name and one underscore are added, so the tile text must already
		// carry the layer, column and row: "p1" and "l0_2_3" give "p1_l0_2_3".
		return entry.getBaseName() + "_" + tile;
	}

	@Override
	public String toString() {
		return getName() + " (" + tileImage.getWidth() + "x" + tileImage.getHeight() + ")";
	}
}
