/*
 * Fits oriented rectangles to shapes, working either from a contrast-stretched image or from 3D
 * point samples that lie near a curve surface, and also to plain point collections.
 * fitShapeToImage drives the image case. It refines params, crops and stretches the image around
 * its centre, then either calls traceContour repeatedly with a shrinking contrast offset or traces
 * contours in the curve plane, and hands the 2D points to fitRectangle. fitRectangle takes the
 * convex hull, picks four corners through boundingRectCorners, optionally trims them by point
 * density and checks the size with isWithinTolerance. Results are written back into the shared
 * Params object, so callers read the fit from it after the call.
 */
package unnamed;

import fitting.Params;
import geom.Canvas;
import geom.Coordinate;
import geom.IntPoint;
import geom.Point2;
import geom.Point4;
import geom.Transform;
import geom.Tuple2;
import geom.Vector2;
import geom.Vector3;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

/**
 * Static helpers that fit rectangles to image contours and to point sets.
 */
public class Checker {

	/**
	 * Text pieces indexed by position, used below to build the messages passed to ctx.report and
	 * the names of debug image files; filled once by the static initializer and never changed
	 * afterwards.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\n';
		int pos = -1;
		int key = 20;
		boolean lastBlock = false;
		while ( true ) {
			pos++;
			final char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
			for ( int i = 0; i < chars.length; i++ ) {
				final int mask;
				switch ( i % 7 ) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 53;
						break;
				}
				chars[i] = ( char ) ( chars[i] ^ ( key ^ mask ) );
			}
			decoded[count++] = new String( chars ).intern();
			pos += chunkLength;
			if ( pos < dataLength ) {
				chunkLength = data.charAt( pos );
				continue;
			}
			if ( lastBlock ) break;
			data = "";
			dataLength = data.length();
			chunkLength = '\u001f';
			pos = -1;
			key = 76;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Tolerance check for width and height.
	 */
	public static boolean isWithinTolerance( double inW, double inH,
												double outW, double outH,
												double tolerance ) {

		// Each pair is sorted into a shorter and a longer side, so a rectangle rotated by 90
		// degrees still matches; shorter is compared with shorter and longer with longer, each
		// against a tolerance relative to the first pair (inW, inH).
		double inMin = Math.min( outW, outH);
		double inMax = Math.max( outW, outH);

		double outMin = Math.min( inW,inH);
		double outMax = Math.max( inW,inH);

		// Example: in = 10 x 20, out = 21 x 9, tolerance 0.1 gives short sides 10 vs 9 (diff 1,
		// limit 1.0) and long sides 20 vs 21 (diff 1, limit 2.0), so the check passes.
		double w = Math.abs( inMin - outMin);
		double h = Math.abs( inMax - outMax);

		if (w > tolerance * outMin) return false;
		if (h > tolerance * outMax) return false;
		return true;
	}



