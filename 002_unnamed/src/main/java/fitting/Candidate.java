package fitting;

import geom.Coordinate;
import geom.Point2;
import geom.Point4;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import unnamed.CurveData;
import unnamed.Log2;
import unnamed.Sample;
import unnamed.Shaper;

/**
 * A body PlacementExporter tries along a ray (not the build's {@code unnamed.Candidate}, a point-cloud point): the
 * samples about the ray are cut into strips of the strip width along its direction, a cross-section is fitted to
 * each strip ({@link Shaper}) and the strips that give one are its hits. Its ends are the centres of the first and
 * last hit (on the ray's own line through their mean when the ray's direction is kept), the end nearer the
 * reference first; its size is the hits' mean diameter.
 */
public class Candidate {

	private final CurveData curve;
	private final String label;
	private final double width;
	private final double height;
	private final double spacing;
	private final double stripWidth;
	private final List<Sample> samples;

	private boolean keepDirection;
	private double tolerance;
	private double maxDeviation;
	private double threshold;
	private Coordinate reference;

	private List<Intersection> hits;
	private List<Double> positions;

	public Candidate(CurveData curve, String label, double width, double height, double spacing, double stripWidth,
			List<Sample> samples) {
		this.curve = new CurveData(curve);
		this.label = label;
		this.width = width;
		this.height = height;
		this.spacing = spacing;
		this.stripWidth = stripWidth;
		this.samples = samples;
		// Until configure is called, every strip's fit accepts any deviation.
		this.maxDeviation = Double.MAX_VALUE;
	}

	/** With it set, the ends lie on the ray's own line (its direction is kept) rather than on the hits. */
	public void setDebug(boolean keepDirection) {
		this.keepDirection = keepDirection;
	}

	/**
	 * The fit's limits: a strip's cross-section counts when its points deviate from it by no more than
	 * {@code maxDeviation}; {@code tolerance} and {@code threshold} are handed to the cross-section fit. The length,
	 * folder and reference are not read here (the reference is set with {@link #setReference}).
	 */
	public void configure(double length, double tolerance, double maxDeviation, Path outputDir, double threshold,
			Coordinate reference) {
		this.tolerance = tolerance;
		this.maxDeviation = maxDeviation;
		this.threshold = threshold;
		// Dropping the hits makes the next getHits fit again under the new limits.
		this.hits = null;
	}

	/** The point the body starts from, or null: the end nearer it comes first. */
	public void setReference(Coordinate reference) {
		this.reference = reference;
	}

	/** The strips' hits, fitted when first asked. */
	public List<Intersection> getHits() {
		// Fitted once and kept until configure drops the hits.
		if (hits == null) {
			fit();
		}
		return hits;
	}

	/** The body's ends and its diameter; null with fewer than two hits. */
	public Pair<Point4[], Double> getEndpoints() {
		List<Intersection> found = getHits();
		// Fewer than two hits give no segment; with no samples or a non-positive strip width there
		// are none.
		if (found.size() < 2) {
			return null;
		}
		Point4 first = found.get(0).getPoint();
		Point4 last = found.get(found.size() - 1).getPoint();
		if (keepDirection) {
			// The mean local U and V of the hits put both ends on one line parallel to the ray, at
			// the first and last strip centres; hits at U 0.1 and 0.3 give U 0.2 for both ends.
			double mx = 0, my = 0;
			for (Intersection hit : found) {
				Point4 p = hit.getPoint();
				mx += curve.localU(p.x, p.y, p.z);
				my += curve.localV(p.x, p.y, p.z);
			}
			mx /= found.size();
			my /= found.size();
			// positions is filled together with hits, one entry per hit, so its first and last
			// belong to the first and last hit.
			first = curve.toWorld(mx, my, positions.get(0));
			last = curve.toWorld(mx, my, positions.get(positions.size() - 1));
		}
		if (reference != null) {
			// The reference must be a Tuple3d or a Tuple3f for this cast.
			Point4 ref = reference instanceof Tuple3d t ? new Point4(t) : new Point4((Tuple3f) reference);
			// Only a strictly nearer last end swaps the two; on a tie the fitted order stays.
			if (last.distance(ref) < first.distance(ref)) {
				Point4 swap = first;
				first = last;
				last = swap;
			}
		}
		// The diameter is the mean of 2r over the hits: radii 0.1 and 0.2 give 0.3.
		double diameter = 0;
		for (Intersection hit : found) {
			diameter += 2.0 * hit.getRadius();
		}
		return new Pair<>(new Point4[] { first, last }, Double.valueOf(diameter / found.size()));
	}

