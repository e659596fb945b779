/*
 * Models a prism whose base is a closed planar contour and whose top contour is the base with each
 * vertex moved along the plane normal by the extrusion height. The base vertices come from the
 * inherited handles. updateGeometry derives the top vertices, the view-projected edge points, the
 * side quads and the side frames from them. Picking, hit testing, overlay painting, area and
 * volume and serialization all read those caches, so updateGeometry must run after any change to
 * the contour or the height. Faces are numbered 0 for the bottom, 1 to n for the sides and n + 1
 * for the top. Vertices 0 to n - 1 are on the base and n to 2n - 1 on the top. Edges are numbered
 * as getEdgeEndpoints describes.
 */
package unnamed;

import geom.Coordinate;
import geom.Matrix42;
import geom.Placeable;
import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Tuple;
import geom.Vector3;
import geom.Vector32;
import options.Measure;
import table.SelectionEvent;

import annotations.ApiMarker;
import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Solid made by extruding a closed planar polygon along its plane normal.
 */
public class ExtrudedPolygon extends AbstractShape
{
	/**
	 * Returned by getTypeId to identify this shape kind.
	 */
	public static final int TYPE_CODE = 3419;

	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;

	/**
	 * Every setter stores the magnitude divided by unitScale() and clamped to at least
	 * Tolerance.MIN_LENGTH. updateGeometry also raises a zero or negative value to a positive
	 * minimum before it builds the top contour.
	 */
	private float height = 0;  // meters
	
	/**
	 * Object-space base contour that updateGeometry reads from the handles. Index i pairs with
	 * index i of topVertices.
	 */
	private List<Point32> baseVertices;
	/**
	 * Base vertices moved by height along the plane normal, in the same order as the base.
	 * updateGeometry rebuilds this list.
	 */
	private List<Point32> topVertices;
	/**
	 * View-projected base and top vertices, used by intersects and paintOverlay. The list at index
	 * i of one matches index i of the other.
	 */
	private List<Point4> baseEdgePoints;
	private List<Point4> topEdgePoints;
	/**
	 * One object-space quad per base vertex, built in updateGeometry from getSideQuad(i, true).
	 */
	private List<List<Point32>> sideQuads;
	/**
	 * For each side quad, its four corners mapped through the view transform.
	 */
	private List<List<Point4>> sideNormals;
	/**
	 * Per-side frame whose origin is the midpoint of quad corners 0 and 2 and whose axes come from
	 * the base edge and the plane normal. An entry is null when that base edge has no direction,
	 * and pickAll then skips the side.
	 */
	private List<CurveData> sideFrames;

	
	/**
	 * The four capability queries below answer false and isClosed answers true. applyPropertyValue
	 * checks hasComponents and hasArea before it sends change notifications.
	 */
	@Override
	public boolean hasArea() { return false; }
	
	@Override
	public boolean hasVolume() { return false; }
	
	@Override
	public boolean hasSideFaces() { return false; }
	
	@Override
	public boolean hasComponents() { return false; }
	
	@Override
	public boolean isClosed() { return true; }
	
	
	/**
	 * With global true the stored value is returned as is; otherwise it is multiplied by
	 * unitScale(). Example: stored 2 and unitScale 0.5 give 1 for false and 2 for true.
	 */
	public float getHeight(boolean global)
	{
		return height * (global ? 1 : unitScale());
	}
	
	
	@Override
	public void runDefaultAction()
	{
		// Drops cached data, rebuilds the derived contours and caches, then flags the shape as
		// modified.
		invalidateCache();
		updateGeometry();
		setModified(true);
	}
	
	
	/**
	 * Creates an empty extruded polygon.
	 */
	public ExtrudedPolygon()
	{
		// Both constructors share the same flag setup.
		initFlags();
	}

	/**
	 * C'tor.
	 * @param om
	 * @param parent
	 */
	public ExtrudedPolygon(EventBus om, Document2 parent)
	{
		super(om, parent);
		initFlags();
	}
	
	/**
	 * Initialize common properties
	 */
	private void initFlags()
	{
		// closedLoop makes paintOverlay draw the segment that closes the base contour in its
		// non-planar branch.
		closedLoop = true;
		editable = true;
		showEdges = true;
		showFaces = true;
		allowSnap = false;
	}
	
	/**
	 * Sets the base contour from the given points and the extrusion height
	 * from the given distance; the contour is reversed if it faces away
	 * from the extrusion direction.
	 */
	public void applyOffset(List<Point32> points, List<Contour> contours,
		Vector32 extrudeDir, double extrudeDist, boolean isPlanar)
	{
		// Empty or null input leaves the shape unchanged. The same happens when the surface yields
		// no outline or no plane frame.
		if (CollectionUtil.isEmpty(points)) { return; }
		
		// The surface decides which of the points form the outline and in what order, and its
		// frame supplies the plane normal used for orientation.
		PolygonSurface surf = new PolygonSurface(points, false);
		List<Integer> outlineIndices = surf.getIndices(false);
		CurveData surfPlane = surf.getFrame();
		if (CollectionUtil.isEmpty(outlineIndices)) { return; }
		if (surfPlane == null) { return; }
		
		// Only the points named by the outline indices are kept, in outline order.
		List<Point32> baseVerts = new ArrayList<>();
		for (Integer index : outlineIndices)
		{
			Point32 pa = points.get(index.intValue());
			baseVerts.add(pa);
		}
		
		Vector32 planeDir = surfPlane.normal();
		// Without an explicit direction the extrusion follows the plane normal. A negative
		// distance then flips it.
		Vector32 extrudeVec = extrudeDir != null ?
			new Vector32(extrudeDir) : new Vector32(planeDir);
		if (extrudeDist < 0) { extrudeVec.negate(); }
		double dot = VectorMath.dot((Tuple) planeDir, (Tuple) extrudeVec);
		
		// A negative dot means the extrusion points against the polygon normal. Reversing the
		// winding flips that normal so it agrees. The inner contours are reversed too, so their
		// winding stays consistent with the outline. Example: extrudeDir null and extrudeDist -2
		// give a dot of -1, so the base is reversed and the height becomes 2/unitScale.
		if (dot < 0)
		{
			baseVerts = EdgeUtil.reverse(baseVerts, 0);
			if (!CollectionUtil.isEmpty(contours)) 
			{
				List<Contour> cns2 = new ArrayList<>();
				for (Contour cn : contours)
				{
					List<Point32> verts2 = cn.points();
					int direction = 0;
					List<Point32> verts3 = EdgeUtil.reverse(verts2, direction);
					cns2.add(new Contour(verts3));
				}
				contours = cns2;
			}
		}
		
		// The oriented outline and its contours go to the superclass, which owns the stored
		// contour.
		super.setContour(baseVerts, contours, false); 
		// planar is only ever set here, never cleared. It requires both a planar contour within
		// MIN_LENGTH and the caller's flag.
		if (PlaneSurface.isPlanar(baseVerts, Tolerance.MIN_LENGTH) && isPlanar) { planar = true; }
		
		// The sign has already been folded into the orientation, so only the magnitude is kept. It
		// is clamped to MIN_LENGTH and stored in unscaled units.
		height = (float)Math.max(Math.abs(extrudeDist), Tolerance.MIN_LENGTH) / 
			unitScale();
	}

	
	/**
	 * Reads two size values and the height from a property string.
	 * Unknown keys make the result false.
	 */
	@Override
	@Deprecated
	public boolean setFromString(String props)
	{
		// Null or empty text and an unparsable map both return true and change nothing.
		if ((props == null) || "".equals(props)) { return true; }
		PropertyMap om = EdgeRenderer.parse(props);
		boolean ok = true;
		if (om == null) { return ok; }
		Set<?> ivs = om.entries();
		
		// NEGATIVE_INFINITY marks a key that was not seen. Nothing is applied unless all three
		// values were found.
		float firstSize = Float.NEGATIVE_INFINITY;
		float secondSize = Float.NEGATIVE_INFINITY;
		float heightValue = Float.NEGATIVE_INFINITY;
		for (Object entry : ivs)
		{
			Map.Entry<?, ?> iv = (Map.Entry<?, ?>) entry;
			String name = (String) iv.getKey();
			String value = (String) iv.getValue();
			// Keys match case-insensitively. A value that Float.parseFloat cannot read throws
			// NumberFormatException out of this method.
			String key = name.toLowerCase();
			if (key.equals(ExtrudedPolygon.strings[138]))
			{
				firstSize = Float.parseFloat(value);
			}
			else if (key.equals(ExtrudedPolygon.strings[28]))
			{
				secondSize = Float.parseFloat(value);
			}
			else if (key.equals(ExtrudedPolygon.strings[76]))
			{
				heightValue = Float.parseFloat(value);
			}
			else
			{
				// An unknown key only makes the result false. The loop goes on, and the known
				// values are still applied.
				ok = false;
			}
		}
				
		if ((firstSize != Float.NEGATIVE_INFINITY) &&
			(secondSize != Float.NEGATIVE_INFINITY) &&
			(heightValue != Float.NEGATIVE_INFINITY))
		{
			// Both size values and the height are clamped and scaled the same way applyOffset
			// treats the height.
			super.setSize(Math.max(Math.abs(firstSize), Tolerance.MIN_LENGTH) / unitScale(), 
				Math.max(Math.abs(secondSize), Tolerance.MIN_LENGTH) / unitScale());
			height = (float)Math.max(Math.abs(heightValue), Tolerance.MIN_LENGTH) / 
				unitScale();
		}
		return ok;
	}
	
	/**
	 * Returns the four corners of a side face: top, base, next base,
	 * next top.
	 */
	private List<Point32> getSideQuad(int iSideface, 
		boolean avoidConversion)
	{
		// Local references, so the checks and the reads below see the same lists.
		final List<Point32> baseVerts = this.baseVertices;
		final List<Point32> topVerts = this.topVertices;
		if (baseVerts == null) { return null; }
		if (topVerts == null) { return null; }
		// A side index at or beyond the vertex count yields null.
		if (iSideface >= baseVerts.size()) { return null; }
		if (iSideface >= topVerts.size()) { return null; }
		
		int sp = baseVerts.size();
		// Sides walk the contour in reverse. With 4 vertices the indices are [3,2,1,0], so side 0
		// spans vertex 3 to 2 and side 3 spans vertex 0 back to 3.
		List<Integer> indices = indicesDescending(sp);
		int iside = iSideface;
		List<Point32> sideQuad = new ArrayList<>();
		
		sideQuad.add(topVerts.get(indices.get(iside)));
		sideQuad.add(baseVerts.get(indices.get(iside)));
		sideQuad.add(baseVerts.get(indices.get((iside + 1) % sp)));
		sideQuad.add(topVerts.get(indices.get((iside + 1) % sp)));
		
		// With avoidConversion true the quad holds the stored object-space point instances
		// themselves.
		if (!avoidConversion)
		{
			Matrix42 xform = worldTransform();
			// Transform copies so the stored contour vertices stay untouched
			for (int k = 0; k < sideQuad.size(); k++)
			{
				Point32 v = new Point32(sideQuad.get(k));
				xform.transform(v);
				sideQuad.set(k, v);
			}
		}
		return sideQuad;
	}
	
	private double getSideDistance(int iSideface, boolean absolute)
	{
		// Without a surface the side length is 0. Otherwise the surface edge at the reversed index
		// is used, scaled by unitScale unless absolute is set.
		if (surface == null) { return 0.0d; }
		List<Integer> indices = indicesDescending(baseVertices.size());
		return surface.edgeDistance(indices.get(iSideface)) * 
			(absolute ? 1 : unitScale());
	}
	