	/**
	 * Fits a rectangle to the image of the shape described by {@code params}. On success
	 * {@code params.fitFound} is set and the outline, transform and size of the fit are written back to
	 * {@code params}; failures are reported through {@code ctx}.
	 */
	public static void fitShapeToImage(Params params,
									   Coordinate searchPoint,
									   Map<CellKey, CellKey> finalWorkspace,
									   int boxPasses,
									   boolean normalized,
									   double blurPasses,
			Context ctx ) {

		Checks[] workspace = AbstractOptimizer.getWorkspace();

		// A shape counts as a rectangle only when both target sizes are non-zero; the flag is
		// passed on as the setScale argument of the fitting calls.
		boolean isRect = params.targetWidth != 0.0 && params.targetHeight != 0.0;

		// Reset before any early return, so every failure path below leaves fitFound false.
		params.fitFound = false;

		if ( params.getSource() == null ) return;
		if (params.getWeight() == 0.0) return;

		// Clear the debug output
		if (params.debug ) FileUtils2.clearDirectory( params.debugDir );

		// Fit region
		final String mpass = strings[17];

		// Only the first entry of the returned array is used; when it is null, params keeps
		// whatever match state it already had.
		final Params[] paramArray = params.refine( false,
				0, finalWorkspace, boxPasses, 1.0, Settings2.blendRatio, false, false, null, 0,
				20.0, normalized, blurPasses,
				new boolean[] { true, false }, new Coordinate[] { searchPoint, null } );

		final Params params2 = paramArray[0];

		// Copies the refined match, point cloud, curve, image and scale data into params, because
		// everything below reads them from params rather than from params2.
		if ( params2 != null ) {
			params.matched = params2.matched;
			params.pointCloud = params2.pointCloud;
			params.curve = params2.curve;
			params.axes = params2.axes;
			params.region = params2.region;
			params.bounds = params2.bounds;
			params.alignment = params2.alignment;
			params.imageData = params2.imageData;
			params.imageName = params2.imageName;
			params.scale = params2.scale;
			params.pixelSize = params2.pixelSize;
		}

		// Each failure is reported through ctx with the shape name appended, and the method then
		// stops with fitFound still false.
		if ( !params.matched ) {

			ctx.report(strings[15],
					params.name + strings[10]
					, true);

			return;
		}

		if ( params.curve == null ) {
			ctx.report(strings[8],
					params.name + strings[5]
					, true);

			return;
		}

		// Shape image
		final BufferedImage image = params.getImage();

		if ( image == null ) {
			ctx.report(strings[0],
					params.name + strings[16]+( params.imageName != null ? params.imageName : "" )+ strings[11]
					, true);
			return;
		}

		// Resolve scaling
		final IntPoint center = new IntPoint( ( int ) ( 0.5 * image.getWidth() ), ( int ) ( 0.5 * image.getHeight() ) );

		// The crop window spans twice the target size, capped at the world size. Example: target
		// width 0.5 and world width 2.0 on a 1000-pixel image give spanA = 1.0 and w = 500 pixels.
		final double spanA = Math.min( 2.0 * params.targetWidth , params.getWorldWidth() );
		final double spanB = Math.min( 2.0 * params.targetHeight , params.getWorldHeight() );

		final int w = ( int ) ( image.getWidth() * spanA / params.getWorldWidth() );

		final int h = ( int ) ( image.getHeight() * spanB / params.getWorldHeight() );

		// Resolve the crop anchor
		final int u = Math.max( center.x - ( int ) ( 0.5 * w ), 0 );
		// The crop is centred on the image centre; the anchor is clamped at 0 and the size clipped
		// at the far edge, so the crop always stays inside the image.
		final int v = Math.max( center.y - ( int ) ( 0.5 * h ), 0 );

		final int width  = Math.min( w, image.getWidth() - u );
		final int height = Math.min( h, image.getHeight() - v );

		// Resolve filter threshold
		final int[] hist = Histogram1D.compute( image, u, v, width, height );
		// The grey range comes from the histogram of the crop area only, and stretch then changes
		// the whole image in place, so the crop taken next and the grey mean below both see
		// stretched pixels.
		final int[] range = Histogram1D.range( hist, params.clipLevel, 0 );

		ImageUtils.stretch( image, range );

		// Cropped image pixels
		final BufferedImage pixels = ImageUtils.crop( image, u, v, width, height );

		// Resolve contour search extents
		final int pixelDiv  = params.searchRadiusX(width);
		final int pixelUnit = params.searchRadiusY(height);
		final double edgeLength = 0.25;
		
		// Resolve the region used for the mean grey level
		final int s = (int) ( 0.5 * edgeLength * params.getSampleFractionX() * width );
		// Half-extents of the window used for the mean grey level. Example: crop width 500 and
		// sample fraction 1.0 give s = (int)(0.5 × 0.25 × 500) = 62, so 125 columns are averaged.
		final int t = (int) ( 0.5 * edgeLength * params.getSampleFractionY() * height );

		// Local vars
		float or = 0.0f;
		// Window pixels outside the image are skipped and not counted; if none fall inside, wc
		// stays 0 and the float division gives NaN.
		int wc = 0;
		final int viewUWindow = center.x - s;
		
		for ( int i = viewUWindow;
				i <= center.x + s; 
				++i ) {

			if ( i < 0 || i >= image.getWidth() ) continue;

			final int viewVWindow = center.y - t;
			
			for ( int j = viewVWindow;
					j <= center.y + t; 
					++j ) {

				if ( j < 0 || j >= image.getHeight() )	continue;
				
				final int color = image.getRGB( i, j );
				
				or += ( float ) ImageUtils.toGray( color );
				wc ++;
			}
		}

		or /= wc;

		// Contour
		final String mcon = strings[2];

		// -> Resolve filter params
		double scale = 255.0 / ( range[ 1 ] - range[ 0 ] );
		// ofs is fixed at the initial scale and goes to traceContour as its h argument; the search
		// loop below passes a separately recomputed, shrinking offset as ofs.
		final int ofs = ( int ) ( params.contrastOffset * scale );

		boolean success = false;
		
		FitResult fitResult = null;

		// The image path allows 1.5 times the size tolerance; the point-cloud path below passes
		// params.sizeTolerance unchanged.
		final double areaThreshold = 1.5 * params.sizeTolerance;

		// -> Centre image for analysis
		final double aOffs = params.getOffsetU();
		final double bOffs = params.getOffsetV();
		
		final List<FitResult> fitResultsList = new ArrayList<>();

		ContourTracer contourTracer = null;
		List<Integer> contourSegIndices = null;
		
		// The search traces contours with ever lower offsets and collects accepted fits.
		if ( params.thresholdSearch ) {
			
			// Search the threshold space
			final double dampen = 0.7575;
			int count = 0;
			boolean done = false;
			
			final int paramSpaceDepth = 12;
			final int requiredSolnEntries = 2;
			
			while ( !done ) {

				final int currentOfs = ( int ) ( params.contrastOffset * scale );

				// The loop ends when the offset truncates to 0, when count passes 12 (at most 13
				// traces), when two fits are accepted, or at the first rejection after an
				// acceptance. Example: contrastOffset × scale = 10 gives offsets 10, 7, 5, 4, 3,
				// 2, 1, 1, 1, then 0 stops.
				if ( currentOfs == 0 || count > paramSpaceDepth ) {
					done = true;
				} else {
					// - Contour
					fitResult = traceContour( pixels, pixelDiv, pixelUnit, aOffs, bOffs, params.pixelSize, or,
							params.minEdgeSize, ofs, currentOfs, isRect, params.targetWidth, params.targetHeight,
							areaThreshold,

							params.debug, params.debugDir,
							ctx );

					// A null result, returned when no contour lies near the crop centre, counts as
					// a failure.
					success = fitResult != null ? fitResult.accepted : false;
				}

				if ( success ) {

					fitResultsList.add( fitResult );

					if ( fitResultsList.size() == requiredSolnEntries ) {
						done = true;
					}
				} else if (!fitResultsList.isEmpty()) {
					// Stop once a run of accepted fits is broken, so only the fits from the first
					// run of acceptances are collected.
					done = true;
				}

				// - Lower the threshold
				scale *= dampen;

				// scale shrinks by 0.7575 on every pass, including the one that ends the loop; the
				// count limit stops the search even if the offset never reaches 0.
				++count;
			}
		} else {
			
			// Filtered pixel set
			final List<Sample> filteredByContrastSampleList = new ArrayList<>();
			// Maximum distance of a sample from the curve surface
			final double surfaceTolerance = 0.02;
			// Cell size of the contour grid
			final double pixelWindowSize = 0.005;

			// Keeps the samples that lie on the curve surface
			final BiFunction<Sample, Transform, Boolean> indicator = ( point, xfm ) -> {

				// When a transform is given, the sample is moved by it before its distance along
				// the curve's local z is tested against surfaceTolerance (0.02).
				double x = point.getX(), y = point.getY(), z = point.getZ();

				if ( xfm != null ) {
					x = AngleUtil.transformX( x, y, z, 1.0, xfm );
					y = AngleUtil.transformY( x, y, z, 1.0, xfm );
					z = AngleUtil.transformZ( x, y, z, 1.0, xfm );
				}

				if ( Math.abs( params.curve.toLocalZ( x, y, z ) ) < surfaceTolerance ) return true;
				return false;
			};

			final List<Sample> filteredBySampledSpace = params.pointCloud.select( indicator, params.selectionOptions );

			if ( !CollectionUtil.isEmpty( filteredBySampledSpace ) ) {

				// A hit found among the near-surface samples is used only for its normal, which
				// reorients the curve before projection.
				final Hit hit = Hit.find( filteredBySampledSpace,
						FeatureFlags.hitMode,
					true );
				
				if (hit != null && hit.normal != null) {
					// Reorient the curve according to the hit normal
					final Vector3 up = new Vector3( hit.normal );
					
					// The normal is flipped when it points away from params.getFacing(); the
					// reoriented curve keeps its origin and replaces params.curve for the rest of
					// the method, including the world mapping of the results.
					if (VectorMath.dot( up, params.getFacing() ) < 0.0) up.negate();
					final CurveData world = params.curve;
					params.curve = world.reoriented( world.getOrigin(), up );
				}

				// Project the samples onto the curve plane
				final BoundsAccumulator acc = new BoundsAccumulator();
				// Samples are projected in list order, so contour pixel indices later index
				// straight back into filteredBySampledSpace.
				final List<Point2> sample2DList = new ArrayList<>();

				for ( Sample pixel : filteredBySampledSpace ) {
					final double imgPixX = pixel.getX();
					final double imgPixY = pixel.getY();
					final double imgPixZ = pixel.getZ();
					final double x = params.curve.toU( imgPixX, imgPixY, imgPixZ );
					final double y = params.curve.toV( imgPixX, imgPixY, imgPixZ );

					sample2DList.add( new Point2( x,y ) );

					acc.add( x, y );
				}

				final double gapSize = 3.0;
				// The bounds grow by 3 × 0.005 = 0.015 so that points on the edge do not fall
				// outside the grid.
				acc.expand( gapSize * pixelWindowSize );

				final double aSpan = acc.getWidth();
				final double bSpan = acc.getHeight();

				final Canvas canvas = new Canvas( acc.getBounds() );

				// One grid cell per 0.005 of span, at least one. Example: a span of 0.13 gives 26
				// columns, and a zero span still gives 1.
				final int aSamples = Math
							.max( ( int ) Math.ceil( aSpan / pixelWindowSize ), 1 );

				final int bSamples = Math
							.max( ( int ) Math.ceil( bSpan / pixelWindowSize ), 1 );

				contourTracer = new ContourTracer( canvas,
						aSamples,
						bSamples,
						pixelWindowSize,
						false );
				contourTracer.addPoints( sample2DList,
						1,
						null,
						false,
						true );
				// The points are added before process is called, and contours are only searched
				// after processing.
				contourTracer.process();

				final float seedEpsilon = 3.0F * ( float ) pixelWindowSize;
				final Point2 origin = new Point2( 0.0, 0.0 );
				// Contours are searched within 3 × 0.005 = 0.015 of the curve-plane origin.
				contourSegIndices = contourTracer.findContoursAround( origin, seedEpsilon);

				if ( !CollectionUtil.isEmpty( contourSegIndices ) ) {
					Iterator<Integer> segItr = contourSegIndices.iterator();

					while ( segItr.hasNext() ) {
						final Integer segId = segItr.next();

						final List<ContourSegment> contourSegList = contourTracer.getSegments().get( segId );

						if ( CollectionUtil.isEmpty( contourSegList ) ) continue;

						final Iterator<ContourSegment> segBasisItr = contourSegList.iterator();

						while ( segBasisItr.hasNext() ) {
							final ContourSegment cseg = segBasisItr.next();
							final List<Integer> pxWindIndices = cseg.getPixelIndices();

							if ( CollectionUtil.isEmpty( pxWindIndices ) ) continue;

							final Iterator<Integer> pxWindItr = pxWindIndices.iterator();

							while ( pxWindItr.hasNext() ) {
								final Integer i = pxWindItr.next();
								// Only samples whose pixel index appears in a segment of a contour
								// found near the origin are kept for the fit.
								filteredByContrastSampleList.add( filteredBySampledSpace.get( i ));
							}
						}
					}
				}

				// Debug images are written only when both the debug flag and a directory are set.
				if ( params.debug && params.debugDir != null ) {
					
					// -> Write the sample image
					contourTracer.writeImage( params.debugDir + strings[3]
							+ ImageFormat.JPG.getExtension(), 50, true );
					
					if ( !CollectionUtil.isEmpty( contourSegIndices ) ) {
	
						List<Sample> extraPoints = null;

						// -> Collect the selected segments
						final Map<Integer, List<ContourSegment>> contourSegFilterMap =
								new HashMap<>();
	
						final Iterator<Integer> ridsItr = contourSegIndices.iterator();
	
						while ( ridsItr.hasNext() ) {
							final Integer rid = ridsItr.next();
							final List<ContourSegment> segList = contourTracer.getSegments().get( rid );
							contourSegFilterMap.put( rid, segList );
						}
	
						contourTracer.writeSegmentImage( params.debugDir + strings[4]+
									ImageFormat.JPG.getExtension(),
								contourSegFilterMap,
								contourTracer.getColumns(),
								contourTracer.getRows(),
								50,
								true,
								extraPoints,
								null );
					}
				}
			}

			// The kept samples are re-projected through the curve's offsetX/offsetY and fitted
			// with density trimming on; any non-null result is collected, whether or not it was
			// accepted.
			if ( !CollectionUtil.isEmpty( filteredByContrastSampleList ) ) {

				List<Point2> list2D = new ArrayList<>();

				for ( Sample pixel : filteredByContrastSampleList ) {

					final Point4 pixel4Coord = pixel.getPosition();
					final double x = params.curve.offsetX( ( Coordinate ) pixel4Coord );
					final double y = params.curve.offsetY( pixel4Coord );

					list2D.add( new Point2( x, y) );
				}

				fitResult = fitRectangle( list2D,
						isRect,
						params.targetWidth,
						params.targetHeight,
						params.sizeTolerance,
						true);

				if ( fitResult  != null ) {
					fitResultsList.add( fitResult );
				}				
			}
		}

		// Evaluate shape results
		if ( CollectionUtil.isEmpty( fitResultsList ) ) {
			
			// Reached when the search found nothing acceptable or no samples survived the
			// filtering.
			ctx.report(strings[13],
					
					params.name + strings[1]
					, true);
			
			return;
		}

		final double targetArea = params.targetWidth * params.targetHeight;

		// The result whose measured area (before any substitution of expected sizes) is closest to
		// the target area wins; on ties the earlier one stays. Example: a target of 0.5 × 0.3 =
		// 0.15 with measured areas 0.16 and 0.13 picks the first (diff 0.01 vs 0.02).
		double minAreaRatio = Double.POSITIVE_INFINITY;

		FitResult closest = null;

		final Iterator<FitResult> fitResultsItr = fitResultsList.iterator();

		while ( fitResultsItr.hasNext() ) {
			final FitResult next = fitResultsItr.next();
			final double fitArea	= next.measuredA * next.measuredB;
			final double fitRatio = Math.abs( fitArea - targetArea );

			if ( fitRatio < minAreaRatio ) {
				closest = next;
				minAreaRatio = fitRatio;
			}
		}

		success = true;

		// Set whenever any result was collected; the threshold search collects only accepted fits,
		// while the point path collects any non-null fit.
		params.fitFound = success;

		final String mres = strings[9];

		// Capture results
		final Point2 fitCenter = closest.center;
		final Vector2 a0 = closest.axisA;
		final Vector2 b0 = closest.axisB;
		final Double A = new Double( closest.sizeA );
		final Double B = new Double( closest.sizeB );

		final List<Point2> clippedSample2DList = closest.corners;

		// Map the outline to world coordinates using the curve
		final List<Point4> wcPathPoints = new ArrayList<>();
		final Iterator<Point2> geomItr = clippedSample2DList.iterator();

		while ( geomItr.hasNext() ) {
			final Point2 nextPoint = geomItr.next();
			wcPathPoints.add( params.curve.toWorld( nextPoint.x, nextPoint.y, 0.0 ) );
		}

		// The outline is the chosen fit's corners mapped to world space on the curve plane (z =
		// 0).
		params.outline = wcPathPoints;

		// - Shape model
		final Point4 p0 = params.curve.toWorld( fitCenter.x, fitCenter.y, 0.0 );
		// The world x axis runs from the fit centre towards centre plus axisA, and y = curve z ×
		// x, so the transform's frame lies in the curve plane with a right-handed orientation.
		final Point4 dest = params.curve.toWorld( fitCenter.x + a0.x, fitCenter.y + a0.y, 0.0 );
		final Vector3 xAxis = new Vector3( dest.x - p0.x, dest.y - p0.y, dest.z - p0.z );
		xAxis.normalize();
		final Vector3 yAxis = VectorMath.cross( params.curve.getZAxis(), xAxis );
		final CurveData A0 = new CurveData();
		A0.setAxes( xAxis, yAxis, false, false);
		A0.setOrigin( ( Tuple3d ) p0 );

		// - Corners of the fitted rectangle
		final List<Point2> corners = new ArrayList<>();
		// The corners run (−A, −B), (+A, −B), (+A, +B), (−A, +B) in half sizes along the axes.
		// Example: centre (0, 0), A = 2, B = 1 and axes (1, 0), (0, 1) give (−1, −0.5), (1, −0.5),
		// (1, 0.5), (−1, 0.5). They are used only for the debug corner image.
		final double x0 = fitCenter.x - 0.5 * A * a0.x - 0.5 * B * b0.x;
		final double x1 = fitCenter.x + 0.5 * A * a0.x - 0.5 * B * b0.x;
		final double x2 = fitCenter.x + 0.5 * A * a0.x + 0.5 * B * b0.x;
		final double x3 = fitCenter.x - 0.5 * A * a0.x + 0.5 * B * b0.x;
		final double y0 = fitCenter.y - 0.5 * A * a0.y - 0.5 * B * b0.y;
		final double y1 = fitCenter.y + 0.5 * A * a0.y - 0.5 * B * b0.y;
		final double y2 = fitCenter.y + 0.5 * A * a0.y + 0.5 * B * b0.y;
		final double y3 = fitCenter.y - 0.5 * A * a0.y + 0.5 * B * b0.y;
		corners.add( new Point2( x0, y0 ) );
		corners.add( new Point2( x1, y1 ) );
		corners.add( new Point2( x2, y2 ) );
		corners.add( new Point2( x3, y3 ) );

		// -- Analysis
		if ( params.debug && params.debugDir != null && clippedSample2DList != null && contourTracer != null
				&& contourSegIndices != null ) {

			// -> Write the outline image
			final String imgFormat = ImageFormat.JPG.getExtension();
			// This block needs the point-cloud branch, because only that branch sets contourTracer
			// and contourSegIndices.
			final String canvasFName = params.debugDir + strings[7] + imgFormat;
			contourTracer.writeContourImage( canvasFName,
					contourSegIndices,
					true,
					clippedSample2DList );

			// -> Write the corner image
			final String imgFormat2 = ImageFormat.JPG.getExtension();
			final String canvasFName2 = params.debugDir + strings[12]+ imgFormat2;

			contourTracer.writeContourImage( canvasFName2,
					contourSegIndices,
					true,
					corners );
		}

		// Save results
		params.fitTransform = A0;
		// fitWidth and fitHeight get the expected sizes when the fit was accepted with setScale,
		// and the measured sizes otherwise.
		params.fitWidth = A;
		params.fitHeight = B;
	}


