package fitting;

import geom.Coordinate;
import geom.Point4;
import geom.Transform;
import geom.Vector3;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import unnamed.CellKey;
import unnamed.CurveData;
import unnamed.Sample;

/**
 * What the rectangle fit ({@code Checker.fitShapeToImage}) works on and gives back: the shape's expected size, its
 * picture (a file of square pixels of {@link #pixelSize} world units), the plane the picture lies in ({@link #curve}),
 * the scene samples near it, the contrast and tolerance settings, and the fitted outline, frame and size.
 */
public class Params {

	/** The samples of the scene the fit may use, with what selects them. */
	public static class Cloud {

		private final List<Sample> samples = new ArrayList<>();

		public Cloud( List<? extends Sample> samples ) {
			// A null list gives an empty cloud; the samples are added to a list of the cloud's
			// own.
			if ( samples != null ) this.samples.addAll( samples );
		}

		/** The samples that the indicator keeps under the transform (null: as they are). */
		public List<Sample> select( BiFunction<Sample, Transform, Boolean> indicator, Transform transform ) {
			final List<Sample> kept = new ArrayList<>();
			for ( Sample s : samples ) {
				// Only a TRUE answer keeps a sample; null and false drop it.
				if ( Boolean.TRUE.equals( indicator.apply( s, transform ) ) ) kept.add( s );
			}
			return kept;
		}
	}

	public String name;
	public double targetWidth;
	public double targetHeight;
	public double sizeTolerance = 0.1;
	public double clipLevel = 0.01;
	/** Grey levels (of the picture before its contrast is stretched) a region may differ from the centre by. */
	public double contrastOffset = 32.0;
	public int minEdgeSize = 3;
	public boolean thresholdSearch = true;
	public boolean debug;
	public Path debugDir;

	public boolean matched;
	public Cloud pointCloud;
	public Transform selectionOptions;
	public CurveData curve;
	public Vector3[] axes;
	public java.awt.Rectangle region;
	public double[] bounds;
	public double alignment;
	public BufferedImage imageData;
	public String imageName;
	public double scale = 1.0;
	public double pixelSize = 0.001;

	public boolean fitFound;
	public List<Point4> outline;
	public CurveData fitTransform;
	public Double fitWidth;
	public Double fitHeight;

	private Path source;
	private double weight = 1.0;
	private double sampleFractionX = 1.0;
	private double sampleFractionY = 1.0;
	private Vector3 facing = new Vector3( 0, 0, 1 );

	/** The picture file of the shape. */
	public Path getSource() {
		return source;
	}

	public void setSource( Path source ) {
		this.source = source;
	}

	/** How much the fit counts; 0 leaves the shape out. */
	public double getWeight() {
		return weight;
	}

	public void setWeight( double weight ) {
		this.weight = weight;
	}

	/** The picture read from the source (by {@link #refine}). */
	public BufferedImage getImage() {
		return imageData;
	}

	/** The picture's width in world units. */
	public double getWorldWidth() {
		// Pixels × pixelSize × scale: 800 pixels at 0.001 with scale 1 give 0.8.
		return imageData == null ? 0.0 : imageData.getWidth() * pixelSize * scale;
	}

	/** The picture's height in world units. */
	public double getWorldHeight() {
		return imageData == null ? 0.0 : imageData.getHeight() * pixelSize * scale;
	}

	/** Half the expected width, in pixels, at most half the given width: how far from the centre contours are sought. */
	public int searchRadiusX( int width ) {
		// ceil(half the target over a pixel's world size): a target 0.1 wide at 0.001 per pixel
		// gives 50, capped at width / 2; a non-positive pixel size gives width / 2.
		return pixelSize <= 0.0 ? width / 2 : Math.min( width / 2, ( int ) Math.ceil( 0.5 * targetWidth / ( pixelSize * scale ) ) );
	}

	/** Half the expected height, in pixels, at most half the given height. */
	public int searchRadiusY( int height ) {
		return pixelSize <= 0.0 ? height / 2 : Math.min( height / 2, ( int ) Math.ceil( 0.5 * targetHeight / ( pixelSize * scale ) ) );
	}