	private CurveData getSideFrame(int iSideface)
	{
		// Reads the entry at position n - 1 - i. With 4 vertices, side 0 reads entry 3.
		if (sideFrames == null) { return null; }
		List<Integer> indices = indicesDescending(baseVertices.size());
		return sideFrames.get(indices.get(iSideface));
	}
	
	
	/**
	 * Returns n - 1 down to 0. Example: 3 gives [2,1,0], and 0 gives an empty list.
	 */
	private static List<Integer> indicesDescending(int sp)
	{
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < sp; i++)
		{
			indices.add(sp - 1 - i);
		}
		return indices;
	}
	
	
	@Override
	public ButtonState getPropertyAccess(Column c, Object obj)
	{
		// Derived measures (area, base area, volume) are always read-only. Any other Measure
		// column is editable unless the shape is locked. Columns that are not Measure go to the
		// superclass.
		Measure op = c.unwrap(Measure.class);
		if (op != null)
		{
			switch (op)
			{
			case AREA:
			case AREAUV:
			case VOLUME:
				return ButtonState.READ_ONLY;
			default:
				return isLocked() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
			}
		}
		return super.getPropertyAccess(c, obj);
	}
	
	@Override
	public Stream<Column> streamAttributes()
	{
		// Appends every Measure constant after the superclass columns.
		return Stream.concat(super.streamAttributes(), 
			Stream.of(Measure.values()));
	}
	
	@Override
	public Object getProperty(Column sp)
	{
		Measure esp = sp.unwrap(
			Measure.class);
		if (esp == null) { return super.getProperty(sp); }
		switch (esp)
		{
		case HEIGHT:
		{
			// The stored height is reported in metres without applying unitScale.
			return new Quantity<>(Units.METRE, height);
		}
		case AREA:
		{
			return new Quantity<>(AreaUnit.METRE2, getSurfaceArea());
		}
		case AREAUV:
		{
			return new Quantity<>(AreaUnit.METRE2, getBaseArea());
		}
		case VOLUME:
		{
			return new Quantity<>(VolumeUnit.METRE3, getVolume());
		}
		case TOP_VERTEX_TABLE:
		{
			// Builds world-space copies so the stored top vertices are never transformed. Null
			// entries are kept in place.
			Matrix42 xform = worldTransform();
			List<Point32> vertices = new ArrayList<>();
			for (Point32 pt : topVertices)
			{   
				pt = (pt == null) ? null : new Point32(pt);
				if ((pt != null) && (xform != null)) { xform.transform(pt); }
				vertices.add(pt);
			}
			// Carries the relative index so a selection on the top contour survives in the table.
			IndexedPointList<Point32> table =
				new IndexedPointList<>(vertices, getRelativeIndex());
			return new SelectionEvent(Events.FULL_LIST, table);
		}
		default:
		{
			// Any other Measure is logged and answered with null.
			Log2.LOG.error(ExtrudedPolygon.strings[146] + this.getClass().getSimpleName() +
				ExtrudedPolygon.strings[51] + sp + "");
			return null;
		}
		}
	}
	
	@Override
	public boolean setAttribute(Column sp, Object value, boolean alt)
	{
		Measure esp = sp.unwrap(
			Measure.class);
		if (esp == null) 
		{ 
			return super.setAttribute(sp, value, alt); 
		}
		// Captured before the switch so recordChange receives the value from before the edit.
		// Rejected values return false and record nothing.
		Object oldValue = getProperty(sp);
		switch (esp)
		{
		case HEIGHT:
		{
			// Only a Quantity with a length dimension is accepted. It is converted to metres
			// before setHeight clamps and scales it.
			if (value instanceof Quantity)
			{
				Quantity<?> q = (Quantity<?>)value;
				if (!q.hasDimension(DimensionKind.LENGTH)) { return false; }
				setHeight(q.valueIn(Units.METRE).doubleValue(), alt);
			}
			else { return false; }
			break;
		}
		case TOP_VERTEX_TABLE:
		{
			if (!applyPropertyValue(value)) { return false; }
			break;
		}
		case AREA:
		case AREAUV:
		case VOLUME:
		{
			// Read-only
			return false;
		}
		default:
		{
			Log2.LOG.error(ExtrudedPolygon.strings[62] + this.getClass().getSimpleName() +
				ExtrudedPolygon.strings[106] + sp + "");
			return false;
		}
		}
		
		// Reached only for HEIGHT and TOP_VERTEX_TABLE after they succeed.
		recordChange(sp, oldValue, true, alt, alt);
		return true;
	}
	
	/**
	 * Applies a new top vertex table or a selection event.
	 */
	private boolean applyPropertyValue(Object lps)
	{
		// A table of top-contour points is turned back into a base by moving each point down the
		// plane normal by height, then rebuilt with the same height. Example: a top point at z = 3
		// with normal +z and height 2 gives a base point at z = 1.
		if (lps instanceof IndexedPointList<?>)
		{
			IndexedPointList<?> table = (IndexedPointList<?>)lps;
			List<Point32> pts = new ArrayList<>();
			for (Object p : table)
			{
				Point32 pInput = (Point32)p;
				Point32 pt32 = (plane != null) ?
					VectorMath.translate(pInput, plane.normal(), 
						-height) : 
						new Point32(pInput);
				pts.add(pt32);
			}
			// A null direction makes the extrusion follow the new plane normal with a positive
			// distance, so the dot in applyOffset is positive and no reversal occurs.
			applyOffset(pts, null, null, height, true);
		}
		else if (lps instanceof SelectionEvent)
		{
			SelectionEvent e = (SelectionEvent)lps;
			switch (e.getType())
			{
			case SELECT_INDEX:
			{
				// The event index refers to the top contour. Adding the base count turns it into
				// the combined vertex index. Example: 5 base vertices and top index 1 give vertex
				// 6.
				int newCorner = mapIndexForward(e.getIndex());
				newCorner += baseVertices.size();
				selectPoint(newCorner, true);
				break;
			}
			default:
			{
				Log2.LOG.error(ExtrudedPolygon.strings[44] + e.getType());
				break;
			}
			}
		}
		else { return false; }
		
		// Both predicates answer false in this class, so these notifications only go out from a
		// subclass that overrides them.
		if (hasComponents())
		{
			notifyChange(GeometryProperty.COMPONENTS, null);
		}
		if (hasArea())
		{
			notifyChange(GeometryProperty.AREA, null);
		}
		
		return true;
	}
	
	
	@Override
	public boolean insertVertexAt(
		@NonNull  DragInfo jc, 
		@Nullable Point4 ptInput)
	{
		// Insertion needs at least two vertices on each contour, a plane and a capture area from
		// the drag source.
		if ((baseVertices == null) || (baseVertices.size() < 2))
		{
			return false;
		}
		if ((topVertices == null) || (topVertices.size() < 2))
		{
			return false;
		}
		if (plane == null) { return false; }

		CaptureArea panel = 
			(jc.source != null) ? jc.source.captureArea() : null;
		if (panel == null) { return false; }
		
		Document2 doc = getDocument();
		Matrix42 xform = worldTransform();
		Matrix42 invxform = inverseWorld();
		// The view transform is used below to measure screen distances to the candidate edges.
		Transform tx = doc.viewTransform(false);
		
		Point2 ptCanvas = new Point2(jc.x, jc.y);
		// Turns the canvas position into a world-space pick point and ray.
		Intersection result = new Intersection(panel, null, ptCanvas, doc);
		
		// World-space copies of both contours, so the stored vertices stay in object space.
		List<Point32> pa = new ArrayList<>();
		for (Point32 pt : baseVertices)
		{
			Point32 v = new Point32(pt);
			if (xform != null) { xform.transform(v); }
			pa.add(v);
		}
		List<Point32> pb = new ArrayList<>();
		for (Point32 pt : topVertices)
		{
			Point32 v = new Point32(pt);
			if (xform != null) { xform.transform(v); }
			pb.add(v);
		}
		
		Point32 ptA = pa.get(0);
		// Points derived from the pick ray and lines along the plane normal through the first top
		// and first base vertex. Each seeds the nearest-edge search on one contour.
		final Point4 ptNearestA =
				VectorMath.intersectRay(pb.get(0), this.plane.normal(), result.point, result.ray);
		final Point4 ptNearestB =
				VectorMath.intersectRay(ptA, this.plane.normal(), result.point, result.ray);
		Point4 ptNearest = null;
		
		// Ray hits against the base polygon (A) and the top polygon (B), with no distance limit.
		ColorPoint rcHitA = new PolygonSurface(pa, false).intersect(result.point,
				result.ray, false, Double.POSITIVE_INFINITY);
		ColorPoint rcHitB = new PolygonSurface(pb, false).intersect(result.point,
				result.ray, false, Double.POSITIVE_INFINITY);

		// Closest edge index on top contour
		BoundsHit rcBoundsHitA = BoundsCalc.nearestEdge(ptNearestA, pb, true);
		// Closest edge index on bottom contour
		BoundsHit rcBoundsHitB = BoundsCalc.nearestEdge(ptNearestB, pa, true);

		// Without a nearest edge on both contours no vertex can be inserted.
		if ((rcBoundsHitA == null) || (rcBoundsHitB == null)) { return false; }
		int iedge = -1;
		// When the ray hits both caps, the nearer cap decides. The base wins by giving the base
		// point and base edge. Otherwise the top point is moved down by height so the new vertex
		// lands on the base, which is the only stored contour.
		if ((rcHitA != null) && (rcHitB != null))
		{
			// Get closest intersection with surface
			double disRcHitA = 
				VectorMath.distance((Coordinate) result.point, (Coordinate) rcHitA.getPosition());
			double disRcHitB = 
				VectorMath.distance((Coordinate) result.point, (Coordinate) rcHitB.getPosition());
			// Get hit point and edge on surface
			ptNearest = (disRcHitA < disRcHitB) ?
				ptNearestB :
				VectorMath.translate(new Point4(ptNearestA), this.plane.normal(), 
					-height);
			// Get closest edge index on surface
			iedge = (disRcHitA < disRcHitB) ?
				rcBoundsHitB.edgeIndex() :
				rcBoundsHitA.edgeIndex(); 
		}
		else 
		{
			// Compare screen distances to the nearest edges of both contours
			double lhit = Double.POSITIVE_INFINITY;
			
			// If hit bottom contour
			double distHitB = 
					Picker.screenDistance(ptCanvas, rcBoundsHitB.segment(), tx, panel);
			// lhit starts infinite, so the base edge is taken first. The top edge replaces it only
			// when it is strictly closer on screen, so a tie keeps the base.
			if (distHitB < lhit)
			{
				lhit = distHitB;
				iedge = rcBoundsHitB.edgeIndex();
				ptNearest = new Point4(ptNearestB);
			}

			// If hit top contour
			double distHitA = 
					Picker.screenDistance(ptCanvas, rcBoundsHitA.segment(), tx, panel);
			if (distHitA < lhit)
			{
				double distToTop = distHitA;
				iedge = rcBoundsHitA.edgeIndex();
				ptNearest = VectorMath.translate(new Point4(ptNearestA), 
					this.plane.normal(), -height);
			}
		}
		
		// Get hit point and add new contour vertex
		if ((ptNearest != null) && (iedge != -1))
		{
			// New vertex is added after the hit point
			iedge += 1;
			// The new vertex goes after the edge's start vertex. The modulo wraps the last edge to
			// slot 0. Example: 5 vertices and edge 4 give slot 0.
			iedge %= pa.size();
			HitFlags hitFlags = (panel.snapInfo() != null) ? panel.snapInfo().hitFlags() : null;
			String label = (hitFlags != null) ? hitFlags.label() : null;
			// Opens a slot, then fills it with the point mapped back to object space, labelled
			// with the current snap label if any.
			handles.addSlot(iedge);
			handles.setPoint(iedge, invxform, ptNearest, false, label);
			
			// Rebuilds the caches before listeners hear about the inserted vertex.
			updateGeometry();
			invalidateCache();
			notifyChange(ChangeType.VERTEX_INSERTED, false);
			return true;
		}
		return false;
	}
	
	
	@Override
	public void updateGeometry()
	{
		// Bounds are reset first, because the loop below includes every base and top vertex again.
		super.resetBounds(false);
		// Ensure a positive extrusion height
		if (height <= 0)
		{
			// Example: a height of -3 becomes 3. A height of 0 becomes MIN_LENGTH/unitScale.
			double dMinLen = Math.abs(height);
			dMinLen = Math.max(dMinLen, Tolerance.MIN_LENGTH / unitScale());
			height = (float)dMinLen;
		}

		baseVertices = handles.points(ExtrudedPolygon.strings[128], (Matrix42) null);
		// With fewer than three base vertices the method stops here. The top contour, edge points,
		// quads and frames then keep their contents from the previous run.
		if ((baseVertices == null) || (baseVertices.size() < 3))
		{
			return;
		}
		
		Matrix42 xform = worldTransform();
		
		topVertices = new ArrayList<>();
		// One scratch point is reused for the world-space copies, so the stored vertices are never
		// transformed.
		Point32 pt = new Point32();
		for (Point32 v : baseVertices)
		{
			// segmentBuilder gathers object-space extents. tableHandler gathers the world-space
			// points that hitTest later tests against.
			segmentBuilder.include(v);
			pt.set(v);
			if (xform != null) { xform.transform(pt); }
			tableHandler.include(pt);
			
			// Without a plane the top vertex is a copy of the base vertex, so the prism collapses
			// flat.
			Point32 topVert = (plane != null) ?
				VectorMath.translate(v, plane.normal(), height) : 
				new Point32(v);
			topVertices.add(topVert);
			segmentBuilder.include(topVert);
			pt.set(topVert);
			if (xform != null) { xform.transform(pt); }
			tableHandler.include(pt);
		}

		Matrix42[] xforms = alignTransforms(xform, segmentBuilder);
		// A null result keeps the previous base, forward and inverse transforms.
		if (xforms != null)
		{
			baseTransform = xforms[0];
			transform = xforms[1];
			inverseTransform = xforms[2];
		}
		Transform tx = viewTransform();
		// Projected once per rebuild for region selection and overlay painting.
		baseEdgePoints = project(baseVertices, tx);
		topEdgePoints = project(topVertices, tx);
		
		int numVertices = baseVertices.size(); 
		sideQuads = new ArrayList<>(numVertices);
		sideNormals = new ArrayList<>(numVertices);
		sideFrames = new ArrayList<>(numVertices);
		for (int iV = 0; iV < numVertices; iV++)
		{
			// Object-space corners, because the frames below are built in object space.
			List<Point32> sideQuad = getSideQuad(iV, true);
			sideQuads.add(sideQuad);
			
			List<Point4> sideNormal = new ArrayList<>();
			for (Point32 sideP : sideQuad)
			{
				Point4 normal = new Point4(sideP);
				if (tx != null) { tx.transform(normal); }
				sideNormal.add(normal);
			}
			sideNormals.add(sideNormal);
			
			// Direction between quad corners 1 and 2, which are the two base vertices of the side.
			// It is null for coincident vertices, and such sides get no frame.
			Vector32 vector12 = VectorMath.direction(sideQuad.get(2), sideQuad.get(1));
			if (vector12 == null)
			{
				sideFrames.add(null);
				continue;
			}

			// Assumes a plane exists whenever there are at least three base vertices.
			Vector32 normal = plane.normal();
			CurveData side = new CurveData();
			// Corners 0 and 2 are opposite corners, so their midpoint is the centre of a
			// parallelogram side.
			side.setOrigin((Tuple3f) VectorMath.midpoint(sideQuad.get(0), sideQuad.get(2)));
			side.setAxes(vector12, normal, false, false);
			sideFrames.add(side);
		}

		// Runs last, after every cache it may read has been rebuilt.
		buildFrames();
	}

	
	@Override
	public BranchGroup createBranchGroup(CaptureArea panel)
	{
		// A null panel yields no scene node. prepare(false) runs before any cached vertices are
		// read.
		if (panel == null) { return null; }
		prepare(false);

		ActiveDocument state = ActiveDocument.getInstance();
		Handle ms = state.getMode();

		boolean showEdges = showsEdges();
		boolean showFaces = showsFaces();
		// Mitred outlines are only used when edges are shown.
		boolean mitredEdges = !showEdges ? false : hasOutline();

		HitInfo hit = null;
		// Hit highlighting applies only when edges are shown, and only with overlays hidden or in
		// the default mode.
		if (showEdges && (state == null || state.hideOverlays || 
			ms == Handle.DEFAULT))
		{
			hit = currentHit();
		}
		
		Shape3D shape3D = null;
		BranchGroup bg = new BranchGroup();

		ExtrudedPolygon self = this;
		List<Point32> pa = this.baseVertices;
		List<Point32> pb = this.topVertices;
		// The top contour is assumed to match the base in length, as updateGeometry builds it.
		final int sp = pa.size();

		String groupName = getGroupName(panel.viewId());
		
		// Draws three edges per vertex: vertical edge i, base edge i to i + 1 and top edge i to i
		// + 1. The pick names test hit.index against i, i + n and i + 2n, matching
		// getEdgeEndpoints. Example: with 4 vertices, hit index 6 marks base edge 2 to 3.
		for (int i = 0; i < sp; i++)
		{
			// Vertical edge
			Point32 p0 = pa.get(i);
			Point32 p1 = pb.get(i);
			
			String pickName = (hit != null && 
				hit.kind == ElementKind.EDGE) &&
				(hit.index != -1) &&
				(i == hit.index) ? 
				ExtrudedPolygon.strings[89] : "";
			shape3D = EdgeRenderer.createEdge(p0, p1,
				getRenderFlag(), pickName, isPickable(), 0.0f, true, panel, showEdges,
				showFaces, mitredEdges, groupName);
			if (shape3D != null) 
			{ bg.addChild(shape3D); }
		
			// Base contour edge
			Point32 b0 = pa.get(i);
			Point32 b1 = pa.get((i+1)%sp);

			String pickNameBase = (hit != null && 
				hit.kind == ElementKind.EDGE) &&
				(hit.index != -1) &&
				((i+sp) == hit.index) ? 
				ExtrudedPolygon.strings[140] : "";
			shape3D = EdgeRenderer.createEdge(b0, b1,
				getRenderFlag(), pickNameBase, isPickable(), 0.0f, true, panel, showEdges,
				showFaces, mitredEdges, groupName);
			if (shape3D != null) 
			{ bg.addChild(shape3D); }

			// Top contour edge
			Point32 t0 = pb.get(i);
			Point32 t1 = pb.get((i+1)%sp);

			String pickNameTop = (hit != null && 
				hit.kind == ElementKind.EDGE) &&
				(hit.index != -1) &&
				((i+sp+sp) == hit.index) ? 
				ExtrudedPolygon.strings[140] : "";
			shape3D = EdgeRenderer.createEdge(t0, t1,
				getRenderFlag(), pickNameTop, isPickable(), 0.0f, true, panel, showEdges,
				showFaces, mitredEdges, groupName);
			if (shape3D != null) 
			{ bg.addChild(shape3D); }
		}
		
		String pickName = ExtrudedPolygon.strings[5];

		// Face indices drawn with the regular and with the hot appearance
		List<Integer> listSwapDown = new ArrayList<>();
		// Only a hot bottom (0) or top (n + 1) face is split out. Example: with 4 vertices and a
		// hot top 5, the regular list is [0..4] and the hot list is [5]. Without a valid hot face
		// both lists are null, and buildGeometries then builds every face.
		List<Integer> listSwapUp = new ArrayList<>();
		final int faceCount = this.baseVertices.size();
		
		// Identify which face of all the faces of the object is hot
		int iface = 
			(hit != null) && (hit.kind == ElementKind.FACE) ? hit.index : -1;
		// Only the bottom or the top face is drawn separately when hot
		boolean valid = 
			(iface != -1) && ((iface == 0) || (iface == faceCount+1));
		
		// Faces run from 0 to n + 1, hence n + 2 iterations.
		if (valid)
		{
			for (int i = 0; i < faceCount + 2; i++)
			{
				if (iface != i)
				{
					listSwapDown.add(i);
				}
				else
				{  
					listSwapUp.add(i);
				}
			}
		}
		else { listSwapDown = null; listSwapUp = null; }

	
		Appearance app = new AppearanceRequest(pickName, true, panel)
			.edges(showEdges)
			.faces(showFaces)
			.outline(mitredEdges)
			.group(groupName)
			.texture(texture())
				.color(getRenderFlag())	
				.build();
		shape3D = new Shape3D();
		ShapeFactory.assign(shape3D, buildGeometries(listSwapDown));
		shape3D.setCapability(12);
		shape3D.setCapability(15);

		// Links the scene node back to this shape, so a scene pick can find it.
		shape3D.setUserData(self);
		shape3D.setPickable(isPickable());
		shape3D.setAppearance(app);

		bg.addChild(shape3D);
		
		// The hot face gets its own Shape3D with a separate appearance.
		if (!CollectionUtil.isEmpty(listSwapUp))
		{
			app = new AppearanceRequest(
				ExtrudedPolygon.strings[25], true, panel)
					.edges(showEdges)
					.faces(showFaces)
					.outline(mitredEdges)
					.group(
						getGroupName(panel != null ? panel.viewId() : null))
					.texture(texture())		
						.color(getRenderFlag())
						.build();
			shape3D = new Shape3D();
			ShapeFactory.assign(shape3D, buildGeometries(listSwapUp));
			shape3D.setCapability(12);
			shape3D.setCapability(15);

			shape3D.setUserData(self);
			shape3D.setPickable(isPickable());
			shape3D.setAppearance(app);

			bg.addChild(shape3D);
		}
		
		Matrix42 worldXform = worldTransform();
		// The inverse of the world transform is handed to the property overlay drawing.
		Matrix42 inverse = new Matrix42(worldXform);
		inverse.invert();
		
		ActiveDocument.drawProperties(bg, panel, showEdges, showFaces, 
			groupName, getRenderFlag(), inverse, ActiveSession.getSolver());
		
		return bg;
	}

	
	@Override
	public Object createGeometryNode()
	{
		return buildGeometries(null);
	}
	
	private List<Geometry> buildGeometries(List<Integer> elemFilter)
	{
		// Uses the local base outline, its contours and the stored unscaled height, optionally
		// limited to the listed face indices.
		return ShapeFactory.build(getOutlinePoints(0, true), 
				getContours(true), getHeight(true), elemFilter);
	}

	@Override
	public List<String> describe()
	{
		final List<String> list = super.describe();
		// The stored value is reported, not the unit-scaled one.
		final float extrudeDistance = height;
		list.add(ExtrudedPolygon.strings[143] + extrudeDistance);
		return list;
	}

	@Override
	public void readLines(List<String> list, Exporter reader)
	{
		super.readLines(list, reader);
		
		for (String line : list)
		{
			// Lines that do not split into exactly two parts get an empty value. A matching key
			// with an empty value makes parseFloat throw.
			String[] splits = line.split(ExtrudedPolygon.strings[53]);
			String key = splits[0];
			String val = "";
			if (splits.length == 2)
			{
				val = splits[1];
			}
			
			if (key.equals(ExtrudedPolygon.strings[7]))
			{
				height = Float.parseFloat(val.trim());
			}
		}

		// Resets the state and rebuilds, so the caches reflect the height that was read.
		resetState();
		updateGeometry();		
	}
	
	
	@Override
	public String getTypeName()
	{
		return ExtrudedPolygon.strings[58];
	}
	
	@Override
	public String getDisplayName() { return getTypeName(); }
	
	@ApiMarker
	@Override
	public String getTitleKey() { return getPathKey(getTypeId()); }
	
	/**
	 * Computes the distance from a given point to the shape. Returns Inf if
	 * the distance can't be computed.
	 */
	@Override
	public double distanceTo(double x, double y, double z)
	{
		// A zero height falls back to the flat-shape distance.
		if (height == 0) { return super.distanceTo(x, y, z); }
		
		if (plane == null) { return Double.POSITIVE_INFINITY; }
		if (surface == null) { return Double.POSITIVE_INFINITY; }

		// The query point is taken into object space with w = 1, so translation applies.
		Matrix42 iworld = inverseWorld();
		double xi = AngleUtil.transformX(x, y, z, 1.0, iworld);
		double yi = AngleUtil.transformY(x, y, z, 1.0, iworld);
		double zi = AngleUtil.transformZ(x, y, z, 1.0, iworld);
		
		final double extDist = Math.abs(height);
		
		// Signed distance from the base plane. Values from 0 to the height lie within the prism's
		// slab.
		double dPlaneSigned = plane.signedDistance(new Point4(xi, yi, zi));
		double dPoly = surface.distance(xi, yi, zi);
		double dPlaneDist = 0.0d;
		// Outside the slab, the distance to the nearer cap plane (the top when above, the base
		// when below) is added to the in-plane polygon distance. Inside the slab only the polygon
		// distance counts.
		if ((dPlaneSigned < 0) || (dPlaneSigned > extDist))
		{
			List<Point32> planePts =
				(dPlaneSigned > extDist) ? topVertices : baseVertices;
			Point32 planePt = planePts.get(0);
			Vector32 planeNormal = plane.normal();
			dPlaneDist = VectorMath.planeDistance(xi, yi, zi, 
				planePt.x, planePt.y, planePt.z,
				planeNormal.x, planeNormal.y, planeNormal.z);
		}
		// Combines the two by Pythagoras and scales the result. Example: 3 and 4 give 5 times
		// unitScale.
		return (Math.sqrt((dPoly * dPoly) + (dPlaneDist * dPlaneDist)) *
			unitScale());
	}

	
	@Override
	public ColorPoint getHit(Point4 ptProbe, Vector3 probeDir)
	{
		// Picks the face hit nearest to the probe point. Null or empty results, and lists with
		// only null hits, give null.
		List<Pair<Integer, ColorPoint>> hits =
			pickAll(ptProbe, probeDir, true);
		if (CollectionUtil.isEmpty(hits)) { return null; }

		ColorPoint hit = null;
		double threshold = Double.POSITIVE_INFINITY;
		for (Pair<Integer, ColorPoint> hp : hits)
		{
			ColorPoint pointHit = hp.getValue();
			if (pointHit == null) { continue; }
			double dist = VectorMath.distance((Coordinate) pointHit.getPoint(), (Coordinate) ptProbe);
			if (dist < threshold)
			{
				threshold = dist;
				hit = pointHit;
			}
		}
		if (hit == null) { return null; }
		
		// The hit is coloured with the render colour's RGB, or 0 when there is no colour.
		hit.setColor(getRenderFlag() != null ? getRenderFlag().getRGB() : 0);
		return hit;
	}
	
	/**
	 * Intersects the pick ray with all faces. Face index 0 is the bottom
	 * face, 1 to n are the side faces and n + 1 is the top face.
	 */
	private List<Pair<Integer, ColorPoint>> pickAll(Point4 objectSpacePick, 
		Vector3 objectSpaceRay, boolean closed)
	{
		// Returns null when the shape is not editable or has no derived contours. Otherwise the
		// list pairs each face index with its hit.
		if (!isEditableState()) { return null; }
		if (!editable) { return null; }
		if ((baseVertices == null) || (topVertices == null))
		{
			return null;
		}
		final int np = baseVertices.size();
		
		// The pick ray is given in world space; the face tests run in
		// object space
		Matrix42 itx = inverseWorld();

		// The point is transformed with w = 1. The ray direction below uses w = 0, so translation
		// does not affect it.
		double ex = AngleUtil.transformX(objectSpacePick.x, 
			objectSpacePick.y, objectSpacePick.z, 1.0, itx);
		double ey = AngleUtil.transformY(objectSpacePick.x, 
			objectSpacePick.y, objectSpacePick.z, 1.0, itx);
		double ez = AngleUtil.transformZ(objectSpacePick.x, 
			objectSpacePick.y, objectSpacePick.z, 1.0, itx);

		double en_x = AngleUtil.transformX(objectSpaceRay.x, 
			objectSpaceRay.y, objectSpaceRay.z, 0.0, itx);
		double en_y = AngleUtil.transformY(objectSpaceRay.x, 
			objectSpaceRay.y, objectSpaceRay.z, 0.0, itx);
		double en_z = AngleUtil.transformZ(objectSpaceRay.x, 
			objectSpaceRay.y, objectSpaceRay.z, 0.0, itx);

		final Point4 pt = new Point4(ex, ey, ez);
		final Vector3 norm = new Vector3(en_x, en_y, en_z);
		
		List<Pair<Integer, ColorPoint>> hitResults = new ArrayList<>();

		// A base-surface hit is kept only when its normal points along the ray. The normal is then
		// negated to face back toward the ray origin, encoded into the hit colour, and recorded as
		// face 0.
		final ColorPoint topA =
			surface.intersect(pt, norm, false, Double.POSITIVE_INFINITY);
		if (topA != null)
		{
			Vector32 faceNormal = topA.normal();
			if ((faceNormal != null) && 
				(VectorMath.dot(objectSpaceRay, faceNormal) > 0))
			{
				faceNormal.negate();
				topA.setColor(ColorUtil.fromNormal(
					faceNormal.x, 
					faceNormal.y,
					faceNormal.z, 10));
				topA.setTransform(worldTransform());
				hitResults.add(new Pair<>(0, topA));
			}
		}

		// Each side is tested against its frame, bounded by the side's length and the height, and
		// recorded as face 1 + i.
		for (int i = 0; i < np; i++)
		{
			final double extrDist = getSideDistance(i, true);

			final CurveData side = getSideFrame(i);
			// Frame is null if the side has no direction
			if (side == null) { continue; }
			final ColorPoint quad =
				side.intersect(pt, norm, 
					closed, extrDist, height);
			if (quad != null)
			{
				quad.setTransform(worldTransform());
				hitResults.add(new Pair<>(1 + i, quad));
			}
		}
		

		// Shifting the ray origin down by height lets the base surface stand in for the top cap.
		// The hit is then shifted back up and recorded as face n + 1.
		Point4 ptTop = VectorMath.translate(pt, plane.normal(), -height);
		final ColorPoint bottomA = surface.intersect(ptTop, 
			norm, closed, Double.POSITIVE_INFINITY);
		if (bottomA != null)
		{
			bottomA.setLocation(VectorMath.translate(bottomA.getPoint(), plane.normal(), height));
			bottomA.setTransform(worldTransform());
			hitResults.add(new Pair<>(np + 1, bottomA));
		}
 
		return hitResults;
	}
	
	
	@Override
	public boolean hitTest(Probe stubs)
	{
		// Zero height uses the flat test. Otherwise the test uses the world-space points gathered
		// in updateGeometry, and it fails when none are defined.
		if (height == 0) { return super.hitTest(stubs); }
		
		if (plane == null) { return false; }
		if (surface == null) { return false; }
		
		if ((tableHandler != null) && tableHandler.isDefined())
		{
			return tableHandler.intersects(stubs);
		}
		return false;
	}
	
	@Override
	public boolean containsPoint(double x, double y, double z)
	{
		if (height == 0) { return super.containsPoint(x, y, z); }
		
		if (plane == null) { return false; }
		if (surface == null) { return false; }
		
		// Inside means within the slab between the base and top planes and inside the polygon in
		// object space. Example: height 2 and a signed distance of 2.5 give false.
		double extDist = Math.abs(height);
		Matrix42 iworld = inverseWorld();
		double xi = AngleUtil.transformX(x, y, z, 1.0, iworld);
		double yi = AngleUtil.transformY(x, y, z, 1.0, iworld);
		double zi = AngleUtil.transformZ(x, y, z, 1.0, iworld);
		double dPlaneSigned = plane.signedDistance(new Point4(xi, yi, zi));
		if ((dPlaneSigned < 0) || (dPlaneSigned > extDist))
		{
			return false;
		}
		
		return surface.contains(xi, yi, zi);
	}
	
	
	public void setHeight(double valueExtrudeDistM, boolean alt)
	{
		// Fewer than three points leaves the height unchanged.
		if (getPointCount() < 3) { return; }
		
		// The old measures are captured before the height changes, so each notification carries
		// the previous value.
		Quantity<?> oldHeight =
			new Quantity<>(Units.METRE, height);
		Quantity<?> oldTotalArea =
			new Quantity<>(Units.METRE, getSurfaceArea());
		Quantity<?> oldBaseArea =
			new Quantity<>(Units.METRE, getBaseArea());
		Quantity<?> oldVolume =
			new Quantity<>(Units.METRE, getVolume());
		// Stored the same way applyOffset stores it. The derived caches are not rebuilt here.
		height = (float)Math.max(Math.abs(valueExtrudeDistM), 
			Tolerance.MIN_LENGTH) / unitScale();
		notifyChange(Measure.AREA, oldTotalArea);
		notifyChange(Measure.AREAUV, oldBaseArea);
		notifyChange(Measure.VOLUME, oldVolume);
		recordChange(Measure.HEIGHT, oldHeight, true, alt, alt);
	}

	
	public double getVolume() 
	{ 
		return computeVolume(); 
	}
	
	@Override
	public double computeVolume()
	{
		// Example: height 2, unitScale 1 and a base area of 3 give 6.
		return 
			unitScale() *
			Math.abs(height) * 
			getBaseArea();
	}
	
	@Override
	public double getSurfaceArea()
	{
		return getTotalArea();
	}
	
	@Override
	public double getTotalArea()
	{
		// Zero height, or a missing base, falls back to the flat area.
		if ((height == 0) || (baseVertices == null))
		{
			return super.getTotalArea();
		}
		
		// Two caps, plus one rectangle per base edge of edge length times scaled height. Example:
		// a unit square with height 2 and unitScale 1 gives 2 + 4 × 2 = 10.
		double topBottomArea = 2 * getBaseArea();
		final double extrusionD = unitScale() * Math.abs(height);
		final int np = baseVertices.size();
		for (int j = 0; j < np; j++)
		{
			double d = VectorMath.distance((Coordinate) baseVertices.get(j), 
				(Coordinate) baseVertices.get((j + 1) % np));
			d *= unitScale(); 
			topBottomArea += extrusionD * d;
		}
		return topBottomArea;
	}
	
	public double getBaseArea()
	{
		// The superclass total area serves as the area of one cap.
		return super.getTotalArea();
	}
	
	
	@Override
	public boolean intersects(RegionSelector it)
	{
		if (height == 0) { return super.intersects(it); }
		
		// The region hits when it covers either projected contour or crosses any projected
		// vertical edge. These points come from the last updateGeometry.
		if (it.coversPolyline(baseEdgePoints, true)) { return true; }
		if (it.coversPolyline(topEdgePoints, true)) { return true; }
		for (int i = 0; i < baseEdgePoints.size(); i++)
		{
			if (it.crossesSegment(baseEdgePoints.get(i), 
				topEdgePoints.get(i))) { return true; }
		}
		
		return false;
	}
	

	@Override
	public Map<Column, String> getPropertyKeys()
	{
		// Adds labels for point count, height, base area and volume, formatted with no arguments.
		Map<Column, String> map = super.getPropertyKeys();
		map.put(GeometryProperty.NUM_POINTS, 
			Messages.format(ExtrudedPolygon.strings[60], new Object[0]));
		map.put(Measure.HEIGHT,
			Messages.format(ExtrudedPolygon.strings[142], new Object[0]));
		map.put(Measure.AREAUV,
			Messages.format(ExtrudedPolygon.strings[112], new Object[0]));
		map.put(Measure.VOLUME,
				Messages.format(ExtrudedPolygon.strings[117], new Object[0]));
		return map;
	}
	
	@Override
	public Map<Column, String> getTransformValues()
	{
		Map<Column, String> map = super.getTransformValues();
		final int numPoints = getPointCount();
		ReportWriter.put(GeometryProperty.NUM_POINTS, numPoints, map);
		// Reports the unit-scaled height.
		final float extrusionDistance = getHeight(false);
		ReportWriter.put(Measure.HEIGHT, 
			extrusionDistance, map);
		final double totalArea = getSurfaceArea();
		ReportWriter.put(Measure.AREAUV, totalArea, map);
		final double volume = getVolume();
		ReportWriter.put(Measure.VOLUME, volume, map);
		return map;
	}


	@Override
	public int getLineCount() 
	{
		// n vertical edges plus n edges per contour would be 3n. The count returned here is 2n.
		return 2*getPointCount(); 
	}

	@Override
	public int getTriangleCount() 
	{
		// Each cap fans into n - 2 triangles and each side into 2. Example: n = 4 gives 4 + 8 =
		// 12.
		return 2*(getPointCount()-2) + 2*getPointCount(); 
	}

	@Override
	public int getNormalCount() 
	{
		return 2*getPointCount();
	}

	@Override
	public int getFaceCount() 
	{
		return 2*(getPointCount()-2) + 2*getPointCount(); 
	}


	@Override
	public int getTypeId() { return TYPE_CODE; }

	/**
	 * Control and geometry indices are the same for this shape.
	 */
	@Override
	public int mapIndexForward(int controlIndex) { return controlIndex; }

	@Override
	public int mapIndexBackward(int geometryIndex) { return geometryIndex; }

	@Override
	public int getHitIndex()
	{
		return getSelectedVertex(); 
	}
	
	/**
	 * The relative index is that of the current vertex, relative to the
	 * bottom contour, e.g. the index of the vertex on the selected top
	 * contour if the entire profile has 6 points, the selected one is
	 * no. 4, then the relative index would be 1. Returns -1 if the current
	 * vertex is on the bottom contour.
	 */
	public int getRelativeIndex()
	{
		int sp = baseVertices.size();
		int iCurrentVertex = getSelectedVertex();
		// An index equal to the base count maps to 0, the first top vertex.
		if (iCurrentVertex < sp) { return -1; }
		return (iCurrentVertex - sp);
	}

	@Override
	public int findVertexHit(
		int canvasX, 
		int canvasY, 
		CaptureArea panel, 
		Point4 ptLastSnap,
		double dFuzzy)
	{
		// Projects afresh on each call instead of reading the cached edge points.
		Transform tx = viewTransform();
		List<Point4> baseEdgePts = project(baseVertices, tx);
		List<Point4> topEdgePts = project(topVertices, tx);
		if ((baseEdgePts == null) || (topEdgePts == null)) { return -1; }
		int numVertices = baseEdgePts.size();
		if (numVertices == 0) { return -1; }
		Pair<Integer, Double> result;
		double resultDist = Double.POSITIVE_INFINITY;
		int resultIndex = -1;
		// Base and top are searched separately. A top hit must be strictly closer to win, so ties
		// go to the base. Example: with 4 vertices, top vertex 2 as the nearest gives 6.
		if ((result = Picker.nearestPoint(canvasX, canvasY, baseEdgePts, 
			null, panel, dFuzzy)) != null)
		{
			double dist = result.getValue();
			if (dist < resultDist)
			{
				resultDist = dist;
				resultIndex = result.getKey();
			}
		}
		if ((result = Picker.nearestPoint(canvasX, canvasY, topEdgePts, 
			null, panel, dFuzzy)) != null)
		{
			double dist = result.getValue();
			if (dist < resultDist)
			{
				resultDist = dist;
				resultIndex = numVertices + result.getKey();
			}
		}
		return resultIndex;
	}
	
	@Override
	public Point32 getVertex(int iv, boolean local)
	{
		if ((baseVertices == null) || (baseVertices == null))
		{
			return null;
		}
		int sp = baseVertices.size();
		if (sp == 0) { return null; }
		Point32 pt = new Point32();
		// Indices below n read the base and indices from n read the top. An index of 2n or more
		// fails in the list lookup.
		if (iv < sp)
		{
			pt.set(baseVertices.get(iv));
		}
		else { pt.set(topVertices.get(iv-sp)); }
		// Non-local requests return a world-space copy. The stored vertex is never changed.
		if (!local) 
		{ 
			worldTransform().transform(pt); 
		}
		return pt;
	}
	
	@Override
	public int findEdgeHit(
		int canvasX, 
		int canvasY, 
		CaptureArea panel, 
		Point4 ptLastSnap,
		double dFuzzy)
	{
		// Edge picking from the canvas always reports no hit.
		return -1;
	}
	
	@Override
	public int findNearestControl(
		int canvasX, 
		int canvasY,
		CaptureArea panel, 
		Point4 ptLastSnap,
		double distEdit)
	{
		// Builds the world pick ray from the canvas point and collects every face hit.
		Intersection result = new Intersection(panel, null, 
			new Point2(canvasX, canvasY), getDocument());
		
		int iret = -1;
		List<Pair<Integer, ColorPoint>> hits =
			pickAll(result.point, 
				result.ray, true);
		if (CollectionUtil.isEmpty(hits)) { return iret; }

		double threshold = Double.POSITIVE_INFINITY;
		for (Pair<Integer, ColorPoint> hit : hits)
		{
			// Side faces are skipped. The nearest cap hit by separation from the pick point wins,
			// and -1 means no cap was hit.
			int iface = hit.getKey();
			// Only the bottom and the top face count
			if (!((iface == 0) || (iface == getPointCount() + 1)))
			{
				continue;
			}
			
			ColorPoint pt = hit.getValue();
			
			if (pt == null) { continue; }
			double dy = VectorMath.separation((Placeable) result.point, 
				(Placeable) pt.getPosition());
			if (dy < threshold) 
			{ 
				threshold = dy; 
				iret = iface;
			}
		}
		return iret;
	}
	
	@Override
	public boolean selectAt(ActiveDocument state, CaptureArea panel, 
		DragInfo dragInfo, int screenX, int screenY, Point4 objectSpacePick, 
		boolean alt, HitFlags hitFlags)
	{
		// Snapshots the table before the drag, so onVertexTableChanged can compare old and new.
		IndexedPointList<Point32> oldTable = vertexList(false);
		HitInfo info = currentHit();
		if ((info != null) && 
			(info.kind == ElementKind.VERTEX) &&
			(info.source == HitSource.SCENE) && 
			(info.index != -1))
		{
			int clusterIndex = info.index;
			Handle ms = state.getMode();
			// Starts a pick session for this shape. Its read context supplies the stored state
			// that dragEdge reads.
			PickContext.instance().begin(ms, null, this, 
				state.getSelectedObject());
			ReadContext ie = PickContext.instance().readContext();
			Intersection i = new Intersection(panel, 
				new Point2(screenX, screenY), 
				new Point2(dragInfo.x, dragInfo.y), getDocument());
			// applyVertexDrag reduces the vertex index modulo the base count, so a top vertex
			// drags its base partner. Example: with 4 vertices, index 6 drags base vertex 2.
			boolean changed = applyVertexDrag(clusterIndex, ie, i.point, i.ray, 
				i.axis);
			if (changed) { onVertexTableChanged(oldTable); }
			return changed;
		}
		return false;
	}
	
	@Override
	protected void onVertexTableChanged(IndexedPointList<Point32> oldTable)
	{
		// Besides the superclass handling, the derived measures are announced with a null old
		// value.
		super.onVertexTableChanged(oldTable);
		notifyChange(Measure.AREA, null);
		notifyChange(Measure.AREAUV, null);
		notifyChange(Measure.VOLUME, null);
	}
	
	@Override
	public boolean handleFacePress(
		ActiveDocument state,
		CaptureArea panel,
		DragInfo dragInfo, 
		int canvasX, 
		int canvasY, 
		Point4 objectSpacePick, 
		boolean alt,
		HitFlags hitFlags)
	{
		IndexedPointList<Point32> oldTable = vertexList(false);
		HitInfo info = currentHit();
		if ((info != null) && (info.kind == ElementKind.FACE) && 
			(info.source == HitSource.SCENE) && (info.index != -1))
		{
			int hitIndex = info.index;
			if (hitIndex == -1) { return false; }
			// Only the two caps can be dragged.
			if ((hitIndex != 0) && (hitIndex != getPointCount() + 1)) 
			{ 
				// Sides cannot be edited
				return false; 
			}

			Handle ms = state.getMode();
			PickContext.instance().begin(ms, null, this, 
				state.getSelectedObject());
			// The pick context's property map supplies the state that dragFace reads.
			PropertyMap intersect = PickContext.instance().properties();
			Intersection i = new Intersection(panel, 
				new Point2(canvasX, canvasY), 
				new Point2(dragInfo.x, dragInfo.y), getDocument());
			
			boolean changed = dragFace(hitIndex, intersect, i.point, i.ray, 
				i.axis);
			if (changed) { onVertexTableChanged(oldTable); }
			return changed;
		}
		return false;
	}
	
	private boolean applyVertexDrag(int iFaceSelected, ReadContext ie, 
		Point4 objectSpacePick, Vector3 objectSpaceRay, Vector3 objectSpaceX)
	{
		if ((iFaceSelected != -1) && (ie != null) && (baseVertices != null))
		{
			// Example: with 5 base vertices, index 7 becomes 2.
			int j = iFaceSelected % (baseVertices.size());
			return dragEdge(j, ie, objectSpacePick, objectSpaceRay, objectSpaceX);
		}
		return false;
	}
	
	@Override
	public void deleteVertex(
		ActiveDocument state, int corner, boolean userInput)
	{
		// Does nothing on a planar or locked shape, or when removing a vertex would leave fewer
		// than three.
		if (planar || locked) { return; }
		if (baseVertices == null) { return; }
		int np = baseVertices.size();
		if (np <= 3) { return; }
		
		IndexedPointList<Point32> oldTable = vertexList(false);
		// The modulo lets a top index remove its base partner. Example: with 5 vertices, corner 7
		// removes vertex 2.
		corner = corner % baseVertices.size();
		List<Point32> newTable = new ArrayList<>();
		newTable.addAll(baseVertices);	
		newTable.remove(corner);
		// Rebuilds from the reduced list with the current height and contours, then records the
		// old table.
		applyOffset(newTable, getContours(true), null, height, true);
		
		recordChange(GeometryProperty.VERTEX_TABLE, oldTable, true, false, false);
	}
	
	@Override
	public void insertVertex(
		ActiveDocument state, int corner, boolean userInput)
	{
		// Acts only on a base corner of a contour with more than three vertices, and then forwards
		// to deleteVertex.
		if (planar || locked) { return; }
		if (baseVertices == null) { return; }

		int np = baseVertices.size();
		if (np <= 3) { return; }
		if (corner < np) { deleteVertex(state, corner, userInput); }
	}
	
	private boolean dragEdge(
		int iEdge,
		ReadContext ie,
		Point4 objectSpacePick,  Vector3 objectSpaceRay,  Vector3 objectSpaceX)
	{
		// Any missing argument aborts before the read context is touched.
		if ((iEdge == -1) ||
			(ie == null) ||
			(objectSpaceX == null) || 
			(objectSpaceRay == null) || 
			(objectSpacePick == null))
		{
			return false;
		}
		
		// The old base, the plane normal and both matrices come from the pick snapshot under fixed
		// keys. A missing entry aborts the drag.
		List<Point32> oldBaseVertices = (List<Point32>)ie.get(
			ExtrudedPolygon.strings[45]);
		if (oldBaseVertices == null) { return false; }
		
		final int sp = oldBaseVertices.size();
		if (!editable || (oldBaseVertices.size() < 3)) { return false; }
		
		Vector3 planeNormalArr = (Vector3)ie.get(
			ExtrudedPolygon.strings[81]);
		if (planeNormalArr == null) { return false; }
		Vector32 planeNormal = new Vector32(planeNormalArr);
		
		Matrix42 objectSpace = (Matrix42)ie.get(
			ExtrudedPolygon.strings[38]);
		if (objectSpace == null) { return false; }
		Matrix42 worldSpace = (Matrix42)ie.get(
			ExtrudedPolygon.strings[39]);
		if (worldSpace == null) { return false; }
		
		// Pick point, ray and drag axis are all mapped with the same matrix.
		Point32 ptPickW = new Point32(objectSpacePick);
		worldSpace.transform(ptPickW);
		
		Vector32 dirRay = new Vector32(objectSpaceRay);
		worldSpace.transform(dirRay);
		
		Vector32 vecX = new Vector32(objectSpaceX);
		worldSpace.transform(vecX);

		// Indices below the base count move one vertex along the plane normal.
		if (iEdge < sp)  // move a single contour vertex
		{
			final Point32 srcA = oldBaseVertices.get(iEdge);
			final Vector32 dirA = new Vector32(planeNormal);
			double dotPlaneSide = 
				Math.abs(VectorMath.dot((Tuple) vecX, (Tuple) dirA));
			Point4 intersectRotTurtle;
			// When the drag axis is nearly parallel to the normal (|dot| > 0.99), the axis line is
			// intersected directly. Otherwise the closest point between the two lines is used.
			if (dotPlaneSide > 0.99)
			{
				intersectRotTurtle = VectorMath.intersectRay(srcA, 
					dirA, ptPickW, vecX);
			}
			else
			{
				intersectRotTurtle = 
					VectorMath.closestPoint(ptPickW, vecX, srcA, dirA, 
					false);
			}
			
			// The vertex line is then intersected with the pick ray to find the dragged position.
			Point4 intersectTurtleCenter = VectorMath.intersectRay(intersectRotTurtle, 
				dirA, ptPickW, dirRay);
			if ((intersectRotTurtle == null) || (intersectTurtleCenter == null))
			{
				return false;
			}
			// The solver returns new positions keyed by vertex index. Null points and index -1 are
			// ignored when the trial contour is built.
			PropertyMap outputDaa = HandleSet.solveDrag(
				oldBaseVertices, iEdge, new Point4(intersectTurtleCenter), 
				planar, editable, dirA, null);
			if (outputDaa == null) { return false; }
			
			List<Point32> newBaseVertices = new ArrayList<>();
			newBaseVertices.addAll(oldBaseVertices);
			for (Object entry : outputDaa.entries())
			{
				Map.Entry<?, ?> iv = (Map.Entry<?, ?>) entry;
				int i = (Integer) iv.getKey();
				Point32 v = (Point32) iv.getValue();
				if ((v != null) && (i != -1))
				{
					newBaseVertices.set(i, v);
				}
			}
			// The move is accepted only if the contour normal keeps its sense (positive dot). A
			// drag that would fold the contour inside out is rejected.
			Vector3 oldPlaneNormalArr =
				EdgeUtil.normal(oldBaseVertices);
			Vector3 newPlaneNormalArr = 
				EdgeUtil.normal(newBaseVertices);
			
			// Accept the move only if the contour keeps its orientation
			if ((oldPlaneNormalArr != null) && (newPlaneNormalArr != null) &&
				(VectorMath.dot((Tuple) oldPlaneNormalArr, 
				(Tuple) newPlaneNormalArr) > 0.0))
			{
				// The accepted point is mapped with the object-space matrix before the handles
				// move it.
				Point32 newModByStep = new Point32(intersectTurtleCenter);
				objectSpace.transform(newModByStep);
				this.handles.movePoint(
					iEdge, new Point4(newModByStep), worldTransform(), 
					getPlaneIndex(), locked, planar, editable, plane);
				return true;
			}
			return false;
		}
		
		// Move a contour edge along its outward direction
		int iA = iEdge % sp;
		// Other indices push the edge from vertex iA to the next vertex along dirOut, the cross
		// product of the normal and the edge direction. Both endpoints move by the same signed
		// shift.
		int iB = (iA + 1) % sp;
		Point32 ptA = oldBaseVertices.get(iA);
		Point32 ptB = oldBaseVertices.get(iB);
		Vector32 dirOut = VectorMath.cross(planeNormal, VectorMath.direction(ptA, ptB));
		Point4 ptOnEdge = VectorMath.intersectRay(ptA, dirOut, ptPickW, vecX);
		double shift = VectorMath.dot(VectorMath.subtract((Coordinate) ptOnEdge, 
			(Coordinate) VectorMath.closestPoint(ptPickW, dirRay, ptOnEdge, dirOut, false)), dirOut);
		// Each endpoint's entry is cleared before its moved position is set.
		handles.setEntry(iA, ExtrudedPolygon.strings[54], (Point32) null, (Matrix42) null, (String) null);
		Point32 movedA = VectorMath.translate(ptA, dirOut, shift);
		this.handles.setEntry(iA, ExtrudedPolygon.strings[128], movedA, null, null);
		this.handles.setEntry(iB, ExtrudedPolygon.strings[54], (Point32) null, (Matrix42) null, (String) null);
		Point32 movedB = VectorMath.translate(ptB, dirOut, shift);
		this.handles.setEntry(iB, ExtrudedPolygon.strings[128], movedB, null, null);
		// Only the cache is dropped here. The caller decides when to rebuild.
		invalidateCache();
		return true;
	}
	
	/**
	 * Drags the bottom face (changes position and height), the top face
	 * (changes height) or a side face (moves its two base vertices).
	 */
	private boolean dragFace(int iFace, PropertyMap ie,
		Point4 objectSpacePick, Vector3 objectSpaceRay, Vector3 objectSpaceX)
	{
		boolean changed = false;
		// The old base, normal, distance and object matrix come from the pick snapshot. A missing
		// entry aborts.
		if ((iFace == -1) || (ie == null)) { return false; }
		
		List<Point32> oldBaseVertices = (List<Point32>)ie.get(
			ExtrudedPolygon.strings[77]);
		if ((oldBaseVertices == null) || !editable || (oldBaseVertices.size() < 3))
		{
			return false;
		}
		
		Vector3 planeNormalArr = (Vector3)ie.get(
			ExtrudedPolygon.strings[11]);
		if (planeNormalArr == null) { return false; }
		Vector32 planeNormal = new Vector32(planeNormalArr);
		// A missing extrusion distance reads as 0.
		double extrudeDist = ie.getDouble(ExtrudedPolygon.strings[19], 0.0);
		// The drag aborts when this matrix entry is absent, although only the next one is used.
		if ((Matrix42)ie.get(ExtrudedPolygon.strings[68]) == null) { return false; }
		Matrix42 toObject = (Matrix42)ie.get(
			ExtrudedPolygon.strings[84]);
		if (toObject == null) { return false; }
		
		Point32 ptPick = new Point32(objectSpacePick);
		toObject.transform(ptPick);
		Vector32 dirRay = new Vector32(objectSpaceRay);
		toObject.transform(dirRay);
		Vector32 vecX = new Vector32(objectSpaceX);
		toObject.transform(vecX);
		
		int sp = oldBaseVertices.size();
		Vector32 faceNormal;
		Point32 facePoint;
		// The bottom face lies in the base plane through vertex 0. The top face is that plane
		// moved by the old distance. A side face takes the normalised normal of its own outline.
		if (iFace == 0)
		{
			faceNormal = planeNormal;
			facePoint = oldBaseVertices.get(0);
		}
		else if (iFace == sp + 1)
		{
			faceNormal = planeNormal;
			facePoint = VectorMath.translate(oldBaseVertices.get(0), planeNormal, extrudeDist);
		}
		else
		{
			List<Point32> face = getOutlinePoints(iFace, true);
			Vector3 faceNormalArr = EdgeUtil.normal(face);
			if (faceNormalArr == null) { return false; }
			faceNormal = new Vector32(faceNormalArr);
			faceNormal.normalize();
			facePoint = face.get(0);
		}
		
		// Shift is the signed distance along the face normal between the ray-derived point and the
		// point on the face.
		Point4 ptOnFace = VectorMath.intersectRay(facePoint, faceNormal, ptPick, vecX);
		Point4 ptMoved = VectorMath.closestPoint(ptPick, dirRay, ptOnFace, faceNormal, false);
		if ((ptOnFace == null) || (ptMoved == null)) { return false; }
		
		double shift = VectorMath.dot(VectorMath.subtract((Coordinate) ptOnFace, 
			(Coordinate) ptMoved), faceNormal);
		// Moving the bottom keeps the top fixed, so the new distance is the old one minus the
		// shift.
		if (iFace == 0)
		{
			// Moving the bottom face keeps the top face in place
			double newDist = extrudeDist - shift;
			// Clamping also corrects the shift, so the top stays put. Example: a distance of 2 and
			// a shift of 2.5 give a distance of MIN_LENGTH and a shift of 2 - MIN_LENGTH.
			if (newDist < Tolerance.MIN_LENGTH)
			{
				newDist = Tolerance.MIN_LENGTH;
				shift = extrudeDist - newDist;
			}
			List<Point32> movedVertices = new ArrayList<>();
			for (int i = 0; i < sp; i++)
			{
				movedVertices.add(VectorMath.translate(oldBaseVertices.get(i), planeNormal, shift));
			}
			applyOffset(movedVertices, getContours(true), null, newDist, true);
			changed = true;
			return changed;
		}
		// Moving the top changes only the distance. Example: 2 plus a shift of 0.5 gives 2.5, and
		// the base is unchanged.
		if (iFace == sp + 1)
		{
			double newDist = extrudeDist + shift;
			if (newDist < Tolerance.MIN_LENGTH)
			{
				newDist = Tolerance.MIN_LENGTH;
			}
			applyOffset(oldBaseVertices, getContours(true), null, newDist, true);
			changed = true;
			return changed;
		}
		
		// A side face's two base vertices use the same reversed mapping as getSideQuad. Both move
		// along the side normal, with the same orientation check as a vertex drag.
		int iside = iFace - 1;
		List<Integer> indices = indicesDescending(sp);
		int iA = indices.get(iside);
		int iB = indices.get((iside + 1) % sp);
		Point32 ptA = oldBaseVertices.get(iA);
		Point32 ptB = oldBaseVertices.get(iB);
		Point32 movedA = VectorMath.translate(ptA, faceNormal, shift);
		Point32 movedB = VectorMath.translate(ptB, faceNormal, shift);
		List<Point32> newBaseVertices = new ArrayList<>();
		newBaseVertices.addAll(oldBaseVertices);
		newBaseVertices.set(iA, movedA);
		newBaseVertices.set(iB, movedB);
		Vector3 oldPlaneNormalArr = EdgeUtil.normal(oldBaseVertices);
		Vector3 newPlaneNormalArr = EdgeUtil.normal(newBaseVertices);
		if ((oldPlaneNormalArr != null) && (newPlaneNormalArr != null) &&
			(VectorMath.dot((Tuple) oldPlaneNormalArr, (Tuple) newPlaneNormalArr) > 0.0))
		{
			// Each endpoint's entry is cleared, then its moved position is set. The caches are
			// rebuilt later.
			handles.setEntry(iA, ExtrudedPolygon.strings[79], (Point32) null, (Matrix42) null, (String) null);
			this.handles.setEntry(iA, ExtrudedPolygon.strings[17], movedA, null, null);
			this.handles.setEntry(iB, ExtrudedPolygon.strings[54], (Point32) null, (Matrix42) null, (String) null);
			this.handles.setEntry(iB, ExtrudedPolygon.strings[128], movedB, null, null);
			invalidateCache();
			changed = true;
		}
		return changed;
	}
	
	@Override
	public PropertyMap getGeometryInfo()
	{
		// Adds copies of both contours, the plane normal and the unsigned height to the superclass
		// state. The base-list and normal keys are the ones dragEdge reads back.
		PropertyMap resultBundle = super.getGeometryInfo();
		final List<Point32> oldBaseVertices = baseVertices;
		final List<Point32> oldTopVertices = topVertices;
		if (CollectionUtil.isEmpty(oldBaseVertices)) 
		{ return resultBundle; }
		if (CollectionUtil.isEmpty(oldTopVertices)) 
		{ return resultBundle; }
		
		Vector3 planeNormal = new Vector3(plane.normal());
		int numPoints = oldBaseVertices.size();
		
		List<Point32> newBaseVertices = new ArrayList<Point32>();
		List<Point32> newTopVertices = new ArrayList<Point32>();
		for (int i = 0; i < numPoints; i++)
		{
			newBaseVertices.add(
				new Point32((Tuple3f) oldBaseVertices.get(i)));
			newTopVertices.add(
				new Point32((Tuple3f) oldTopVertices.get(i)));
		}
		
		resultBundle.put(ExtrudedPolygon.strings[45], newBaseVertices);
		resultBundle.put(ExtrudedPolygon.strings[61], newTopVertices);
		resultBundle.put(ExtrudedPolygon.strings[81], planeNormal);
		float heightProperty = Math.abs(height);
		resultBundle.put(ExtrudedPolygon.strings[100], 
			Float.valueOf(heightProperty));
		
		return completeState(resultBundle);
	}
	
	/**
	 * Edges 0 to n - 1 are vertical, n to 2n - 1 lie on the bottom contour
	 * and 2n to 3n - 1 on the top contour.
	 */
	@Override
	public Point32[] getEdgeEndpoints(int iEdge, boolean local)
	{
		if (iEdge == -1) { return null; }
		if ((baseVertices == null) || (topVertices == null)) { return null; }
		int sp = baseVertices.size();
		if (sp == 0) { return null; }

		Point32[] endpts = 
			new Point32[]{ new Point32(), new Point32() };

		// Example: with 4 vertices, edge 2 joins base 2 to top 2, edge 5 joins base 1 to base 2,
		// and edge 9 joins top 1 to top 2. Indices of 3n or more fail in the list lookup.
		if (iEdge < sp)  
		{
			endpts[0].set(this.baseVertices.get(iEdge));
			endpts[1].set(this.topVertices.get(iEdge));
		}
		else if (iEdge < 2*sp)  
		{
			endpts[0].set(this.baseVertices.get(iEdge-sp));
			endpts[1].set(this.baseVertices.get((iEdge-sp+1)%sp));
		}  
		else
		{
			endpts[0].set(topVertices.get(iEdge-2*sp));
			endpts[1].set(topVertices.get((iEdge-2*sp+1)%sp));
		}
		// Non-local endpoints are world-space copies.
		if (!local)
		{
			Matrix42 xform = worldTransform();
			xform.transform(endpts[0]); xform.transform(endpts[1]);
		}
		return endpts;
	}
	
	/**
	 * Face 0 is the bottom face, n + 1 the top face, the others are the
	 * side faces.
	 */
	@Override
	public List<Point32> getOutlinePoints(
		int iFace,
		boolean local)
	{
		// Returns null when the shape is not editable, when either contour has fewer than three
		// vertices, or when the face is outside 0 to n + 1.
		if (!editable) { return null; }
		if ((baseVertices == null) || (baseVertices.size() < 3))
		{
			return null;
		}
		if ((topVertices == null) || (topVertices.size() < 3))
		{
			return null;
		}
		int sp = baseVertices.size();
		if ((iFace < 0) || (iFace > sp + 1))
		{
			return null;
		}
		
		Matrix42 xform = worldTransform();
		
		// Caps are returned as copies, in world space unless local is set.
		if ((iFace == 0) || (iFace == sp+1))
		{
			List<Point32> vertices = 
				(iFace == 0) ? baseVertices : topVertices;
			List<Point32> result = new ArrayList<>();
			for (Point32 pt : vertices)
			{
				Point32 v = new Point32(pt);
				if (!local) { xform.transform(v); }
				result.add(v);
			}
			return result;
		}
			
		// Example: with 4 vertices, face 2 is side quad 1. The local flag doubles as
		// avoidConversion.
		return getSideQuad(iFace-1, local);
	}

	@Override
	public void paintOverlay(CaptureArea graphics2D, Graphics2D canvas)
	{
		// Without derived contours the generic overlay is drawn instead.
		if (CollectionUtil.isEmpty(baseVertices) ||
			CollectionUtil.isEmpty(topVertices))
		{
			super.paintOverlay(graphics2D, canvas);
			return;
		}
		
		ActiveSession es = ActiveSession.get();

		boolean selected = isSelectedIn(
			graphics2D.viewId(), false, true);

		Color selectedColor = 
			CaptureArea.colorFor(DisplayState.SELECTED_VERTEX,
				"", getRenderFlag(), null, graphics2D);
		Color fillColor = Color.DARK_GRAY;
		Color borderColor = Color.WHITE;
		
		// A selected shape uses its render colour for borders and the selected-vertex colour for
		// fills.
		if (selected)
		{
			borderColor = getRenderFlag();
			fillColor = selectedColor;
		}
		
		final int hotEdge = getSelectedVertex();
		final int np = baseVertices.size();

		Point4 ptEdgeStart = new Point4();
		Point4 ptEdgeEnd = new Point4();
		
		ActiveDocument state = 
			ActiveDocument.getInstance();
		
		if ((isHighlighted()) && (getPointCount() > 1))
		{
			// Handle markers are drawn only when handles are hidden. The hot vertex is larger (12
			// against 6), and top markers are matched against hotEdge offset by n.
			if (!state.showHandles)
			{
				for (int i = 0; i < np; i++)
				{
					Point4 pt = baseEdgePoints.get(i);
					if (i != hotEdge)
					{
						Painter.drawVertex(pt, 6, graphics2D, canvas,
							borderColor, fillColor, true, true, AppearanceStyles.composite50);
					}
					else
					{
						Painter.drawVertex(pt, 12, graphics2D, canvas,
							borderColor, fillColor, true, true, AppearanceStyles.composite20);
					}
				}
				for (int i = 0; i < np; i++)
				{
					Point4 pt = topEdgePoints.get(i);
					if (i+np != hotEdge)
					{
						Painter.drawVertex(pt, 6, graphics2D, canvas,
							borderColor, fillColor, true, true, AppearanceStyles.composite50);
					}
					else
					{
						Painter.drawVertex(pt, 12, graphics2D, canvas,
							borderColor, fillColor, true, true, AppearanceStyles.composite20);
					}
				}
			}
			
			if (planar)
			{
				// On a planar four-vertex base the two edges at the base corner nearest the cursor
				// are drawn. (i + 3) mod 4 is the previous corner. The vertical edge of the
				// nearest top vertex is drawn in cyan.
				if (np == 4)
				{
					Point4 ptCanvas = graphics2D.cursorPoint(null);
					int ihotPointA = -1;
					double minDist = Double.POSITIVE_INFINITY;
					for (int i = 0; i < np; i++)
					{
						Point4 pt = baseEdgePoints.get(i);
						double dy = VectorMath.separation(ptCanvas, 
							(Placeable)pt);
						if (dy < minDist)
						{
							minDist = dy; 
							ihotPointA = i;
						}
					}
					Point4 ptCorner = baseEdgePoints.get(ihotPointA);
					// Draw the two edges meeting at the corner nearest to the cursor
					Painter.drawLine(ptCorner, 
						baseEdgePoints.get((ihotPointA+1)%np), 
						0.01, Color.white, graphics2D, canvas);
					Painter.drawLine(ptCorner, 
						baseEdgePoints.get((ihotPointA+3)%np), 
						0.01, Color.white, graphics2D, canvas);
					
					int ihotPointB = -1;
					minDist = Double.POSITIVE_INFINITY;
					for (int i = 0; i < np; i++)
					{
						Point4 pt = ptCanvas;
						double dy = VectorMath.separation(pt, 
							(Placeable)topEdgePoints.get(i));
						if (dy < minDist)
						{
							minDist = dy; 
							ihotPointB = i;
						}
					}
					if (ihotPointB != -1)
					{
						Painter.drawLine(baseEdgePoints.get(ihotPointB), 
							topEdgePoints.get(ihotPointB), 
							0.01, Color.cyan, graphics2D, canvas);
					}
				}
			}
			else
			{
				// In the non-planar branch, base vertex i is linked to top vertex i + 1 for all
				// but the last vertex. With closedLoop the base's closing segment is added.
				for (int i = 0; i < np-1; i++)
				{
					Painter.drawLine(this.baseEdgePoints.get(i), 
						this.topEdgePoints.get((i+1)%np), 0.01, 
						Color.white,
						graphics2D, canvas);
				}
				if (closedLoop)
				{
					Painter.drawLine(this.baseEdgePoints.get(np-1), 
						this.baseEdgePoints.get(0), 
						0.01, Color.white, graphics2D, canvas);
				}
			}
			if (getSelectedVertex() != -1)
			{
				// The selection marker uses the combined vertex index from getSelectedVertex.
				Point4 ptSel = getPoint(getSelectedVertex());
				Painter.drawSelection(ptSel, 
					null, 
					es.markerSize(), 
					getColor(DisplayState.SELECTED), 
					graphics2D, canvas);
			}
		}
		
		// The foreground is painted last, over the markers.
		super.paintForeground(graphics2D, canvas);
	}
	
	@Override
	public int getPickMode()
	{
		// Non-editable shapes report -1. Otherwise the mode depends only on planar.
		if (!editable) { return -1; }
		if (!planar) { return 11; }
		return 2;
	}
	
	@Override
	public Matrix42 getReferenceTransform()
	{
		if (!editable) { return null; }
		// A non-planar shape uses its world transform. A planar one uses a frame copied from its
		// plane and moved to the centre of its bounds.
		if (!planar)
		{
			return worldTransform();
		}
		else
		{
			CurveData curve = new CurveData();
			Point4 pt = new Point4(getBounds().center());
			if (pt == null) { return null; }
			curve.copyFrom(this.plane);
			curve.setPosition((Tuple3d)pt);
			return curve.toMatrix();
		}
	}
	
	
	@Override
	public List<String> getDescriptionLines()
	{
		if (!editable) { return null; }
		
		List<String> names = new ArrayList<String>();
		// The US locale keeps a dot as the decimal separator, whatever the default locale is.
		Locale locale = Locale.US;
		if (planar)
		{
			// Width, depth and unit-scaled height, each multiplied by 1000, fill the planar
			// summary line.
			double x = width(false) * 1000;
			double y = depth(false) * 1000;
			double z = getHeight(false) * 1000;
			String xStr = 
				String.format(locale, ExtrudedPolygon.strings[145], x);
			String yStr = String.format(locale, ExtrudedPolygon.strings[71], y);
			String zStr = String.format(locale, ExtrudedPolygon.strings[71], z);

			names.add(ExtrudedPolygon.strings[16] + xStr + ExtrudedPolygon.strings[43] + yStr 
				+ ExtrudedPolygon.strings[107] + zStr);
			return names;
		}
		
		// Non-planar shapes list their texture lines, or nothing when there is no texture info.
		TextureSettings texInfo = textureInfo(false);
		if (texInfo != null) { names = texInfo.getDescriptionLines(); }
		return names;
	}
	

	@Override
	public void writeState(@NonNull Writer2 writer)
	{
		super.writeState(writer);
		// After the superclass state comes a true flag, then the raw float height. readState reads
		// them back in this order. A write error is logged and not propagated.
		try 
		{ 
			// Marker that the height follows
			writer.getStream().writeBoolean(true); 
			writer.getStream().writeFloat(height);
		}
		catch (Exception ex) 
		{ 
			Log2.LOG.error(Log2.stackTrace(ex)); 
		}
	}

	@Override
	public boolean readState(DataInputStream dis, 
		String originalFilePath, String parentId)
	{
		// The superclass result is ignored. Only a stream error in the height section returns
		// false.
		super.readState(dis, originalFilePath, parentId);
		try 
		{ 
			// The height is reset first, so a false flag leaves it at 0, which updateGeometry then
			// raises to its minimum.
			height = 0f;
			boolean heightPresent = dis.readBoolean();
			if (heightPresent) 
			{ 
				height = dis.readFloat(); 
			}
			// Rebuilds after reading, so the caches match the restored state.
			resetState();
			updateGeometry();
			return true;
		}
		catch (Exception ex) 
		{ 
			Log2.LOG.debug(Log2.stackTrace(ex));
			return false;
		}
	}
	
	
	@Override
	public SolidShape getDisplayShape(
		boolean texturing, 
		boolean tiling,
		double wTile, 
		int hTilingProfile, 
		double hTile,
		boolean autoScale,
		boolean useGroup)
	{
		List<Point32> pa = this.baseVertices;
		List<Point32> pb = this.topVertices;
		// Needs both contours with at least three vertices, and a plane.
		if (pa == null) { return null; }
		if (pa.size() < 3) { return null; }
		if (pb == null) { return null; }
		if (pb.size() < 3) { return null; }
		if (plane == null) { return null; }
		
		String className = 
			(this.getDocument() != null) ? this.getDocument().getName() : ""; 
		List<SnippetAttribute> list = AppPrefs.settings();
		
		final int sp = pa.size();
		
		SolidShape result = new SolidShape(null);
		// Base points fill slots 0 to n - 1 and top points fill n to 2n - 1. Face loops index into
		// this array.
		result.points = new Point4[2*sp];
		int numTexCoords = 0;
		if (texturing)
		{
			// Room for one coordinate per point plus four per side when texturing is on.
			result.texCoords = new TexCoord2f[2*sp + (sp*4)];
		}

		Matrix42 xform = worldTransform();
		result.setTransform(
			new Transform(xform));
		
		// Fill points
		for (int i = 0; i < sp; i++)
		{
			result.points[i] = new Point4((Tuple3f) pa.get(i));
			result.points[sp+i] = new Point4((Tuple3f) pb.get(i));
		}
		
		// side surfaces of the extrusion
		for (int i = 0; i < sp; i++)
		{
			List<Point32> loopPts = new ArrayList<Point32>();
			loopPts.add(pa.get(i));
			loopPts.add(pa.get((i+1)%sp));
			loopPts.add(pb.get((i+1)%sp));
			loopPts.add(pb.get(i));
		}
		
		FaceGroup hn = null;
		result.faces = new ArrayList<FaceGroup>();
		hn = new FaceGroup("");
		result.faces.add(hn);
		// side faces
		for (int i = sp-1; i >= 0; i--)
		{
			// Sides are added from the last vertex down, each as i, i + 1, n + i + 1, n + i.
			// Example: with n = 3, side 2 is [2, 0, 3, 5].
			Face hl = new Face();
			hn.add(hl);
			hl.add(i);
			hl.add((i+1)%sp);
			hl.add(sp + (i+1)%sp);
			hl.add(sp + i);
		}
		
		// add top face
		Face hl = new Face();
		// The top cap lists n to 2n - 1 in order. The bottom cap below lists the base in reverse,
		// so the two caps are wound oppositely.
		hn.add(hl);
		for (int i = 0; i < sp; i++)
		{
			hl.add(sp + i);
		}
		
		// add bottom face
		Face hlBottom = new Face();
		hn.add(hlBottom);
		for (int i = 0; i < sp; i++)
		{
			hlBottom.add(sp - 1 - i);
		}
		
		if (tiling)
		{
			// With tiling on, every loop is added under its own id (a prefix plus the next id).
			// numTexCoords carries the running coordinate count from one loop to the next.
			for (Object loop : hn.loops)
			{
				Face h = (Face) loop;
				final String chunkId = String.valueOf(Log2.nextId());
				final String prefix = ExtrudedPolygon.strings[52];
				final String vboSegId = prefix + chunkId;
				numTexCoords = result.addFaceLoop(h, getDocument(), 
					className, vboSegId, 
					numTexCoords, list, tiling, 
					wTile, hTile, hTilingProfile, false, null);
			}
		}
		
		result.finish();
		
		return result;
	}

	@Override
	public boolean isEditable() { return true; }
	
	@Override
	public boolean supportsSnap() { return true; }
	
	@Override
	public boolean supportsExtrude() { return true; }
	
	@Override
	public int getSerializedSize()
	{
		final List<Point32> pa = baseVertices;
		if (CollectionUtil.isEmpty(pa)) { return 0; }
		int sp = pa.size();
		// An empty base gives 0. Example: 4 vertices give 1 + 2 × (17 + 28) + 180 = 271.
		return 1 + 2*(17 + 7*sp) + sp*45;
	}
	
	
	@Override
	public boolean writeBinary(ByteBuffer stream)
	{
		final List<Point32> pa = baseVertices;
		int sp = pa.size();
		// Polygons that fail validation are not written
		PolygonSurface ps = new PolygonSurface(pa, false);
		// Nothing is written for an invalid base polygon.
		if (!ps.isValid()) 
		{ 
			return false; 
		}
		
		// Writes the unsigned height, then the base, the top and one object-space quad per side,
		// in that order.
		float finalDist = Math.abs(height);
		stream.putFloat(finalDist);
		PolygonSurface.write(stream, pa);
		PolygonSurface.write(stream, topVertices);
		for (int i = 0; i < sp; i++)
		{
			PolygonSurface.write(stream, getSideQuad(i, true));
		}
		return true;
	}

	public static String getInfoText()
	{
		// Help lines first, then further lines. The trailing empty entries make the joined text
		// end in newlines.
		List<String> list = new ArrayList<String>();
		list.addAll(getHelpLines());
		list.add(ExtrudedPolygon.strings[93]);
		list.add("");
		list.add(ExtrudedPolygon.strings[131]);
		list.add(ExtrudedPolygon.strings[132]);
		list.add(ExtrudedPolygon.strings[97]);
		list.add(ExtrudedPolygon.strings[55]);
		list.add(ExtrudedPolygon.strings[136]);
		list.add(ExtrudedPolygon.strings[99]);
		list.add(ExtrudedPolygon.strings[82]);
		list.add(ExtrudedPolygon.strings[120]);
		list.add("");
		list.add("");
		list.add("");
		return String.join("\n", list);
	}
	
	public static List<String> getHelpLines()
	{
		// Fixed help text, read line by line from the string table.
		List<String> list = new ArrayList<String>();
		list.add(ExtrudedPolygon.strings[48]);
		list.add("");
		list.add(ExtrudedPolygon.strings[83]);
		list.add(ExtrudedPolygon.strings[15]);
		list.add(ExtrudedPolygon.strings[91]);
		list.add(ExtrudedPolygon.strings[4]);
		list.add(ExtrudedPolygon.strings[66]);
		list.add(ExtrudedPolygon.strings[144]);
		list.add(ExtrudedPolygon.strings[137]);
		list.add(ExtrudedPolygon.strings[46]);
		list.add(ExtrudedPolygon.strings[36]);
		list.add(ExtrudedPolygon.strings[90]);
		list.add(ExtrudedPolygon.strings[42]);
		list.add(ExtrudedPolygon.strings[23]);
		list.add(ExtrudedPolygon.strings[24]);
		list.add(ExtrudedPolygon.strings[116]);
		list.add(ExtrudedPolygon.strings[37]);
		list.add(ExtrudedPolygon.strings[33]);
		list.add(ExtrudedPolygon.strings[141]);
		list.add(ExtrudedPolygon.strings[3]);
		list.add(ExtrudedPolygon.strings[29]);
		list.add(ExtrudedPolygon.strings[22]);
		list.add(ExtrudedPolygon.strings[103]);
		list.add(ExtrudedPolygon.strings[65]);
		list.add(ExtrudedPolygon.strings[110]);
		list.add(ExtrudedPolygon.strings[121]);
		list.add(ExtrudedPolygon.strings[118]);
		list.add(ExtrudedPolygon.strings[130]);
		list.add(ExtrudedPolygon.strings[97]);
		list.add(ExtrudedPolygon.strings[134]);
		list.add(ExtrudedPolygon.strings[20]);
		list.add(ExtrudedPolygon.strings[40]);
		list.add(ExtrudedPolygon.strings[10]);
		list.add(ExtrudedPolygon.strings[30]);
		list.add(ExtrudedPolygon.strings[78]);
		list.add(ExtrudedPolygon.strings[96]);
		list.add(ExtrudedPolygon.strings[2]);
		list.add(ExtrudedPolygon.strings[129]);
		list.add(ExtrudedPolygon.strings[105]);
		list.add(ExtrudedPolygon.strings[1]);
		list.add(ExtrudedPolygon.strings[41]);
		list.add(ExtrudedPolygon.strings[80]);
		list.add(ExtrudedPolygon.strings[125]);
		list.add(ExtrudedPolygon.strings[88]);
		list.add(ExtrudedPolygon.strings[98]);
		list.add(ExtrudedPolygon.strings[133]);
		list.add(ExtrudedPolygon.strings[95]);
		list.add(ExtrudedPolygon.strings[123]);
		list.add(ExtrudedPolygon.strings[35]);
		list.add(ExtrudedPolygon.strings[8]);
		list.add(ExtrudedPolygon.strings[0]);
		list.add(ExtrudedPolygon.strings[67]);
		list.add(ExtrudedPolygon.strings[21]);
		list.add(ExtrudedPolygon.strings[12]);
		list.add(ExtrudedPolygon.strings[148]);
		list.add(ExtrudedPolygon.strings[135]);
		list.add(ExtrudedPolygon.strings[122]);
		list.add(ExtrudedPolygon.strings[126]);
		list.add(ExtrudedPolygon.strings[115]);
		list.add(ExtrudedPolygon.strings[56]);
		list.add(ExtrudedPolygon.strings[26]);
		list.add(ExtrudedPolygon.strings[113]);
		list.add(ExtrudedPolygon.strings[49]);
		list.add(ExtrudedPolygon.strings[86]);
		list.add(ExtrudedPolygon.strings[127]);
		list.add(ExtrudedPolygon.strings[119]);
		list.add(ExtrudedPolygon.strings[102]);
		list.add(ExtrudedPolygon.strings[70]);
		list.add(ExtrudedPolygon.strings[74]);
		list.add(ExtrudedPolygon.strings[139]);
		list.add("");
		
		return list;
	}
	
	public static List<String> getDocLines()
	{
		// Fixed documentation text from the string table. Some entries appear more than once.
		List<String> lines = new ArrayList<>();
		lines.add(ExtrudedPolygon.strings[63]);
		lines.add("");
		lines.add(ExtrudedPolygon.strings[72]);
		lines.add(ExtrudedPolygon.strings[31]);
		lines.add(ExtrudedPolygon.strings[50]);
		lines.add(ExtrudedPolygon.strings[18]);
		lines.add(ExtrudedPolygon.strings[14]);
		lines.add(ExtrudedPolygon.strings[114]);
		lines.add(ExtrudedPolygon.strings[59]);
		lines.add(ExtrudedPolygon.strings[27]);
		lines.add(ExtrudedPolygon.strings[69]);
		lines.add(ExtrudedPolygon.strings[147]);
		lines.add(ExtrudedPolygon.strings[149]);
		lines.add(ExtrudedPolygon.strings[75]);
		lines.add(ExtrudedPolygon.strings[74]);
		lines.add(ExtrudedPolygon.strings[73]);
		lines.add(ExtrudedPolygon.strings[85]);
		lines.add(ExtrudedPolygon.strings[108]);
		lines.add(ExtrudedPolygon.strings[32]);
		lines.add(ExtrudedPolygon.strings[27]);
		lines.add(ExtrudedPolygon.strings[9]);
		lines.add(ExtrudedPolygon.strings[92]);
		lines.add(ExtrudedPolygon.strings[104]);
		lines.add(ExtrudedPolygon.strings[75]);
		lines.add(ExtrudedPolygon.strings[74]);
		lines.add(ExtrudedPolygon.strings[111]);
		lines.add(ExtrudedPolygon.strings[87]);
		lines.add(ExtrudedPolygon.strings[124]);
		lines.add(ExtrudedPolygon.strings[27]);
		lines.add(ExtrudedPolygon.strings[13]);
		lines.add(ExtrudedPolygon.strings[94]);
		lines.add(ExtrudedPolygon.strings[92]);
		lines.add(ExtrudedPolygon.strings[47]);
		lines.add(ExtrudedPolygon.strings[64]);
		lines.add(ExtrudedPolygon.strings[57]);
		lines.add(ExtrudedPolygon.strings[109]);
		lines.add(ExtrudedPolygon.strings[75]);
		lines.add(ExtrudedPolygon.strings[34]);
		lines.add(ExtrudedPolygon.strings[101]);
		lines.add(ExtrudedPolygon.strings[74]);
		lines.add(ExtrudedPolygon.strings[6]);
		lines.add("");
		return lines;
	}

	
	@Override
	public Matrix42 getTransform() { return transform; }

	@Override
	public void setTransform(Matrix42 xform)
	{ 
		// The existing matrices are updated in place. The inverse is rebuilt from the new
		// transform, and the product of transform and baseTransform is applied to the geometry.
		transform.set(xform);
		inverseTransform.set(transform);
		inverseTransform.invert();
		Matrix42 concat =
			new Matrix42(transform);
		concat.mul(baseTransform);
		applyTransform(concat);
	}

	@Override
	public boolean isTransformable() { return false; }


	/**
	 * Filled once, when the class loads, by the static block below.
	 */
	private static final String[] strings;
	static {
		// Walks packed text in chunks, each one's length given by the character before it. Mode -1
		// handles the first text, with key 112. When that text ends, a second text is walked in
		// mode 0 with key 124, and at its end the table is published.
		String[] decoded = new String[150];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '9';
		int pos = -1;
		outer: while (true)
		{
			int key = 112;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true)
				{
					if (checkEnd)
					{
						if (charCount <= index)
						{
							String value = new String(chars).intern();
							// Each finished chunk becomes the next table entry, interned.
							switch (mode)
							{
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < packedLength)
								{
									chunkLength = packed.charAt(pos);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < packedLength)
								{
									chunkLength = packed.charAt(pos);
									continue outer;
								}
								packed = "";
								packedLength = ""
										.length();
								chunkLength = ';';
								pos = -1;
								break;
							}
							key = 124;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mask;
					// The mask cycles through seven values by character position.
					switch (index % 7)
					{
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 44;
						break;
					default:
						mask = 1;
						break;
					}
					// Each character is XORed with the key combined with its position mask.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkEnd = true;
				}
			}
		}
	}
}