	/**
	 * Returns the four corners of the bounding rectangle of the given points, starting at a corner with the
	 * smallest y and ordered anticlockwise.
	 */
	private static List<Point2> boundingRectCorners(List<Point2> contourPath) {
		final Checks[] workspace = AbstractOptimizer.getWorkspace();

		// Callers pass the convex hull points in hull order.
		final Point2D.Double[] samples = PointArrayUtil.toArray( contourPath );

		// Find the bounds
		double xmin = Double.POSITIVE_INFINITY;
		double ymin = Double.POSITIVE_INFINITY;
		double xmax = Double.NEGATIVE_INFINITY;
		double ymax = Double.NEGATIVE_INFINITY;
		// Bounds start at ±infinity, so the first sample sets all four.
		for (int i = 0; i < samples.length; i ++) {
			if (xmin > samples[i].x) xmin = samples[i].x;
			if (ymin > samples[i].y) ymin = samples[i].y;

			if (xmax < samples[i].x) xmax = samples[i].x;
			if (ymax < samples[i].y) ymax = samples[i].y;
		}

		final List<Integer> minYIndexList = new ArrayList<>();
		final List<Integer> maxYIndexList = new ArrayList<>();
		final List<Integer> minXIndexList = new ArrayList<>();
		final List<Integer> maxXIndexList = new ArrayList<>();

		for (int i = 0; i < samples.length; i ++) {
			if (samples[i].y == ymin) minYIndexList.add(i);
			if (samples[i].x == xmax) maxXIndexList.add(i);
			if (samples[i].y == ymax) maxYIndexList.add(i);
			if (samples[i].x == xmin) minXIndexList.add(i);
		}

		// Starts from the first point found with the smallest y.
		final int startIndex = minYIndexList.get(0);

		final List<Point2> listCornersUV = new ArrayList<>();
		listCornersUV.add( new Point2( samples[ startIndex ].x, samples[ startIndex ].y ) );
		listCornersUV.add( new Point2( samples[ ( startIndex + 1 ) % 4 ].x, samples[ ( startIndex + 1 ) % 4 ].y ) );
		listCornersUV.add( new Point2( samples[ ( startIndex + 2 ) % 4 ].x, samples[ ( startIndex + 2 ) % 4 ].y ) );
		listCornersUV.add( new Point2( samples[ ( startIndex + 3 ) % 4 ].x, samples[ ( startIndex + 3 ) % 4 ].y ) );

		// Orient anticlockwise
		final Point2 p0 = listCornersUV.get(0);
		final Point2 p1 = listCornersUV.get(1);
		final Point2 p2 = listCornersUV.get(2);
		final Point2 p3 = listCornersUV.get(3);

		final Vector3 v0 = new Vector3( p1.x - p0.x, p1.y - p0.y, 0.0 );
		final Vector3 v1 = new Vector3( p2.x - p1.x, p2.y - p1.y, 0.0 );
		final Vector3 p = VectorMath.cross( v0, v1 );
		// A negative z in the cross product of the first two edges means the corners run
		// clockwise; swapping entries 1 and 3 reverses the order and keeps the start corner.
		if (p.z < 0.0) {
			listCornersUV.set( 1, p3);
			listCornersUV.set( 2, p2);
			listCornersUV.set( 3, p1);
		}

		return listCornersUV;
	}


