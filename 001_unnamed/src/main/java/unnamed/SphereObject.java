/*
 * Models a sphere shape for a 3D editing scene, built on AbstractShape's radius and center. Area
 * and volume are derived from the radius and exposed as measure properties, and a written volume
 * is turned back into a radius. Interactive creation runs through editStep: the first click places
 * the center, the second sets the radius from a plane hit, and later drags and handle releases
 * move or resize the sphere. When editMode equals SOLVER_MODE, attachSolver lazily builds a solver
 * Context with listeners that call back into syncFromSolver and onRadiusChanged, and releaseSolver
 * unhooks them when editing ends. Output covers bounding boxes, a mesh kept under MESH_KEY, a
 * scene-graph node, overlay painting, hit tests, a shell volume and sampled surface points.
 */
package unnamed;

import clipping.ClipMode;
import clipping.FilterEntry;

import geometry.Coordinate;
import options.Measure;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Direction;
import geometry.RotationMatrix;
import geom.Point4;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import javafx.util.Pair;

import grid.Group2;

import placement.Projection;

import solver.Context;

import sampling.Sampler;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

/**
 * Handle indices used across this class are 0 for the center, 1 for a handle with no position, and
 * 2 to 9 for the eight corners of the bounding cube, which map to getCornerPoint indices 0 to 7.
 */
public class SphereObject extends AbstractShape {
   public static final int TYPE_CODE                            = 3408;
   @Deprecated
   public static final String STR_LABEL;
   @Deprecated
   public static final String STR_NAME;
   @Deprecated
   public static final String STR_TYPE;
   @Deprecated
   public static final String STR_VALUE;
   @Deprecated
   public static final String STR_UNITS;
   @Deprecated
   public static final String STR_RADIUS;
   private static final int FLAG_MASK           = 2;
   private static final int STATE_ACTIVE                        = 32;
   /**
    * Returned by getRenderFlags and getSelectFlags.
    */
   private static final int FLAGS_PRIMARY           = 2112;
   /**
    * Returned by getPickFlags and getBoundsFlags.
    */
   private static final int FLAGS_SECONDARY                = 2048;
   private static final String STR_SPHERE;
   private static final String SOLVER_MODE;
   private static final String MESH_KEY;
   /**
    * Created on the first attachSolver call and disposed by releaseSolver.
    */
   protected Context solver;
   /**
    * Bridges solver and handle events back to this object; its element feeds syncFromSolver during
    * updateGeometry.
    */
   private SolverListener solverListener;
   /**
    * Global AWT listener for mouse, motion and wheel events, added in attachSolver and removed in
    * releaseSolver.
    */
   protected AWTEventListener eventListener;
   /**
    * Passed to every solver.solve call and disposed as a whole by Group2.dispose in releaseSolver.
    */
   Map<Group2, Group2> constraintMap         = new HashMap<Group2, Group2>();
   /**
    * Set from setFromString; when it equals the SOLVER_MODE entry it turns on solver attachment,
    * the guide line in paintOverlay and the selection and tooltip changes.
    */
   private String editMode;
   /**
    * Counts completed creation clicks: 0 means no center yet, 1 means the center is placed, and 2
    * or more means the radius is set and drags may resize.
    */
   private int editStep                   = 0;
   private static final String[] strings;