	private void fit() {
		hits = new ArrayList<>();
		positions = new ArrayList<>();
		if (samples == null || samples.isEmpty() || stripWidth <= 0) {
			return;
		}
		double low = Double.MAX_VALUE;
		double high = -Double.MAX_VALUE;
		for (Sample sample : samples) {
			double along = curve.axialDistance(sample.getPoint());
			low = Math.min(low, along);
			high = Math.max(high, along);
		}
		// strips = ceil(span / width): a span of 1.0 with width 0.3 gives 4 strips, starting at
		// low, low + 0.3, low + 0.6 and low + 0.9. A zero span gives 0, and the loop still runs
		// one strip.
		int strips = (int) Math.ceil((high - low) / stripWidth);
		for (int strip = 0; strip < Math.max(strips, 1); strip++) {
			double from = low + strip * stripWidth;
			List<Point2> points = new ArrayList<>();
			List<Integer> indices = new ArrayList<>();
			for (int i = 0; i < samples.size(); i++) {
				Point4 p = samples.get(i).getPoint();
				double along = curve.axialDistance(p);
				// Strips are half-open [from, from + width); the last one also takes its upper
				// edge, so the sample at high is kept when the span is an exact multiple of the
				// width.
				if (along >= from && (along < from + stripWidth || strip == strips - 1 && along <= high)) {
					points.add(new Point2(curve.offsetX(p), curve.offsetY(p)));
					indices.add(Integer.valueOf(i));
				}
			}
			CurveData frame = new CurveData(curve);
			// Each strip's frame sits on the ray at the strip's middle, so the cross-section is
			// fitted in that strip's plane.
			frame.setOrigin(curve.toWorld(0.0, 0.0, from + stripWidth / 2.0));
			Shaper shaper = Shaper.create(frame, width, height, points, indices, 0.0, 0.0, null, label, false, null,
					spacing, tolerance, maxDeviation, threshold);
			// A strip whose fit gives null is skipped in both lists, so hits and positions keep
			// the same length and order.
			if (shaper != null) {
				hits.add(shaper.intersect(0.0, 0.0));
				positions.add(Double.valueOf(from + stripWidth / 2.0));
			}
		}
	}

	/**
	 * Writes the samples seen from the side (view 0: their offset along the frame's X against the distance along the
	 * ray; view 1: along Y), the hits' centres in red, as an image (format from the file's extension).
	 */
	public void exportImage(String path, int view) {
		List<double[]> rows = sideView(view);
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (double[] row : rows) {
			range[0] = Math.min(range[0], row[0]);
			range[1] = Math.max(range[1], row[0]);
			range[2] = Math.min(range[2], row[1]);
			range[3] = Math.max(range[3], row[1]);
		}
		// A pixel is one spacing wide; a non-positive spacing falls back to one world unit.
		double cell = spacing > 0 ? spacing : 1.0;
		// Cells across the range plus one, so the maximum lands inside: a range of 0 to 1.0 with
		// cells of 0.25 gives 5 pixels.
		int w = rows.isEmpty() ? 1 : (int) Math.ceil((range[1] - range[0]) / cell) + 1;
		int h = rows.isEmpty() ? 1 : (int) Math.ceil((range[3] - range[2]) / cell) + 1;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (double[] row : rows) {
			int x = (int) ((row[0] - range[0]) / cell);
			// Y is flipped so that larger offsets are drawn higher in the image.
			int y = h - 1 - (int) ((row[1] - range[2]) / cell);
			// Hit rows come after the sample rows, so a red hit is drawn over a white sample in
			// the same pixel.
			image.setRGB(x, y, row[2] > 0 ? Color.RED.getRGB() : Color.WHITE.getRGB());
		}
		int dot = path.lastIndexOf('.');
		try {
			// Without a dot the image is written as PNG; otherwise the text after the last dot
			// names the ImageIO format.
			ImageIO.write(image, dot < 0 ? "png" : path.substring(dot + 1), Path.of(path).toFile());
		} catch (IOException e) {
			Log2.logError(e, path);
		}
	}

	/** Writes the side view of {@link #exportImage} as text: a line "distance offset hit" per point (hit 1 or 0). */
	public void exportData(String path, int view) {
		List<String> lines = new ArrayList<>();
		for (double[] row : sideView(view)) {
			// The hit flag is cast to int, so it prints as 0 or 1.
			lines.add(row[0] + " " + row[1] + " " + (int) row[2]);
		}
		try {
			Files.write(Path.of(path), lines);
		} catch (IOException e) {
			Log2.logError(e, path);
		}
	}

	private List<double[]> sideView(int view) {
		List<double[]> rows = new ArrayList<>();
		if (samples != null) {
			for (Sample sample : samples) {
				Point4 p = sample.getPoint();
				rows.add(new double[] { curve.axialDistance(p), view == 0 ? curve.offsetX(p) : curve.offsetY(p), 0 });
			}
		}
		// May run the fit if the hits are not yet known.
		for (Intersection hit : getHits()) {
			Point4 p = hit.getPoint();
			rows.add(new double[] { curve.axialDistance(p), view == 0 ? curve.offsetX(p) : curve.offsetY(p), 1 });
		}
		return rows;
	}
}