	/**
	 * Builds coloured world points from an image: each pixel that ImageSampler turns into a point
	 * is mapped to world space through the curve, and coloured from the colour image at the
	 * proportionally scaled position.
	 */
	@Deprecated
	public static List<Sample> sampleImageToPoints(BufferedImage texture,
												   BufferedImage textureColors, CurveData params, double pixelDivU ) {

		Checks[] workspace = AbstractOptimizer.getWorkspace();

		// Only a null texture returns null; textureColors is read without a null check.
		if ( texture == null ) return null;

		// Resolve dimensions
		final int xmax = texture.getWidth();
		final int ymax = texture.getHeight();

		final int colorWidth = textureColors.getWidth();
		final int colorHeight = textureColors.getHeight();

		final List<Sample> contourSampleList = new ArrayList<>();

		for ( int i = 0; i < xmax; ++i ) {
			// The colour column is scaled by the size ratio and clamped to the last column.
			// Example: i = 999 of 1000 with a 500-wide colour image rounds to 500 and is clamped
			// to 499.
			final int colorCol = Math.min(
					Math.round( ( float ) i * colorWidth / xmax ),
					colorWidth - 1 );
			for ( int j = 0; j < ymax; ++j ) {

				final int colorRow = Math.min(
						Math.round( ( float ) j * colorHeight / ymax ),
						colorHeight - 1 );

				final Point4 sample = ImageSampler
						.samplePoint( texture, null, pixelDivU, i, j );
				if ( sample != null ) {
					
					final Point4 pixel = params.toWorld( sample.x, sample.y, sample.z );
					final int color = textureColors.getRGB( colorCol, colorRow );
					final ColorPoint pc = new ColorPointImpl();

					pc.setPosition( ( float ) pixel.x, ( float ) pixel.y, ( float ) pixel.z );
					pc.setColor( color );

					contourSampleList.add( pc );
				}
			}
		}

		return contourSampleList;
	}



