package unnamed;

import geom.Point2;
import geom.Point4;
import geom.Vector3;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Scans a shape's picture: the picture lies in the frame's X/Y plane (pixel (i, j) at (i, j) times the
 * units per pixel, times the scale, from the frame's origin); its dark pixels (luminance under half) in the
 * searched region are the hits, each with the frame's normal as its axis and its distance from the plane.
 */
public final class ImageSampler {

	private ImageSampler() {
	}

	/** The hits within the box of the half sizes around the frame's origin, that the filter (null: all) keeps. */
	public static List<ScanHit> sample(BufferedImage image, double unitsPerPixel, CurveData frame, double scale,
			Predicate<Point4> filter, Point2 halfSize, Double reach) {
		// A pixel counts when both |u| and |v| lie within the half sizes.
		return scan(image, unitsPerPixel, frame, scale, filter, (u, v) -> Math.abs(u) <= halfSize.x && Math.abs(v) <= halfSize.y);
	}

	/** The hits within the radius of the frame's origin (beyond the reach inside it, 0: from the centre). */
	public static List<ScanHit> sample(BufferedImage image, double unitsPerPixel, CurveData frame, double scale,
			Predicate<Point4> filter, double radius, double reach) {
		return scan(image, unitsPerPixel, frame, scale, filter, (u, v) -> {
			double r = Math.hypot(u, v);
			// A ring with both bounds inclusive, so a reach of 0 takes in the centre.
			return r <= radius && r >= reach;
		});
	}

	private interface Region {
		boolean contains(double u, double v);
	}

	private static List<ScanHit> scan(BufferedImage image, double unitsPerPixel, CurveData frame, double scale,
			Predicate<Point4> filter, Region region) {
		List<ScanHit> hits = new ArrayList<>();
		// No image or no frame gives an empty list, never null.
		if (image == null || frame == null) {
			return hits;
		}
		Vector3 axis = new Vector3(frame.getZAxis().x, frame.getZAxis().y, frame.getZAxis().z);
		double step = unitsPerPixel * scale;
		for (int j = 0; j < image.getHeight(); j++) {
			for (int i = 0; i < image.getWidth(); i++) {
				// i and j start at 0, so u and v are never negative.
				double u = i * step, v = j * step;
				if (!region.contains(u, v)) {
					continue;
				}
				int rgb = image.getRGB(i, j);
				// Weights of 299, 587 and 114 per thousand: pure white gives 255, pure red 76.
				int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				// 128 and above counts as light, so only darker pixels are hits.
				if (luminance >= 128) {
					continue;
				}
				Point4 p = frame.toWorld(u, v, 0);
				if (filter != null && !filter.test(p)) {
					continue;
				}
				hits.add(new ScanHit(p, axis, Math.abs(frame.toLocalZ(p.x, p.y, p.z))));
			}
		}
		return hits;
	}

	/** The plane point of the pixel (px, py): pixels of the stride's size, less the offsets. */
	public static Point2 pixelToSpace(int px, int py, double offsetU, double offsetV, double stride) {
		return new Point2(px * stride - offsetU, py * stride - offsetV);
	}

	/** The pixel (as a point) of the plane point (x, y): the inverse of {@link #pixelToSpace}. */
	public static Point2 spaceToPixel(double x, double y, double offsetU, double offsetV, double stride) {
		// With stride 2 and offsets 1, pixel (3, 4) maps to (5, 7) and back again.
		return new Point2((x + offsetU) / stride, (y + offsetV) / stride);
	}

	/**
	 * The point, in the image's own plane, of the pixel (i, j) when it is dark (as {@link #sample} takes it), with
	 * pixels of the given size, that the filter (null: all) keeps; null otherwise.
	 */
	public static Point4 samplePoint(BufferedImage image, Predicate<Point4> filter, double unitsPerPixel, int i, int j) {
		// A pixel out of range gives null instead of an exception.
		if (image == null || i < 0 || j < 0 || i >= image.getWidth() || j >= image.getHeight()) {
			return null;
		}
		int rgb = image.getRGB(i, j);
		int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
		if (luminance >= 128) {
			return null;
		}
		// Unlike sample, no frame or scale is applied, so the point stays in the image's own
		// plane.
		Point4 p = new Point4(i * unitsPerPixel, j * unitsPerPixel, 0);
		return filter == null || filter.test(p) ? p : null;
	}
}