	public double getSampleFractionX() {
		return sampleFractionX;
	}

	public double getSampleFractionY() {
		return sampleFractionY;
	}

	/** Half the width of the part of the picture that is fitted (twice the expected width at most): its centre. */
	public double getOffsetU() {
		// A target 0.3 wide on a picture 0.8 wide gives min(0.6, 0.8) / 2 = 0.3.
		return 0.5 * Math.min( 2.0 * targetWidth, getWorldWidth() );
	}

	/** Half the height of the part of the picture that is fitted. */
	public double getOffsetV() {
		return 0.5 * Math.min( 2.0 * targetHeight, getWorldHeight() );
	}

	/** The direction the picture was taken facing (the plane's normal side). */
	public Vector3 getFacing() {
		return facing;
	}

	/**
	 * One result for each search point: null where no point is given or its flag is off, else a copy of these
	 * parameters whose picture is read from the source (matched when it could be read) and whose plane
	 * ({@link #curve}) is moved to the point. The other arguments tune passes of a region search that the picture
	 * read here does not need; they are not read.
	 */
	public Params[] refine( boolean strict, int level, Map<CellKey, CellKey> workspace, int boxPasses, double weightScale,
			double blendRatio, boolean keepBounds, boolean align, Object filter, int seed, double maxAngle,
			boolean normalized, double blurPasses, boolean[] flags, Coordinate[] points ) {
		// One slot per point; points that are skipped leave null in their slot.
		final Params[] out = new Params[ points.length ];
		for ( int i = 0; i < points.length; i++ ) {
			// A null flag array, or one shorter than points, skips the points it does not cover.
			if ( points[ i ] == null || flags == null || i >= flags.length || !flags[ i ] ) continue;
			final Params p = copy();
			p.matched = false;
			// The picture read goes into the copy only, so the file is read again for each point.
			if ( p.imageData == null && source != null ) {
				try {
					// A missing file, or a format ImageIO cannot read (read then gives null),
					// leaves no picture.
					p.imageData = Files.isRegularFile( source ) ? ImageIO.read( source.toFile() ) : null;
				} catch ( IOException e ) {
					p.imageData = null;
				}
				// The name is set even when the read fails.
				p.imageName = source.getFileName().toString();
			}
			// matched only says that a picture is held.
			p.matched = p.imageData != null;
			// Each result has its own CurveData object, so moving its origin leaves this plane
			// where it was.
			p.curve = curve == null ? new CurveData() : new CurveData( curve );
			// Any other kind of Coordinate leaves the origin where the curve had it.
			if ( points[ i ] instanceof org.jogamp.vecmath.Tuple3d ) p.curve.setOrigin( ( org.jogamp.vecmath.Tuple3d ) points[ i ] );
			else if ( points[ i ] instanceof org.jogamp.vecmath.Tuple3f ) p.curve.setOrigin( ( org.jogamp.vecmath.Tuple3f ) points[ i ] );
			out[ i ] = p;
		}
		return out;
	}

	/**
	 * The copy shares the cloud, arrays, transform, rectangle and picture; the curve, matched and
	 * the fit results are not taken over, so a copy starts without a fit.
	 */
	private Params copy() {
		final Params p = new Params();
		p.name = name;
		p.targetWidth = targetWidth;
		p.targetHeight = targetHeight;
		p.sizeTolerance = sizeTolerance;
		p.clipLevel = clipLevel;
		p.contrastOffset = contrastOffset;
		p.minEdgeSize = minEdgeSize;
		p.thresholdSearch = thresholdSearch;
		p.debug = debug;
		p.debugDir = debugDir;
		p.pointCloud = pointCloud;
		p.selectionOptions = selectionOptions;
		p.axes = axes;
		p.region = region;
		p.bounds = bounds;
		p.alignment = alignment;
		p.imageData = imageData;
		p.imageName = imageName;
		p.scale = scale;
		p.pixelSize = pixelSize;
		p.source = source;
		p.weight = weight;
		p.sampleFractionX = sampleFractionX;
		p.sampleFractionY = sampleFractionY;
		p.facing = facing;
		return p;
	}
}