	/**
	 * Traces contours in the cropped, stretched image using the mean grey level and two offsets,
	 * gathers the pixels of the contours near the image centre, converts them to plane coordinates
	 * and fits a rectangle without density trimming; returns null when no contour is found.
	 */
	private static FitResult traceContour(BufferedImage sourceImage,
										  int s, int t, double aOffs,
										  double bOffs, double stride, float or, int minEdgeSize, int h, int ofs,
										  boolean setScale, double expectedA, double expectedB, double areaThreshold,
			boolean dbg, Path cwd, Context ctx ) {

		// The float mean grey is truncated to int; a NaN mean becomes 0 under Java's cast rules.
		final ContourTracer contourTracer = new ContourTracer(
				sourceImage,
				( int ) or,
				h, 
				ofs,
				minEdgeSize, false );
		// The tracer is prepared, then traced, before any contour query or image write.
		contourTracer.prepare();

		final Checks[] workspace = AbstractOptimizer.getWorkspace();

		contourTracer.trace();

		if ( dbg && cwd != null ) {
			final String imgFormat2 = ImageFormat.JPG.getExtension();
			contourTracer.writeImage( cwd + strings[14] + ofs + imgFormat2, 50, true );
		}

		final double aOffsVoxel = aOffs;
		final double bOffsVoxel = bOffs;

		// Contours around the image centre
		final int sourceWidth = sourceImage.getWidth();
		final int sourceHeight = sourceImage.getHeight();
		// s and t are the search radii that params computed from the crop size, applied around the
		// crop centre.
		final List<Integer> contourIds = contourTracer.findContoursInWindow( sourceWidth / 2, sourceHeight / 2, s, t );

		if ( CollectionUtil.isEmpty( contourIds ) ) { return null; }

		final List<Point2> fitPoints2D = new ArrayList<>();
		final Iterator<Integer> contourIdItr = contourIds.iterator();

		while ( contourIdItr.hasNext() ) {
			final Integer contourId = contourIdItr.next();

			final List<ContourSegment> segList = contourTracer.getSegments().get( contourId );

			if ( CollectionUtil.isEmpty( segList ) ) continue;

			final Iterator<ContourSegment> csItr = segList.iterator();

			while ( csItr.hasNext() ) {
				final ContourSegment cseg = csItr.next();
				final List<Integer> pxWindIndices = cseg.getPixelIndices();

				if ( pxWindIndices == null ) continue;

				final Iterator<Integer> pxItr = pxWindIndices.iterator();

				while ( pxItr.hasNext() ) {
					final Integer px = pxItr.next();
					
					// Pixel index to column and row
					final int pxY = px / sourceWidth;
					final int pxX = px - pxY * sourceWidth;

					// stride is params.pixelSize, which ImageSampler uses together with the
					// offsets to scale pixels into plane units.
					fitPoints2D.add( ImageSampler.pixelToSpace( pxX, pxY, aOffsVoxel, bOffsVoxel, stride ) );
				}
			}
		}

		final FitResult fitResult1 = fitRectangle( fitPoints2D, setScale,
				expectedA, expectedB, areaThreshold, false);

		if ( dbg &&  cwd != null ) {
			final List<Point2> path4 = new ArrayList<>();

			if ( fitResult1 != null ) {
				final Iterator<Point2> dp = fitResult1.corners.iterator();

				while ( dp.hasNext() ) {
					final Point2 pnt = dp.next();
					// For the debug image, the corners are mapped back from plane units to pixels
					// with the same offsets and stride.
					path4.add( ImageSampler.spaceToPixel( pnt.x, pnt.y, aOffsVoxel, bOffsVoxel, stride ) );
				}
			}
			final String imgFormat2 = ImageFormat.JPG.getExtension();
			contourTracer.writeContourImage( cwd + strings[6] + ofs + imgFormat2, contourIds, true, fitResult1 != null ? path4 : null );
		}

		// Released only after the debug writes, which still use the tracer.
		contourTracer.release();

		// Cleanup worker list buffer
		if ( fitPoints2D != null ) {
			// The result's hull list is a separate list holding the same Point2 objects, so
			// clearing this list leaves the result intact.
			fitPoints2D.clear();
		}

		return fitResult1;
	}

	
	/**
	 * Fits without any size check or context; returns null for empty input or unreadable elements.
	 */
	public static FitResult fitFromPoints( final Iterable<?> vertexList, final CurveData params ) {

		return fitFromIterable( vertexList, params, false, 0.0, 0.0, 0.0, null );

	}

