package unnamed;

import geometry.Point4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reading, writing and simple transforms of images.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * Prepares the image readers and writers (scans the class path for plug-ins) and OpenCV's native
	 * library, which the calibration tools work with.
	 */
	public static void initialize() {
		// Finds image reader and writer plug-ins on the class path that ImageIO did not pick up
		// when it was first used.
		ImageIO.scanForPlugins();
		nu.pattern.OpenCV.loadLocally();
	}

	// Reading

	public static BufferedImage read(File file) throws IOException {
		return ImageIO.read(file);
	}

	public static BufferedImage readFile(String fileName) throws IOException {
		return read(new File(fileName));
	}

	public static BufferedImage readImage(Path path) throws IOException {
		return read(path.toFile());
	}

	/** The image of the file; a file that can't be read fails with an unchecked error. */
	public static BufferedImage load(String fileName) {
		try {
			return readFile(fileName);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static BufferedImage readUrl(URL url) throws IOException {
		return ImageIO.read(url);
	}

	/** An image of the class's resources, or null when it is missing. */
	public static BufferedImage loadImage(Class<?> owner, String resource) {
		URL url = owner.getResource(resource);
		try {
			// A resource that exists but cannot be decoded also gives null, the same as a missing
			// one.
			return url == null ? null : ImageIO.read(url);
		} catch (IOException e) {
			return null;
		}
	}

	/** The size of an image in a stream, read from its header only; 0 x 0 when unreadable. */
	public static Dimension readSize(InputStream stream, ImageFormat format) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
			// For an unknown format, any reader that recognises the stream's header is taken. For
			// a known format, the readers registered under its name are taken whatever the
			// content.
			Iterator<ImageReader> readers = format == ImageFormat.UNKNOWN || in == null
					? ImageIO.getImageReaders(in) : ImageIO.getImageReadersByFormatName(format.getName());
			// Both a stream ImageIO cannot wrap and a format without a reader give 0 x 0, not an
			// error.
			if (in == null || !readers.hasNext())
				return new Dimension();
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				// Image 0 is the first in the file, so a file holding several images gives only
				// the first one's size.
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// Frees the reader. The stream itself is closed by the try-with-resources.
				reader.dispose();
			}
		}
	}

	public static Dimension readSize(File file) throws IOException {
		try (InputStream in = new java.io.FileInputStream(file)) {
			return readSize(in, ImageFormat.forFile(file));
		}
	}

	/** The image's size, null when the file cannot be read. */
	public static Dimension readDimensions(File file) {
		try {
			return readSize(file);
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
			return null;
		}
	}

	public static Dimension readImageSize(File file) throws IOException {
		return readSize(file);
	}

	public static Dimension getImageSize(String fileName) throws IOException {
		return readSize(new File(fileName));
	}

	// Writing

	/** Writes the image in the format; false when no writer took it or writing failed. */
	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		try {
			// JPEG holds no alpha, so a transparent image is first put on white.
			BufferedImage out = format == ImageFormat.JPG ? flatten(image) : image;
			// ImageIO.write returns false when no writer takes this format name with this image
			// type.
			return ImageIO.write(out, format.getName(), file);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean write(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean write(BufferedImage image, String fileName, ImageFormat format) {
		return write(image, new File(fileName), format);
	}

	/** Writes the image in the format its file name tells. */
	public static boolean write(BufferedImage image, File file) {
		return write(image, file, ImageFormat.forFile(file));
	}

	public static boolean writeToPath(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path, format);
	}

	public static boolean save(BufferedImage image, File file, ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean save(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path, format);
	}

	public static boolean save(BufferedImage image, String fileName, ImageFormat format) {
		return write(image, new File(fileName), format);
	}

	public static boolean save(BufferedImage image, String fileName) {
		return write(image, new File(fileName));
	}

	public static boolean saveTile(BufferedImage tile, Path path, ImageFormat format) {
		return write(tile, path, format);
	}

	/**
	 * Writes the image into a folder under a name whose extension gives the format; the folder
	 * is made when missing. Every caller passes 0 as the last argument; no other value is known.
	 */
	public static boolean saveImage(BufferedImage image, Path folder, String name, int options) throws IOException {
		// Does nothing when the folder already exists, and fails when the path is a file.
		Files.createDirectories(folder);
		return write(image, folder.resolve(name).toFile());
	}

	/**
	 * Writes ids as a lossless PNG image of the given size, one id per pixel taken from every
	 * {@code stride}-th value, rows in order (bottom row first when {@code flip}).
	 */
	public static boolean writeIds(int[] ids, int stride, int width, int height, Path folder, String name, boolean flip) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			// With flip, input row y goes to image row height - 1 - y. For height 4, row 0 lands
			// on row 3.
			int row = flip ? height - 1 - y : y;
			for (int x = 0; x < width; x++)
				image.setRGB(x, row, ids[(y * width + x) * stride] & 0xFFFFFF);
		}
		// PNG is lossless, so the ids read back exactly.
		return write(image, folder.resolve(ImageFormat.PNG.fileName(name, false)).toFile(), ImageFormat.PNG);
	}

	/**
	 * Cuts the image into square tiles of the given size (the last ones smaller) and hands each
	 * tile with its column and row to the writer.
	 *
	 * @param all go on after a tile failed, so that every tile that can be written is
	 * @return whether every tile was written
	 */
	public static boolean processTiles(BufferedImage image, int tileSize, boolean all,
			BiFunction<Point4, BufferedImage, Boolean> writer) {
		boolean ok = true;
		// tileSize must be positive. With 0 the row and column loops never end.
		for (int row = 0; row * tileSize < image.getHeight(); row++) {
			for (int column = 0; column * tileSize < image.getWidth(); column++) {
				int x = column * tileSize, y = row * tileSize;
				// For a width of 250 and tileSize 100 the columns are 0, 1 and 2, the last 50
				// wide. getSubimage shares pixels with the image, so changing a tile changes the
				// image.
				BufferedImage tile = image.getSubimage(x, y, Math.min(tileSize, image.getWidth() - x),
						Math.min(tileSize, image.getHeight() - y));
				// A null result from the writer counts as a failure.
				if (!Boolean.TRUE.equals(writer.apply(new Point4(column, row), tile))) {
					ok = false;
					if (!all)
						return false;
				}
			}
		}
		return ok;
	}

	/** Rewrites an image file in the format of the target's name. */
	public static boolean convert(File source, File target) throws IOException {
		BufferedImage image = read(source);
		// A source no reader knows reads as null and gives false without writing.
		return image != null && write(image, target);
	}

	// Transforms

	/** A copy of the image in the given pixel type, flipped upside down when {@code flip} is set. */
	public static BufferedImage convert(BufferedImage image, boolean flip, int type) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics2D g = out.createGraphics();
		// Drawing with a negative height from the bottom edge turns the image upside down.
		if (flip)
			g.drawImage(image, 0, image.getHeight(), image.getWidth(), -image.getHeight(), null);
		else
			g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	/** A copy of the image as 8-bit ARGB pixels. */
	public static BufferedImage convert(BufferedImage image) {
		return convert(image, false, BufferedImage.TYPE_INT_ARGB);
	}

	public static BufferedImage copy(BufferedImage image) {
		// BufferedImage cannot be made with TYPE_CUSTOM, so such images are copied as ARGB.
		return convert(image, false, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
	}

	/** The image on white, without alpha (for formats without transparency). */
	public static BufferedImage flatten(BufferedImage image) {
		// An opaque image comes back as the same object, not a copy.
		if (!image.getColorModel().hasAlpha())
			return image;
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, out.getWidth(), out.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	/** An independent copy of a rectangle of the image. */
	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		// getSubimage shares the parent's pixels. The copy detaches the rectangle from them.
		return copy(image.getSubimage(x, y, width, height));
	}

	/** The image flipped left to right. */
	public static BufferedImage mirror(BufferedImage image) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(),
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		Graphics2D g = out.createGraphics();
		// A negative width drawn from the right edge mirrors the image.
		g.drawImage(image, image.getWidth(), 0, -image.getWidth(), image.getHeight(), null);
		g.dispose();
		return out;
	}

	public static BufferedImage resizeWithHint(BufferedImage image, int width, int height, int hint) {
		Image scaled = image.getScaledInstance(width, height, hint);
		BufferedImage out = new BufferedImage(width, height,
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		Graphics2D g = out.createGraphics();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		return out;
	}

	public static BufferedImage b(BufferedImage image, int width, int height, int hint) {
		return resizeWithHint(image, width, height, hint);
	}

	public static BufferedImage resize(BufferedImage image, int width, int height) {
		BufferedImage out = new BufferedImage(width, height,
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return out;
	}

	public static BufferedImage scale(BufferedImage image, int width, int height) {
		return resize(image, width, height);
	}

	public static BufferedImage scale(BufferedImage image, Dimension size) {
		return resize(image, size.width, size.height);
	}

	public static BufferedImage thumbnail(BufferedImage image, int width, int height) {
		return resizeWithHint(image, width, height, Image.SCALE_SMOOTH);
	}

	/** The image shrunk to fit {@code maxSize} on its longer side, keeping its aspect; smaller ones stay. */
	public static BufferedImage scaleDown(BufferedImage image, int maxSize) {
		// An image already small enough comes back as the same object.
		int longer = Math.max(image.getWidth(), image.getHeight());
		if (longer <= maxSize)
			return image;
		// For 4000 x 3000 and maxSize 1000, f is 0.25 and the result is 1000 x 750.
		double f = (double) maxSize / longer;
		// The floor of 1 keeps thin images valid. At 5000 x 2 the height would round to 0.
		return resize(image, Math.max(1, (int) Math.round(image.getWidth() * f)), Math.max(1, (int) Math.round(image.getHeight() * f)));
	}

	/** The image turned by the angle (radians) about its centre, on a canvas of the same size. */
	public static BufferedImage rotate(BufferedImage image, float radians) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(),
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		Graphics2D g = out.createGraphics();
		// The corners that turn out of the canvas are cut off. Uncovered areas stay zero:
		// transparent in ARGB types, black in opaque ones.
		g.drawImage(image, AffineTransform.getRotateInstance(radians, image.getWidth() / 2.0, image.getHeight() / 2.0), null);
		g.dispose();
		return out;
	}

	/** A gray copy; {@code keepAlpha} keeps the transparency. */
	public static BufferedImage grayscale(BufferedImage image, boolean keepAlpha) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(),
				keepAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				int gray = Math.min(255, toGray((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff));
				// Without keepAlpha the alpha is dropped, and transparent pixels show the gray of
				// their stored colour.
				int a = keepAlpha ? argb >>> 24 : 0xff;
				out.setRGB(x, y, (a << 24) | (gray << 16) | (gray << 8) | gray);
			}
		return out;
	}

	public static Image toImage(BufferedImage image) {
		return image;
	}

	// Pixels

	/** The pixels of the whole image, as the raster's data elements. */
	public static Object rasterData(BufferedImage image) {
		// With null as the target, getDataElements allocates a new array, so changing the result
		// does not change the image.
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	public static Object getPixelData(BufferedImage image) {
		return rasterData(image);
	}

	/** The backing array of the image's data buffer (byte[], int[]...). */
	public static Object getDataArray(BufferedImage image) {
		// Hands out the live backing array: writing into it changes the image.
		java.awt.image.DataBuffer buffer = image.getRaster().getDataBuffer();
		switch (buffer.getDataType()) {
			case java.awt.image.DataBuffer.TYPE_BYTE:
				return ((java.awt.image.DataBufferByte) buffer).getData();
			case java.awt.image.DataBuffer.TYPE_USHORT:
				return ((java.awt.image.DataBufferUShort) buffer).getData();
			case java.awt.image.DataBuffer.TYPE_INT:
				return ((java.awt.image.DataBufferInt) buffer).getData();
			case java.awt.image.DataBuffer.TYPE_FLOAT:
				return ((java.awt.image.DataBufferFloat) buffer).getData();
			default:
				// Buffers of shorts, doubles or any other type give null.
				return null;
		}
	}

	/** Whether the pixels are held in one of the layouts {@link #getDataArray} hands out. */
	public static boolean isSupported(BufferedImage image) {
		switch (image.getType()) {
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_INT_RGB:
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_BGR:
			case BufferedImage.TYPE_BYTE_GRAY:
				return true;
			default:
				return false;
		}
	}

	public static String typeName(int type) {
		switch (type) {
			case BufferedImage.TYPE_3BYTE_BGR: return "TYPE_3BYTE_BGR";
			case BufferedImage.TYPE_4BYTE_ABGR: return "TYPE_4BYTE_ABGR";
			case BufferedImage.TYPE_4BYTE_ABGR_PRE: return "TYPE_4BYTE_ABGR_PRE";
			case BufferedImage.TYPE_BYTE_BINARY: return "TYPE_BYTE_BINARY";
			case BufferedImage.TYPE_BYTE_GRAY: return "TYPE_BYTE_GRAY";
			case BufferedImage.TYPE_BYTE_INDEXED: return "TYPE_BYTE_INDEXED";
			case BufferedImage.TYPE_INT_ARGB: return "TYPE_INT_ARGB";
			case BufferedImage.TYPE_INT_ARGB_PRE: return "TYPE_INT_ARGB_PRE";
			case BufferedImage.TYPE_INT_BGR: return "TYPE_INT_BGR";
			case BufferedImage.TYPE_INT_RGB: return "TYPE_INT_RGB";
			case BufferedImage.TYPE_USHORT_555_RGB: return "TYPE_USHORT_555_RGB";
			case BufferedImage.TYPE_USHORT_565_RGB: return "TYPE_USHORT_565_RGB";
			case BufferedImage.TYPE_USHORT_GRAY: return "TYPE_USHORT_GRAY";
			default: return "TYPE_CUSTOM";
		}
	}

	/** Luminance of a colour (ITU-R BT.601 weights). */
	/** One channel (0..255) of a packed ARGB colour. */
	public static int getChannel(int argb, ColorChannel channel) {
		switch (channel) {
		case ALPHA:
			// The unsigned shift keeps alpha in 0..255. The other channels are masked after a
			// signed shift.
			return argb >>> 24;
		case RED:
			return (argb >> 16) & 0xFF;
		case GREEN:
			return (argb >> 8) & 0xFF;
		default:
			return argb & 0xFF;
		}
	}

	public static int channelOf(int argb, ColorChannel channel) {
		return getChannel(argb, channel);
	}

	public static int toGray(int red, int green, int blue) {
		// For pure red (255, 0, 0) the result is round(76.245) = 76.
		return (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
	}

	public static int getAlpha(Color color) {
		return color.getAlpha();
	}

	/** Packs the channels as one ARGB int. */
	public static int packColor(int red, int green, int blue, int alpha) {
		// Each channel is cut to its low 8 bits, so 256 becomes 0. packColor(255, 0, 0, 128) gives
		// 0x80FF0000.
		return ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
	}

	public static int packColor(byte red, byte green, byte blue, byte alpha) {
		// Masking turns a negative byte such as -1 into 255.
		return packColor(red & 0xff, green & 0xff, blue & 0xff, alpha & 0xff);
	}

	public static int toArgb(int alpha, byte red, byte green, byte blue) {
		return packColor(red & 0xff, green & 0xff, blue & 0xff, alpha);
	}

	public static int toArgb(byte alpha, byte red, byte green, byte blue) {
		return packColor(red & 0xff, green & 0xff, blue & 0xff, alpha & 0xff);
	}

	/**
	 * The image in a stream, read by a reader of its format (any reader
	 * that knows the stream where the format is unknown) as the read parameters say.
	 *
	 * @param source what the stream is read from, for the error
	 * @return the image; null where the stream is empty
	 * @throws IOException where no reader knows the stream, or it cannot be read
	 */
	public static BufferedImage read(InputStream stream, ImageFormat format, javax.imageio.ImageReadParam hints,
			Object source) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
			// createImageInputStream gives null when no ImageIO stream provider fits the input.
			if (in == null)
				return null;
			Iterator<ImageReader> readers = format == ImageFormat.UNKNOWN
					? ImageIO.getImageReaders(in) : ImageIO.getImageReadersByFormatName(format.getName());
			if (!readers.hasNext())
				throw new IOException("no reader of " + format + " for " + source);
			ImageReader reader = readers.next();
			try {
				// Forward-only with metadata ignored: only image 0 can be read, and its metadata
				// is skipped.
				reader.setInput(in, true, true);
				return reader.read(0, hints);
			} finally {
				reader.dispose();
			}
		}
	}
}