   static {
      // Decodes the string table used by this class.
      final String[] table = new String[57];
      int count = 0;
      String data = "";
      int length = data.length();
      int chunk = 20;
      int pos = -1;
      int key = 88;
      boolean lastBlock = false;
      while (true) {
         pos++;
         final char[] chars = data.substring(pos, pos + chunk).toCharArray();
         for (int k = 0; k < chars.length; k++) {
            final int mask;
            switch (k % 7) {
               case 0: mask = 106; break;
               case 1: mask = 69; break;
               case 2: mask = 81; break;
               case 3: mask = 88; break;
               case 4: mask = 19; break;
               case 5: mask = 32; break;
               default: mask = 123; break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ mask));
         }
         table[count++] = new String(chars).intern();
         if ((pos += chunk) < length) {
            chunk = data.charAt(pos);
            continue;
         }
         if (lastBlock) break;
         data = "";
         length = data.length();
         chunk = 6;
         pos = -1;
         key = 61;
         lastBlock = true;
      }
      strings = table;
      STR_RADIUS = strings[48];
      STR_LABEL = strings[9];
      STR_SPHERE = strings[11];
      STR_NAME = strings[42];
      STR_VALUE = strings[54];
      SOLVER_MODE = strings[33];
      STR_UNITS = strings[55];
      STR_TYPE = strings[47];
      MESH_KEY = strings[4];
   }

   @Override public int getTypeId() {
      return TYPE_CODE;
   }

   @Override public Stream<Column> streamAttributes() {
      return Stream.concat(super.streamAttributes(), Stream.of(Measure.values()));
   }

   /**
    * Adds display labels for the area and volume measures to the inherited key map, formatted with
    * no arguments.
    */
   @Override public Map<Column, String> getPropertyKeys() {
      final Map<Column, String> propMap = super.getPropertyKeys();
      propMap.put(Dimension.AREA, Messages.format(strings[27], new Object[0]));
      propMap.put(Measure.AREA, Messages.format(strings[20], new Object[0]));
      propMap.put(Measure.VOLUME, Messages.format(strings[24], new Object[0]));
      return propMap;
   }

   /**
    * Hides Dimension.AREA and Measure.VOLUME on top of whatever the parent already hides.
    */
   @Override public Map<Column, String> getHiddenProperties() {
      final Map<Column, String> map = super.getHiddenProperties();
      hideProperties(map, new Action2[] { Dimension.AREA, Measure.VOLUME });
      hideProperty(Measure.VOLUME, map);
      return map;
   }

   /**
    * Refreshes the object after a value update from the solver.
    */
   private void onRadiusChanged(final double newRadius) {
      invalidateCache();
      notifyChange(ChangeType.APPEARANCE_MODIFIED, true);
   }

   /**
    * Creates or updates the mesh from the given element's transform and extents.
    */
   private void syncFromSolver(final ImageFormat2 solver) {
      final Settings5[] _seg = ScreenState.current();
      if (solver != null && solver.hasRadius()) {
         final Transform t0 = solver.getTransform();
         final double w = solver.getWidth(false);
         final double h = solver.getHeight(false);
         final double d = solver.getRadius(false);
         if (Context.debug) Reporter.instance.report(strings[0] + w + strings[36] + h + strings[45] + d);
         final Transform t1 = new Transform();
         // The new transform keeps the solver's translation and forward axis but uses the negated
         // up vector, so the mesh's vertical axis is flipped relative to the solver frame.
         t1.setTranslation((Tuple3f) t0.getTranslation());
         final Vector32 fwd = t0.getForward();
         final Vector32 up = t0.getUp();
         up.negate();         t1.setAxes(fwd, up, false, false);
         Node4 mesh;
         // Reuses the mesh stored under MESH_KEY if present; otherwise creates one, finishes it
         // and stores it, so only the first sync builds a mesh.
         if (getProperty(strings[4]) instanceof Node4) {
            mesh = (Node4) getProperty(strings[4]);
         } else {
            mesh = ImageFormat2.create(t1, getDocument().getDescriptor(), w, h, d, "", getMaterial(), false, false, getDetailLevel(), getStyleMode(), getRenderMode(false));
            mesh.finish();
            putProperty(strings[4], mesh, false);
         }
         if (mesh instanceof ImageFormat2) {
            ((ImageFormat2) mesh).setBounds(t1, -0.5 * w, -0.5 * h, -0.5 * d, 0.5 * w, 0.5 * h, 0.5 * d);
            if (_seg == null) Log.log.debug(strings[12]);
         } else {
            Log.log.debug(strings[12]);
         }
         mesh.refresh();
         mesh.clearCache();
         notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
      }
   }

   @Override public int getEditStep() { return editStep; }

   public SphereObject() {
   }

   public SphereObject(EventBus app, Document2 doc) {
      super(app, doc);
   }
   /**
    * Both the valid flag and a non-zero radius are required; most geometry methods below return
    * early or give a neutral value when this is false.
    */
   @Override public boolean hasRadius() { return valid && radius != 0.0f; }

   @Override
   public void updateGeometry() {
      // Pulls the latest solver state first, so the bounds below are computed from whatever the
      // solver last reported.
      syncFromSolver(solverListener != null ? solverListener.getElement() : null);
      minBox = new BoundingBox();
      maxBox = new BoundingBox();
      // A zero radius is replaced with MIN_RADIUS before the margin is computed, so a fresh sphere
      // never has zero margin.
      if (radius == 0) radius = (float) Settings2.MIN_RADIUS;
      margin = 1.1f * unitScale() * radius;
      if (!hasRadius()) return;
      // minBox is the cube of side 2r around the local origin; maxBox below is the same cube
      // around the world center.
      minBox.include(-radius, -radius, -radius);
      minBox.include(radius, radius, radius);
      final Vec3 c = getCenter();
      final double cx = c.x, cy = c.y, cz = c.z;
      float radius = getRadius(false);
      maxBox.include(cx - radius, cy - radius, cz - radius);
      maxBox.include(cx + radius, cy + radius, cz + radius);
      // For a cube all sides equal 2r, so the margin becomes 2.2 × unitScale × r; with r = 1 and
      // scale 1 it moves from the initial 1.1 to 2.2.
      if (maxBox.isDefined()) margin = 1.1f * unitScale() * (float) Math.min(minBox.getWidth(), Math.max(minBox.getHeight(), minBox.getDepth()));
      refreshBounds();
   }

   @Override
   @Deprecated
   public boolean setFromString(final String data) {
      final Settings5[] _seg = ScreenState.current();
      if (data != null && !"".equals(data)) {
         final PropertyMap items = TextWriter.parse(data);
         boolean result = true;
         if (items != null) {
            final Iterator it = items.entries().iterator();
            boolean checkNext = _seg != null;
            while (true) {
               if (checkNext && !it.hasNext()) {
                  invalidateCache();
                  updateGeometry();
                  return result;
               }
               checkNext = true;
               final Map.Entry item = (Map.Entry) it.next();
               final String key = (String) item.getKey();
               final String val = (String) item.getValue();
               final String name = key.toLowerCase();
               final int kind = name.equals(strings[21]) ? 0
                  : name.equals(strings[18]) ? 1
                  : name.equals(strings[19]) ? 2 : 3;
               switch (kind) {
                  case 0:
                     radius = Float.parseFloat(val);
                     if (_seg != null) continue;
                  case 1: {
                     // Coordinates are three space-separated numbers; the first is negated and the
                     // second and third are swapped, so "1 2 3" becomes setCoordinates(-1, 3, 2).
                     String[] comps = val.split(" ");
                     float x = -Float.parseFloat(comps[0].trim());
                     float z = Float.parseFloat(comps[2].trim());
                     float y = Float.parseFloat(comps[1].trim());
                     setCoordinates(x, z, y);
                     if (_seg != null) continue;
                  }
                  case 2:
                     editMode = val;
                     if (_seg != null) continue;
                  default:
                     result = false;
               }
            }
         }
         return result;
      }
      return true;
   }
   /**
    * Area is always read-only because it is derived; volume follows the lock state, since
    * setAttribute can turn it back into a radius.
    */
   @Override public ButtonState getPropertyAccess(final Column key, final Object target) {
      final Measure sk = key.as(Measure.class);
      if (sk == null) return super.getPropertyAccess(key, target);
      final ButtonState readOnly = isLocked() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
      switch (sk) {
         case AREA:  return ButtonState.READ_ONLY;
         case VOLUME: return readOnly;
      }

      Log.log.error(strings[46] + getClass().getSimpleName() + strings[31] + String.valueOf(key) + "");
      return ButtonState.READ_ONLY;
   }
   @Override public Object getProperty(final Column key) {
      final Measure sk = key.as(Measure.class);
      if (sk == null) return super.getProperty(key);
      switch (sk) {
         // Both quantities use the unconverted values, in square and cubic metres.
         case AREA: return new Quantity<>(AreaUnit.METRE2, getArea(false));
         case VOLUME: return new Quantity<>(VolumeUnit.METRE3, getVolume(false));
      }

      Log.log.error(strings[46] + getClass().getSimpleName() + strings[56] + String.valueOf(key) + "");
      return null;
   }
   @Override public boolean setAttribute(final Column key, final Object value, final boolean adjusting) {
      final Settings5[] _seg = ScreenState.current();
      final Measure sk = key.as(Measure.class);
      if (sk == null) return super.setAttribute(key, value, adjusting);
      final Object oldValue = getProperty(key);
      switch (sk) {
         case VOLUME:
            if (value instanceof final Quantity l) {
               if (l.getKind() == UnitKind.VOLUME) {
                  // Inverts V = 4πr³/3, where 4.18879… is 4π/3: a volume of 4.18879 m³ gives r =
                  // 1, and 33.51 m³ gives r = 2.
                  setRadius(Math.pow(l.valueIn(VolumeUnit.METRE3).doubleValue() / 4.1887902047863905, 1.0/3.0), adjusting);
                  if (_seg != null) {
                     recordChange(key, oldValue, true, adjusting, adjusting); return true;
                  }
               }
               // Non-quantity values and quantities of another unit kind are rejected without
               // changing the radius.
               return false;
            } return false;
         // Area cannot be written because it is derived from the radius.
         case AREA: return false;
      }

      Log.log.error(strings[39] + getClass().getSimpleName() + strings[41] + String.valueOf(key) + "");
      return false;
   }
   @Override
   public void setRadius(double r, final boolean adjusting) {
      // Negative radii are mirrored and tiny ones clamped: -3 becomes 3, and anything below
      // MIN_RADIUS / 2 becomes MIN_RADIUS / 2.
      if (r < 0) r = -r;
      if (r < Settings2.MIN_RADIUS/2) r = Settings2.MIN_RADIUS/2;
      // Area and volume are captured before super.setRadius so that the two notifications carry
      // the old values.
      Quantity l1 = new Quantity<>(AreaUnit.METRE2, getArea(false)), l2 = new Quantity<>(VolumeUnit.METRE3, getVolume(false));
      super.setRadius(r, adjusting);
      notifyChange(Measure.AREA, l1);
      notifyChange(Measure.VOLUME, l2);
   }

   /**
    * Returns 0 with no radius; with convert set, divides by unitScale², so r = 2 gives 50.27
    * unconverted.
    */
   public double getArea(final boolean convert) {
      if (!hasRadius()) return 0;
      final double area = computeSurfaceArea();
      if (convert) return area / (unitScale() * unitScale());
      return area;
   }
   public double computeSurfaceArea() {
      // Returns -1 when there is no radius, unlike getArea, which returns 0; 12.566… is 4π, so r =
      // 1 gives 12.566.
      if (!hasRadius()) return -1f;
      double r = getRadius(false);
      return 12.566370614359172 * r * r;
   }
   /**
    * Divides by unitScale³ whether or not the flag is set.
    */
   public double getVolume(final boolean convert) {
      if (!hasRadius()) return 0;
      final double vol = computeVolume();
      return vol /
         (unitScale() * unitScale() * unitScale());
   }
   @Override public double computeVolume() {
      // Returns -1 when there is no radius; otherwise 4πr³/3, so r = 1 gives 4.18879.
      if (!hasRadius()) return -1f;
      double r = getRadius(false);
      return 12.566370614359172 * r * r * r / 3.0;
   }

   /**
    * Returns false for null; the old center is read before setPosition and then passed to
    * setAnchor as the center anchor.
    */
   public boolean moveTo(final Vector34 pos) {
      if (pos == null) return false;
      final Vec3 center = getCenter();
      setPosition(pos);
      setAnchor(Anchor.CENTER, center); return true;
   }

   @Override
   public void handleClick(final AxisHandles axis, final Capturable context, final Vector34 clickPt, final Vector3 dir, final EntryCloser closer, final boolean retry) {
      final Settings5[] _seg = ScreenState.current();
      final Vector34 loc = Camera.toWorld((Vector34) clickPt, getDocument().getDescriptor());
      Log.log.debug(strings[2]);
      if (editStep == 0) {
         moveTo(loc);
         editStep++;
         if (_seg != null) return;
      }
      if (editStep == 1) {
         final Point2 px = context.project((Coordinate) clickPt);
         moveHandleToPoint(context, (int) px.x, (int) px.y);
         editStep++;
         invalidateCache();
      }
   }

   @Override
   public void handlePointerEvent(final AxisHandles handles, final Capturable viewContext, final Vector34 clickPos, final int cx, final EntryCloser closer, final boolean isClick) {
      final Settings5[] _seg = ScreenState.current();
      // cx is a handle index; only handles already fixed by earlier creation steps (cx < editStep)
      // are moved, and -1 means no handle.
      if (cx != -1 && cx < getEditStep() && clickPos != null) {
         final Vector34 loc = Camera.toWorld((Vector34) clickPos, getDocument().getDescriptor());
         boolean handled = false;
         check: {
            if (cx == 0) {
               moveTo(loc);
               handled = true;
               if (_seg != null) break check;
            }
            if (cx == 1) {
               Point2 px = viewContext.project((Coordinate) clickPos);
               moveHandleToPoint(viewContext, (int) px.x, (int) px.y);
               handled = true;
            }
         }
         if (handled) {
            invalidateCache();
            // In solver mode each successful handle move re-runs the solver with the new center
            // and radius.
            if (strings[33].equals(editMode) && hasRadius()) attachSolver(false);
         }
      }
   }

   /**
    * Returns early when the document tree has no root or the sphere has no radius, so nothing is
    * built for an unplaced sphere.
    */
   final void attachSolver(final boolean create) {
      final NodeTree t = getDocument().getDescriptor().getTree();
      if ((t != null ? t.getRoot() : null) == null || !hasRadius()) { return; }
      final Projection vProj = AppContext3.getInstance().getProjection();
      // Listener wiring, snapping, the constraints event and the global mouse listener are set up
      // only while solver is null, so repeated calls just re-solve.
      if (solver == null) {
         solver = new Context();
         solverListener = new SolverListener(SphereObject.this,
            s -> onRadiusChanged(s),
            s -> syncFromSolver(s));
         AxisHandles.getInstance().addListener(solverListener);
         solver.addListener(solverListener);
         AxisHandles.getInstance().setSnapY(true);
         AxisHandles.getInstance().setSnapX(true);
         if (Application2.getInstance() != null)
            Application2.getInstance().fireEvent(EditorEvent.EDIT_CONSTRAINTS_CHANGED, null);
         eventListener = new SphereEventListener(this, vProj);
         Toolkit.getDefaultToolkit().addAWTEventListener(eventListener,
            AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
      }
      System.out.println(strings[8]);
      // Runs on every call, passing the center, radius, a scale derived from the radius, default
      // tolerance, view projection, snap flags, the shared constraint map and the create flag.
      solver.solve(new Vector34(getCenter()), getRadius(false),
         Context.scaleFor(getRadius(false)),
         Settings2.DEFAULT_TOLERANCE, getDocument().getDescriptor(), vProj,
         AxisHandles.getInstance().getSnapFlags(),
         constraintMap, create);
}

   /**
    * Both a change of editor and the end of editing unhook the solver.
    */
   @Override public void onEditorChanged(final Object source, final Filter2 filter) { releaseSolver(); }
   @Override public boolean endEditing() { releaseSolver(); return super.endEditing(); }
   private void releaseSolver() {
      // Acts only in solver mode, since the solver is attached only there; constraints are
      // disposed even if no solver was created.
      if (strings[33].equals(editMode)) {
         if (Application2.getInstance() != null) Application2.getInstance().fireEvent(EditorEvent.RELEASE_EDIT_CONSTRAINTS, null);
         Group2.dispose(constraintMap);
         if (solver != null) {
            AxisHandles.getInstance().removeListener(solverListener);
            solver.dispose();
            Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
            solverListener = null;
         }
      }
   }

   /**
    * Returns null without a radius and for handle 1; corner handles 2 to 9 map to corner indices 0
    * to 7.
    */
   @Override public Vec3 getHandlePosition(final int index, final boolean local) {
      if (!hasRadius()) return null;
      if (index == 0) return local ? new Vec3() : getCenter();
      if (index == 1) return null;
      return getCornerPoint(index - 2, local);
   }

   /**
    * Corners of the cube of side 2r: indices 0 to 3 lie at z = -r and 4 to 7 at z = +r, each set
    * ordered (-,-), (+,-), (+,+), (-,+) in x and y; an index outside 0 to 7 leaves the origin.
    */
   private Vec3 getCornerPoint(final int index, final boolean local) {
      final Settings5[] _seg = ScreenState.current();
      final Matrix4 rot = getRotation();
      final float ext = radius;
      final Vec3 pos = new Vec3();
      corner: {
         if (index == 0) {
            pos.set(-ext, -ext, -ext);
            if (_seg != null) break corner;
         }
         if (index == 1) {
            pos.set(ext, -ext, -ext);
            if (_seg != null) break corner;
         }
         if (index == 2) {
            pos.set(ext, ext, -ext);
            if (_seg != null) break corner;
         }
         if (index == 3) {
            pos.set(-ext, ext, -ext);
            if (_seg != null) break corner;
         }
         if (index == 4) {
            pos.set(-ext, -ext, ext);
            if (_seg != null) break corner;
         }
         if (index == 5) {
            pos.set(ext, -ext, ext);
            if (_seg != null) break corner;
         }
         if (index == 6) {
            pos.set(ext, ext, ext);
            if (_seg != null) break corner;
         }
         if (index == 7) {
            pos.set(-ext, ext, ext);
         }
      }
      // Rotation is applied only for world positions and only when one exists; no center offset is
      // added.
      if (local || rot == null);
      else rot.transform(pos);
      return pos;
   }

   /**
    * Index 0 gives the four corners of the z = -r face, any other index the z = +r face, in the
    * same order as getCornerPoint, so face f point k equals corner 4f + k.
    */
   private List<Vec3> getFacePoints(final int index, final boolean local) {
      final Matrix4 rot = getRotation();
      final float ext = radius;
      final float zSign = index == 0 ? -1 : 1;
      Vec3 pos = new Vec3();
      final List<Vec3> points = new ArrayList<Vec3>();
      points.add(pos = (new Vec3(-ext, -ext, zSign * ext)));
      if (local || rot == null);
      else rot.transform(pos);
      points.add(pos = (new Vec3(ext, -ext, zSign * ext)));
      if (local || rot == null);
      else rot.transform(pos);
      points.add(pos = (new Vec3(ext, ext, zSign * ext)));
      if (local || rot == null);
      else rot.transform(pos);
      points.add(pos = (new Vec3(-ext, ext, zSign * ext)));
      if (local || rot == null);
      else rot.transform(pos);
      return points;
   }
   @Override public float getRadiusScale() { return getRadius(true); }

   @Override
   public Object getTooltipLines() {
      List tipLines = new ArrayList();
      // In solver mode the list stays empty; otherwise it holds one label.
      if (!strings[33].equals(editMode)) tipLines = SceneUtil.appendItem(tipLines, SceneUtil.label(strings[29]));
      return tipLines;
   }

   @Override
   public BranchGroup createBranchGroup(final CaptureArea viewContext) {
      final Settings5[] _seg = ScreenState.current();
      // Returns null without a view or without a mesh stored under MESH_KEY.
      if (viewContext == null) { return null; }
      final Object e = getProperty(strings[4]);
      if (!(e instanceof Node4)) { return null; }
      final Node4 mesh = (Node4) e;
      if (_seg != null) { final Matrix4 xf = mesh.getTransformMatrix(); // Convert the image mesh's matrix to object-local coordinates.
         // The inverse world transform times the mesh transform expresses the mesh in this
         // object's local frame, because the node is attached below the object's own transform.
         final Matrix4 worldInv = AngleMath.invert(getWorldTransform());
         final Matrix4 localMatrix = AngleMath.multiply(new Matrix4[] { worldInv, xf });
         final BranchGroup node = new BranchGroup();
         final TransformGroup xform = SceneUtil.createTransformGroup(new geom.Matrix42(localMatrix), false);
         // User data on the transform group and the shape lets picking map scene-graph hits back
         // to this sphere.
         xform.setUserData(this);
         node.addChild(xform);
         final Object meshGeom = mesh.getMesh();
         if (meshGeom != null) { final Shape3D guide = new Shape3D();
            SceneUtil.attachGeometry(guide, meshGeom);
            guide.setCapability(13);
            guide.setCapability(15);
            guide.setUserData(this);
            guide.setPickable(isPickable());
            guide.setAppearance(getAppearance());
            xform.addChild(guide);
         }
         return node;
      }
      return null;
   }

	@Override
	public void paintOverlay(final CaptureArea viewContext, final Graphics2D g) {
      final AppContext3 context = AppContext3.getInstance();
      final boolean sel = isSelectedIn(viewContext.viewId(), false, true);
      final Settings5[] _seg = ScreenState.current();
      final Color selectOutline = Capturable.colorFor(DisplayState.SELECTED_VERTEX, "", getRenderFlag(),
         null, viewContext);
		Color fillColor = Color.DARK_GRAY;
      final Color color = Capturable.colorFor(DisplayState.UNSELECTED, "", getRenderFlag(), null, viewContext);
      final AxisHandles iv = AxisHandles.getInstance();
      final Document3 doc = getDocument().getDescriptor();
      paint: {
         if (isHidden() || !hasRadius()) break paint;
         // In solver mode, draws a dashed orange line from the center to the point on the pick ray
         // under the mouse, then a green arc whose angle is the solver's fraction times 2π.
         if (strings[33].equals(editMode)) {
            final Point2D lastMouse = viewContext.getMousePosition();
            if (!(getProperty(strings[22]) instanceof Node4) || lastMouse == null) break paint;
            final Vector34 rp0 = Geometry2.rayPoint((Coordinate) viewContext.getOrigin(null),
               (Direction) viewContext.pickDirection(
                  (int) lastMouse.getX(),
                  (int) lastMouse.getY(), null));
            final Vector34 v0 = Camera.toView(getCenter(), getDocument().getDescriptor());
            final float[] seg = new float[] { 5f };
            final Color c = Color.ORANGE;
            final BasicStroke stroke = new BasicStroke(2f, BasicStroke.CAP_BUTT,
               BasicStroke.JOIN_MITER, 5f, seg, 0f);

            Painter.drawLine(new Point4(v0), new Point4(rp0), stroke.getLineWidth() / 100.0, c, viewContext, g);
            if (solver == null || !solver.isActive() || solverListener == null) break paint;
            Environment2.drawProgressArc(lastMouse,
               20.0, solver.angleFor(solverListener.getValue()) * 6.283185307179586,
               Color.GREEN, null, g);
            if (_seg != null) break paint;
         }
         Color outlineColor = fillColor;
         final Color inInterior = Color.WHITE;
         Color fa = sel ? getRenderFlag() : inInterior;
         Color ei = sel ? selectOutline : outlineColor;
         boolean bf = true, bo = true;
         // Corner vertices are drawn only when the handle set is not pickable; vertex 2 + j + pix
         // is compared with the selected handle because corner handles are offset by two.
         if (!iv.pickable) { // draw corner vertices
            for (int i = 0; i < 2; i++) {
               final int pix = 4 * i;
               boolean checkBound = _seg != null;
               for (int j = 0; !checkBound || j < 4; j++) {
                  checkBound = true;
                  Vector34 cp = Camera.toView(getCornerPoint(pix + j, false), doc);
                  if (2 + j + pix != getSelectedVertex()) {
                     Painter.drawVertex(new Point4(cp), 6, viewContext,
                        g, fa, ei, bf, bo, Composites.halfAlphaComposite);
                     if (_seg == null) {
                        Painter.drawVertex(new Point4(cp), 12, viewContext, g, fa, ei, bf, bo, Composites.lowAlphaComposite);
                     }
                  } else Painter.drawVertex(new Point4(cp), 12,
                     viewContext, g, fa, ei, bf, bo, Composites.lowAlphaComposite);
               }
            }
         }
         // A small dot always marks the center, in the unselected color.
         Vector34 view = Camera.toView(getCenter(), doc);
         Painter.drawVertex(new Point4(view), 3, viewContext, g, fillColor,
            color, bf, bo, Composites.halfAlphaComposite);
         // With a corner handle selected, the label shows the center's position text and the
         // diameter, 2r, to three decimals.
         if (getSelectedVertex() > 1) {

            String lx = Environment2.labelFor(view, null, context.getProjection());
            String posLabel = (strings[23] + lx + strings[37]);
            String widthString = CollectionUtil.formatDecimal(2f * getRadius(false), 3, 0);
            Environment2.drawLabel(view, posLabel + strings[5] + widthString, true, true, null, null,
               0, 0, 5, null, viewContext, g, true);
         }
      }
		if (Node4.showDebug) { paintDebug(viewContext, g); }
		super.paintOverlay(viewContext, g);
	}

   @Override
   public void readLines(final List<String> lines, final Exporter filter) {
      // Rotation is reset to identity before parsing, since the lines carry only radius and
      // center.
      setRotation(AngleMath.identity());
      final Settings5[] _seg = ScreenState.current();
      boolean stateAttr = false;
      final Iterator it = lines.iterator();
      boolean checkNext = _seg != null;
      while (true) {
         if (checkNext && !it.hasNext()) {
            break;
         }
         checkNext = true;
         String line = (String) it.next();
         String shape;
         // Each line is split into a key and value; a line without exactly two parts gets an empty
         // value.
         final String[] corners = line.split(strings[50]);
         final String key = corners[0];
         if (corners.length == 2) {
          shape = corners[1]; if (_seg == null) shape = "";
         } else shape = "";
         final int kind = key.equals(strings[34]) ? 0
            : key.equals(strings[13]) ? 1
            : key.equals(strings[10]) ? 2 : 3;
         switch (kind) {
            case 0:
               // When this key has an empty value, the center that follows is parsed without a
               // filter lookup.
               stateAttr = "".equals(shape.trim());
               if (_seg != null) continue;
            case 1:
               radius = Float.parseFloat(shape.trim());
               if (_seg != null) continue;
            case 2:
               setCenter(ConfigReader.parseVec(shape,
                  stateAttr ? null : filter.lookup(filterKey)));
               break;
            default:
               break;
         }
      }
      // Bounds are rebuilt once after all lines are read, and the object is flagged modified.
      updateGeometry();
      setModified(true);
   }

   @Override
   public List<String> describe() {
      // Writes a header line, a radius line and a center line; a null center is written as the
      // origin.
      final List<String> lines = new ArrayList<>();
      lines.add(strings[14]);
      float r = getRadius(false);
      lines.add(strings[49] + r);
      Vec3 pos = getCenter();
      if (pos == null) {
         pos = new Vec3();
      }
      String x = ConfigReader.formatVec(pos);
      lines.add(strings[51] + x);
      return lines;
   }

   @Override
   public void onAddedToDocument() {
      super.onAddedToDocument();
      final Object val = getProperty(strings[4]);
      if (val instanceof Node4) {
         final Node4 mesh = (Node4) val;
         this.setFlag(strings[38], false);
         this.setFlag(strings[4], false);
         mesh.setTimestamp(new Date());
         mesh.setName(mesh.getName(), false);
         mesh.updateFlag(strings[4], false);
         final Application2 app = getApplication();
         if (app != null) mesh.setHost(app.getHost());
         mesh.setMaterial(getMaterial(), false);
         if (getDocument() != null && getDocument().getDescriptor() != null)
            mesh.setParameters(getDocument().toSettings(true),
               null, getDetailLevel(), getStyleMode(), getRenderMode(false), false);
         mesh.setNotes(getNotesValue());
         mesh.setExtras(getExtras(), false);
         if (getDocument() != null) mesh.attach(getDocument(), true, false);
         Document2 document = getParentDocument();
         // Falls back to the root document when no parent document is set.
         if (document == null) document = getDocument().getRootDocument();
         // The mesh is finished and its cache cleared before the document is told of the change
         // and takes the node.
         mesh.finish();
         mesh.clearCache();
         document.setChange(ChangeType.ITEM_ADDED, false, mesh);
         document.addNode(mesh);
         if (app != null) app.fireEvent(EditorEvent.CREATE_ITEM, mesh);
         if (app != null) app.refresh(this);
      }
   }

   @Override public boolean isSelectable() {
      // In solver mode a sphere with a radius cannot be selected.
      return !strings[33].equals(editMode) || !hasRadius();
   }

   @Override
   public boolean isInteractive(final AxisHandles iv, final Capturable viewContext) {
      // Interactive only while the valid flag is false.
      return !valid;
   }

	@Override
	public boolean handleDoubleClick(final String name,
         final AxisHandles iv, final Capturable viewContext,
         final PointerEvent me, final int xp, final int yp,
         final Vector34 clickPt, final boolean retry, final EntryCloser closer) {
		boolean handled = false;
		// Only a second click counts; it is always reported as handled, and the solver is attached
		// only when editMode matches the strings[43] entry.
		if (clickCount == 2) {
         handled = true;
			if (strings[43].equals(editMode) && hasRadius()) attachSolver(false);
		}
		return handled;
	}

	@Override
	public boolean selectAt(final ActiveDocument iv, final CaptureArea viewContext,
         final DragInfo me, final int xp, final int yp, final Point4 clickPt,
         final boolean retry, final HitFlags closer) {
      boolean handled = false;
      // The ray comes from the drag position and is handed to handleClick, so selection doubles as
      // a creation step; the result is always true.
      final Vector3 ray = viewContext.pickDirection(me.x, me.y, null);
      viewContext.pickDirection(xp, yp, null);
      handleClick(AxisHandles.getInstance(), (Capturable) viewContext, clickPt == null ? null : new Vector34(clickPt.x, clickPt.y, clickPt.z), ray, null, false);
      handled = true;
      updateGeometry();
		return handled;
	}

	@Override public boolean handleMouseDrag(final AxisHandles iv, final Capturable viewContext,
                        final PointerEvent me, final int xp,
                        final int yp, final Vector34 clickPt, final boolean retry,
                        final EntryCloser closer) {
      boolean handled = false;
      // Resizing by drag starts only after both creation steps are done.
      if (getEditStep() <= 1) { return handled; }
		moveHandleToPoint(viewContext, me.x, me.y);
		handled = true;
		updateGeometry();
		invalidateCache();
		if (strings[33].equals(editMode) && hasRadius()) attachSolver(false);
		return handled;
	}

	@Override public boolean handleMouseRelease(final AxisHandles iv, final Capturable viewContext,
                          final PointerEvent me, final int xp, final int yp,
                          final Vector34 clickPt, final boolean retry,
                          final EntryCloser closer) {
		// Handle -1 means nothing is selected and handle 1 has no position, so neither does
		// anything; handle 0 moves the center to the release point.
		boolean handled = false; if (getSelectedVertex() == -1) { return handled; }
		if (getSelectedVertex() == 1) { return handled; }
		if (getSelectedVertex() == 0 && clickPt != null) {
         setPosition(Camera.toWorld((Vector34) clickPt, getDocument().getDescriptor()));
			handled = true;
			updateGeometry();
			return handled;
		}
		// Corner handles 2 to 9 become corner indices 0 to 7.
		final int ix = getSelectedVertex() >= 2 ? getSelectedVertex() - 2 : 0;
		return adjustHandle(iv, viewContext, me, xp, yp, ix);
	}
      private boolean adjustHandle(final AxisHandles iv, final Capturable viewContext,
         final PointerEvent me, final int xp, final int yp, final int index) {
		// The handle cache holds the start state of a resize; without it the method returns false.
		final PropertyMap ct = iv != null ? iv.getCache() : null;
		if (ct == null) return false; // invalid state
		final Document3 doc = getDocument().getDescriptor();
      Vector34 cp = (Vector34) ct.get(strings[26]);
		float origSize = ct.getFloat(strings[32], 0f);
		// On the first call the starting corner and converted radius are computed and written to
		// the cache.
		if (cp == null) {
         cp = new Vector34(getCornerPoint(index,false));
			ct.put(strings[3], cp);
			origSize = getRadius(true);
			ct.put(strings[40], Float.valueOf(origSize));
		}
		double d = TextWriter.computeDistance(me.x, me.y, xp, yp, viewContext, cp,
         new Vector34(getCenter()), doc);
		boolean changed = false;
		if (d > 0) {
			// The distance is used as a scale factor on the starting radius: origSize 2 and d =
			// 1.5 give radius 3; a non-positive d leaves the radius unchanged.
			setRadius(d * origSize, false); changed = true;
			recordChange(Dimension.RADIUS, Float.valueOf(origSize), true, false, false);
		}
		return changed;
	}

	/**
	 * Casts the pick ray from the camera position through pixel (xp, yp) onto the plane through
	 * the center whose normal is the view direction.
	 */
	private boolean moveHandleToPoint(final Capturable viewContext, final int xp, final int yp) {
      final Document3 doc = getDocument().getDescriptor();
      final Vector34 p0 = new Vector34(), p1 = new Vector34();
      final Vector3 l0 = new Vector3(), l1 = new Vector3();
      viewContext.getCameraFrame(null, p0, null, null); l0.set(viewContext.getDirectionAt(xp, yp, doc));
      Vector3 rd = new Vector3(), rp = new Vector3(); viewContext.getViewVectors(rd, new Vector34(), rp, null);
		final Vector34 center = new Vector34(getCenter());
		final Vector34 planePt = Geometry2.intersectPlane(center, rd, p0, l0);
		boolean changed = false;
		if (planePt != null) {
			final double oldRadius = getRadius(true);
			// The hit's distance from the center becomes the radius: center at the origin and hit
			// at (3, 4, 0) give 5; the old converted radius is recorded for undo.
			setRadius(Geometry2.distance((Coordinate) center, (Coordinate) planePt),
            false);
			changed = true;
         recordChange(Dimension.RADIUS, Double.valueOf(oldRadius), true, false, false);
		}
		return changed;
	}

	@Override public boolean containsPoint(final double x, final double y, final double z) {
		if (!hasRadius()) return false;
		final Vec3 center = getCenter();
		return SphereSolver.containsPoint(
         center.x, center.y, center.z, getRadius(false), x, y, z);
	}

	@Override
	public double distanceTo(final double wx, final double wy, final double wz) {
		// Returns Double.MAX_VALUE without a radius, so distance comparisons never prefer this
		// sphere.
		if (!hasRadius()) return Double.MAX_VALUE;
		final Matrix4 i = getInverseRotation();
		// The point is rotated by the inverse rotation and measured from the local origin.
		final double ix = AngleMath.transformX(wx, wy, wz, 1, i), iy = AngleMath.transformY(wx, wy, wz, 1, i),
			iz = AngleMath.transformZ(wx, wy, wz, 1, i); final double distance = Geometry2.distance(ix, iy, iz, 0, 0, 0);
      // Negative inside the sphere: distance 5 with radius 2 and scale 1 gives 3, and distance 1
      // gives -1.
      return unitScale() * (distance - radius);
	}

	@Override public ColorPoint getHit(final Point4 op, final geom.Vector3 dirVec) {
		if (!hasRadius()) return null; final ColorPoint ip = SphereSolver.intersectRay(op, dirVec, getCenterVector(), getRadius(false));
		if (ip == null) return null;
		// The hit takes the render color's RGB, or 0 when there is none.
		ip.setColor(getRenderFlag() != null ? getRenderFlag().getRGB() : 0); return ip;
	}

	@Override public boolean intersects(final BoundingBox box) {
		if (!hasRadius()) { return false; }
		final Vec3 center = getCenter();
		return SphereSolver.intersectsBox(box, center.x,
         center.y, center.z, getRadius(false));
	}

	@Override public Containment classify(final BoundingBox s) {
		// A sphere with no radius is reported as excluded from every box.
		if (!hasRadius()) { return Containment.EXCLUDED; }
		final Vec3 center = getCenter();
		return SphereSolver.classifyBox(center.x, center.y, center.z,
         getRadius(false), s);
	}
	@Override public boolean isSolid() { return true; }

	@Override public String getTitleKey() { return strings[52]; }

	/**
	 * The label falls back to the fallback text when the sphere has no label, and to empty if both
	 * are empty.
	 */
	@Override public List<String> getInfoLines(final RotationMatrix t, final String abbr, final String fallback) {
		final List<String> list = new ArrayList<String>();
		// width is the diameter, 2r; both values are formatted through the given transform.
		final String width = ReportWriter.formatScaled(2f * getRadius(false), t),
			radius = ReportWriter.formatScaled(getRadius(false), t);
      String label = "";
      label += CollectionUtil.nullToEmpty(CollectionUtil.isEmpty(getLabel()) ?
         CollectionUtil.isEmpty(fallback) ? "" : fallback : getLabel());
		list.add(strings[44] + abbr + " " + label);
      if (!CollectionUtil.isEmpty(getNotesValue())) {
			final String notes = ReportWriter.stripNewlines(getNotesValue());
			list.add(strings[7] + notes + "");
		}
		list.add(strings[53]);
		// The center, diameter and radius are listed twice under two headers.
		String pos =
         formatCenter(getCenter(), t, null);
		list.add(strings[28] + pos);
		list.add(strings[17] + width);
		list.add(strings[16] + radius);
		list.add(strings[25]);
		pos =
         formatCenter(getCenter(), t, null);
		list.add(strings[15] + pos);
      list.add(strings[30]);
		list.add(strings[6] + width);
		list.add(strings[35] + radius);
      list.add(strings[1]);
		return list;
	}

	/**
	 * One center handle, one handle with no position and eight corners.
	 */
	@Override public int getSnapCount() { return 9; }
@Override
	public int findVertexHit(final int px, final int py,
         final CaptureArea capturable,
         final Point4 eye, final double worldScale) {
		// Returns -1 without a radius or when no face point is hit.
		if (!hasRadius())  return -1;
      double minDistance = Double.POSITIVE_INFINITY;
		int best = -1;
		final Pair<Integer, Double> front = Picker.nearestPoint(px, py,
         getFacePoints(0, false).stream().map(Point4::new).toList(), null, capturable, worldScale);
		if (front != null && ((Double) front.getValue()).doubleValue() < minDistance) {
			minDistance = ((Double) front.getValue()).doubleValue();
			// Front face point k becomes handle k + 2, the same as corner k.
			best = ((Integer) front.getKey()).intValue() + 2;
		}
		final Pair<Integer, Double> back = Picker.nearestPoint(px, py,
         getFacePoints(1, false).stream().map(Point4::new).toList(),
			null, capturable, worldScale);
		// The back face wins only when it is strictly closer than the front hit; its point k
		// becomes handle k + 6, the same as corner k + 4.
		if (back != null && ((Double) back.getValue()).doubleValue() < minDistance) {
			((Double) back.getValue()).doubleValue();
			best = ((Integer) back.getKey()).intValue() + 2 + 4;
		}
		return best;
	}
	@Override
	public ShapeModel createShapeModel() {
		return createModel(3);
	}

	public ShapeModel createModel(final int method) {
		// The polyhedron is built from the radius and given this object's rotation.
		final ShapeModel m = PolyhedronFactory.create(method, radius);
      m.setTransform(new RotationMatrix(new org.jogamp.java3d.Transform3D(getRotation())));
		return m;
	}

	/**
	 * All arguments are ignored; rendering uses the same model as createShapeModel.
	 */
	@Override
	public ShapeModel createRenderModel(final boolean threading,
         final boolean main, final double detail, final int brush,
         final double edge, final boolean global,
         final boolean body) {
		return createShapeModel();
	}
	@Override public boolean isClosed() { return true; }
	@Override public boolean isTwoDimensional() { return false; }

	@Override public boolean hasVolume() { return true; }
	@Override public boolean isFilled() { return true; }
@Override
	public volume.Flags3 buildGeometry(final List<Bits> ingredients,
         final List<Element3> filters, final boolean positive, final int qual) {
      // Builds a shell: an outer sphere of radius r + RADIUS_OFFSET is included and an inner one
      // of radius r - RADIUS_OFFSET is excluded.
      final SphereObject outer = new SphereObject(null, getDocument());
      final Vec3 center = getCenter();
      final double radius = getRadius(false);
		final double outerRadius = radius + Settings2.RADIUS_OFFSET;
      outer.setCenterPoint(center);
      outer.setRadius(outerRadius, false);
      outer.initialize();
		final List oil = new ArrayList<>();
		oil.add(new FilterEntry(outer));
		final List fil = new ArrayList<>();
		// The caller's filters are copied, so the caller's list is not changed when the inner
		// exclusion is added.
		if (filters != null) fil.addAll(filters);
		final SphereObject inner = new SphereObject(null, getDocument());
		// The inner radius never drops below MIN_RADIUS: with r = 5 and offset 0.5 it is 4.5,
		// while a tiny r falls back to MIN_RADIUS.
		final double margin = Math.max(Settings2.MIN_RADIUS, radius - Settings2.RADIUS_OFFSET);
      inner.setCenterPoint(center);
		inner.setRadius(margin, false);
      inner.initialize();
      fil.add(new FilterEntry(inner, ClipMode.EXCLUDE));
		// Bounds and the detail level come from the unshelled radius.
		final double[] b = SphereSolver.boundsOf(
         center.x, center.y, center.z, radius);
		final volume.Flags3 g = new SphereSolver();
		g.setBounds(b);
		g.build(ingredients, oil, fil, positive, qual,
         SphereSolver.levelFor(radius)); return g;
	}

	public AbstractShape createScaledCopy(final double extra) {
		// The extra amount is converted by unitScale and added to the radius; only the radius and
		// rotation are carried over to the copy.
		final double ext = extra * unitScale();
		final SphereObject blank = new SphereObject(null, getDocument());
      blank.setRadiusScaled(radius + ext, true);
		blank.setRotation(getRotation());
		blank.initialize(); return blank;
	}
	@Override public boolean supportsSubdivision() { return false; }

	@Override
	public void scatterPoints(
         @NonNull final Sampler sampler, @Nullable final ProgressPanel progress, final double total) {
		final Settings5[] _seg = ScreenState.current();
		if (!hasRadius())  return;
		// The cell size sets the point count, and the density is the thickness of the radial
		// jitter band.
		final double resolution = sampler.getCellSize();
		final double shell = sampler.getDensity();
      final Random r = sampler.getRandom();
		final double surfaceArea = computeSurfaceArea();
		// Point count is surface area over cell area: r = 1 and cell 0.1 give 12.566 / 0.01, which
		// is 1256 points.
		final int count = (int) (surfaceArea / (resolution * resolution));
      if (count == 0)  return;
		// Each point adds total / count to the progress value, so a full run adds total.
		final double damage = total / count;
		double value = progress != null ? progress.getProgress() : 0.0;
		int percent = (int) (100.0 * value);
		final double radius = getRadius(false);
      final Vector34 center = getCenterVector();
      final Vector34 on = new Vector34();
      boolean checkBound = _seg != null;
		for (int i = 0; !checkBound || i < count; i++) {
         checkBound = true;
			// Longitude is drawn in [0, 2π) and latitude in [-π/2, π/2); the radius is jittered by
			// up to half the shell thickness either way.
			final double lon = r.nextDouble() * 2 * Math.PI;
			final double lat = (r.nextDouble() - 0.5) * Math.PI;
			final double rr = radius + (r.nextDouble() - 0.5) * shell;
         AngleMath.fromSpherical(new Point2(lon, lat), on);
			// The normalized direction is both the offset from the center and the stored normal.
			final Vector32 n = new Vector32(on);
			n.normalize();
			final double qx = center.x + rr * n.x;
			final double qy = center.y + rr * n.y;
			final double qz = center.z + rr * n.z;
			final ParticlePoint vp = new ParticlePoint();
			vp.set((float) qx, (float) qy, (float) qz, getRenderFlag() != null ? getRenderFlag().getRGB() : 0);
			vp.setNormal(NormalCodes.encode(n.x, n.y, n.z, 10));
			sampler.add(vp);
			if (progress == null) continue;
			value += damage;
			final int nextPct = (int) (100.0 * value);
			// The panel is updated only when the integer percent rises, so at most about 100
			// updates are made per full run.
			if (nextPct <= percent) continue;
			percent = (int) (100.0 * value);
			ProgressPanel.setProgressTo(progress, value);
		}
	}

	@Override public int getRenderFlags() { return FLAGS_PRIMARY; }
	@Override public int getPickFlags() { return FLAGS_SECONDARY; }
	@Override public int getSelectFlags() { return FLAGS_PRIMARY; }
	@Override public int getBoundsFlags() { return FLAGS_SECONDARY; }
}