	private static FitResult fitFromIterable ( final Iterable<?> vertexList,
			final CurveData params, 
			final boolean setScale, 
			final double expectedA,
			final double expectedB,
			final double areaThreshold, 
			final Context ctx ) {

		// Returns null for an empty iterable, for element types the reader cannot handle, and when
		// any single element fails to read.
		if ( CollectionUtil.isEmptyIterable( vertexList ) ) return null;

		final BiPredicate<Object, double[]> itrAdapter = CollectionUtil.coordinateReader( vertexList );
		if (itrAdapter == null) return null;

		final List<Point2> sampleList2D = new ArrayList<>();

		// One buffer is reused for every element; it is safe because each Point2 is built from it
		// before the next element is read.
		final double[] coordBuffer = new double[3];
		// A holder is used because the lambda cannot assign a local variable; after a failure
		// forEach goes on, but the collected points are then discarded.
		final FlagHolder success = new FlagHolder( true );

		vertexList.forEach(pointResult -> { 
			if (!itrAdapter.test( pointResult, coordBuffer )) {
				success.set( false );
				return;
			}

			Point2 point = new Point2( params.projectArrayU( coordBuffer ), params.projectArrayV( coordBuffer ) );
			sampleList2D.add( point );
		});

		if (!success.get()) return null;

		return fitRectangle( sampleList2D, setScale, expectedA, expectedB, areaThreshold, false );
	}

