package app.resource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;

import annotations.NonNull;
import app.resource.files.FileNode;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * The content of a FileImageResource (unnamed.FxResizeListener is a Swing resize listener, another class): the
 * image of its file, read when first needed and dropped on {@link #dispose()}.
 */
class FxResizeListener {
	@NonNull private final FileNode file;
	private BufferedImage image;

	FxResizeListener(@NonNull FileNode file) {
		this.file = file;
	}

	/** @return the image, read from the file on the first call; null where it cannot be read */
	synchronized BufferedImage getImage() {
		if (image == null) {
			try {
				image = ImageUtil.readImage(file.getNioPath());
			} catch (IOException e) {
				// A failed read leaves image null, so the next call tries the file again.
				Log.log.debug(Log.stackTrace(e));
			}
		}
		return image;
	}

	/** @return the bytes the image takes in memory, read first where {@code forceLoad}; 0 where not read */
	synchronized long getMemorySize(boolean forceLoad) {
		BufferedImage img = forceLoad ? getImage() : image;
		if (img == null)
			return 0;
		DataBuffer buffer = img.getRaster().getDataBuffer();
		// Bytes are elements times bits per element over 8, computed in long against overflow. For
		// example, a 100x100 TYPE_INT_RGB image gives 10000 ints * 32 / 8 = 40000 bytes.
		return (long) buffer.getSize() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8;
	}

	/** Drops the image read. */
	synchronized void dispose() {
		image = null;
	}
}