	/**
	 * Fits a rectangle to the convex hull of the given points. With {@code refine} set, the rectangle is
	 * trimmed to where the point density along its sides is high enough; with {@code setScale} set, the fit
	 * is only accepted when its size matches the expected one within the tolerance.
	 */
	public static FitResult fitRectangle(
			final List<Point2> fitPoints2D, 
			final boolean setScale, 
			final double expectedA,
			final double expectedB,
			final double areaThreshold,
			final boolean refine ) {

		final Checks[] workspace = AbstractOptimizer.getWorkspace();

		// The hull holds indices into fitPoints2D; fewer than three means no area to fit.
		final List<Integer> convexHull2D = ConvexHull.compute( fitPoints2D );

		if ( convexHull2D == null || convexHull2D.size() < 3 ) return null;

		final List<Point2> upgradedPath = new ArrayList<>();
		final Iterator<Integer> hullItr = convexHull2D.iterator();
		while ( hullItr.hasNext() ) {
			final Point2 px = fitPoints2D.get(hullItr.next());
			upgradedPath.add( px );
		}

		List<Point2> path = boundingRectCorners( upgradedPath );

		// The centre is the midpoint of the diagonal from corner 0 to corner 2.
		Point2 center = VectorMath.midpoint( path.get(0), path.get(2) );
		final Point2 startLayer = path.get(0);
		final Point2 neighbor = path.get(1);
		final Point2 lp2 = path.get(2);
		final Point2 lp3 = path.get(3);

		final Vector2 lV1 = new Vector2( neighbor.x - startLayer.x, neighbor.y - startLayer.y );
		double lA1 = lV1.length();
		lV1.normalize();
		// A NaN after normalizing either edge direction makes the fit return null, as does the
		// same check on the second edge.
		if ( Double.isNaN( lV1.x ) || Double.isNaN( lV1.y ) ) 
			return null;
		final Vector2 lV2 = new Vector2( lp2.x - neighbor.x, lp2.y - neighbor.y );
		double lB1 = lV2.length();
		lV2.normalize();

		if ( Double.isNaN( lV2.x ) || Double.isNaN( lV2.y ) ) 
			return null;

		if (refine) {

			// Histograms of the points along both sides of the rectangle
			final double resolution = 0.002;
			// Bins are 0.002 wide, with two spare bins. Example: a side of 0.1 gives 52 bins.
			final int aDiv = 2 + ( int ) ( lA1 / resolution );
			final int bDiv = 2 + ( int ) ( lB1 / resolution );

			// A local frame at corner 0 with the two edge directions as axes, so u and v measure
			// positions along the sides.
			final CurveData outline2D = new CurveData();
			outline2D.setTranslation( startLayer.x, startLayer.y, 0.0 );
			outline2D.setAxes( new Vector3( lV1.x, lV1.y, 0.0 ), 
					new Vector3( lV2.x, lV2.y, 0.0 ), true, true );

			final Histogram1D lH1 = new Histogram1D( aDiv, resolution, 0.0 );
			final Histogram1D lH2 = new Histogram1D( bDiv, resolution, 0.0 );

			// All input points are binned, not only the hull.
			final Iterator<Point2> contourReIndexItr = fitPoints2D.iterator();
			while ( contourReIndexItr.hasNext() ) {
				final Point2 pn = contourReIndexItr.next();
				final double u = outline2D.toU( pn.x, pn.y, 0.0 );
				final double v = outline2D.toV( pn.x, pn.y, 0.0 );

				lH1.add( u );
				lH2.add( v );
			}

			int[] a0Hist = lH1.getCounts();
			int[] b0Hist = lH2.getCounts();

			// Mean of the non-empty bins
			int a0Sum = 0;
			int a0Wc = 0;
			// Integer mean over non-empty bins only. Example: counts 10, 20, 0, 30 give 60 / 3 =
			// 20.
			for (int i =0; i < a0Hist.length; i ++) {
				if (a0Hist[i] != 0) {
					a0Sum += a0Hist[i];
					a0Wc ++ ;
				}
			}
			if (a0Wc != 0) a0Sum /= a0Wc;

			int b0Sum = 0;
			int b0Wc = 0;
			for (int i =0; i < b0Hist.length; i ++) {
				if (b0Hist[i] != 0) {
					b0Sum += b0Hist[i];
					b0Wc ++ ;
				}
			}
			if (b0Wc != 0) b0Sum /= b0Wc;

			// Trim sparse bins from both ends
			final double a0Perc1 = 0.3;

			// Each end moves inward one bin width per bin holding at most 30% of the mean (6 in
			// the example above). If every bin is that sparse, u0 reaches the full length and u1
			// drops to 0.
			double u0 = 0.0;
			for (int i =0; i < a0Hist.length; i ++) {
				if (a0Hist[i] > a0Perc1 * a0Sum) break;
				u0 += resolution;
			}

			double u1 = resolution * aDiv;
			for (int i =a0Hist.length -1; i >= 0 ; i --) {
				if (a0Hist[i] > a0Perc1 * a0Sum) break;
				u1 -= resolution;
			}

			double v0 = 0.0;
			for (int i =0; i < b0Hist.length; i ++) {
				if (b0Hist[i] > a0Perc1 * b0Sum) break;
				v0 += resolution;
			}

			double v1 = resolution * bDiv;
			for (int i =b0Hist.length -1; i >= 0 ; i --) {
				if (b0Hist[i] > a0Perc1 * b0Sum) break;
				v1 -= resolution;
			}

			// -> Trimmed corners back in plane coordinates
			final Point2 q0 = new Point2( outline2D.toX( u0, v0, 0.0), outline2D.toY(u0, v0, 0.0));
			final Point2 q1 = new Point2( outline2D.toX( u1, v0, 0.0), outline2D.toY(u1, v0, 0.0));
			final Point2 q2 = new Point2( outline2D.toX( u1, v1, 0.0), outline2D.toY(u1, v1, 0.0));
			final Point2 q3 = new Point2( outline2D.toX( u0, v1, 0.0), outline2D.toY(u0, v1, 0.0));

			final List<Point2> qList = new ArrayList<>();
			qList.add( q0 );
			qList.add( q1 );
			qList.add( q2 );
			qList.add( q3 );

			lA1 = VectorMath.distance( ( Tuple2 ) q0, ( Tuple2 ) q1 );
			lB1 = VectorMath.distance( ( Tuple2 ) q2, ( Tuple2 ) q1 );

			path = qList;
			center = VectorMath.midpoint( path.get(0), path.get(2) );
		}

		final FitResult result = new FitResult();
		result.hullPoints = upgradedPath;
		result.corners = path;

		final Point2 fitCenter = new Point2( center );
		Vector2 axisA = new Vector2( lV1 );
		Vector2 axisB = new Vector2( lV2 );

		// measuredA and measuredB always keep the measured lengths, even when the sizes below are
		// replaced by the expected ones.
		result.measuredA = lA1;
		result.measuredB = lB1;

		double aLen = lA1;
		double bLen = lB1;

		result.accepted = true;

		// Check against the expected size
		if ( setScale ) {

			// The expected sizes are the reference, so the tolerance is relative to them.
			result.accepted = isWithinTolerance( expectedA, expectedB, lA1, lB1, areaThreshold );

			if ( result.accepted ) {
				aLen = expectedA;
				bLen = expectedB;

				// The overlap with the expected size is compared for both pairings. Example:
				// measured 2 × 1 and expected 1 × 2 give direct = 1 and swapped = 2, so the axes
				// are exchanged.
				final double direct = Math.min( lA1, aLen ) * Math.min( lB1, bLen );

				// Swap the axes when the expected size matches better that way
				if ( Math.min( lA1, bLen ) * Math.min( lB1, aLen ) > direct ) {
					// Using (lV2, −lV1) turns the pair by 90 degrees, so the frame keeps its
					// orientation.
					axisA = new Vector2( lV2.x, lV2.y );
					axisB = new Vector2( -lV1.x, -lV1.y );
				} 
			}
		}

		result.center = fitCenter;
		result.axisA = axisA;
		result.axisB = axisB;
		result.sizeA = aLen;
		result.sizeB = bLen;

		return result;
	}
}
