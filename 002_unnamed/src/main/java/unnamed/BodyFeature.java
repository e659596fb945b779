/*
 * Models a paired feature whose body is either a box or a round cone, chosen wherever the code
 * compares the attribute keyed by strings[99] with strings[93]. onAttach builds the body, outline
 * and pick surface from referenceFrame, sizeX, sizeY and depth. updateGeometry derives shapeFrame,
 * lengthU, lengthV and profilePoints from the edited shapeVertices, and rendering, picking, bounds
 * and export read those results. A counterpart node found through Settings2.findOtherNode supplies
 * the other half of a pair, and isSecondary decides which node leads when values are combined.
 * refreshLayout seeds shapeVertices, rebuilds the geometry and calls applyEdit, which may snap the
 * vertices onto a line found by scanning the layer image.
 */
package unnamed;

import render.SceneNode;
import geom.Coordinate;
import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector3;
import geom.Vector32;

import annotations.ApiMarker;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class BodyFeature extends AbstractShape {

  // ======================================================================
  // Constants
  // ======================================================================

  public static final int TYPE_ID = 3504;

  /**
   * Sets markerSize in updateGeometry as 0.15 times the larger measured length; lengths 2 and 1
   * give a marker of 0.3.
   */
  private static final float SIZE_RATIO = 0.15f;
  /**
   * Number of samples used whenever a circle outline or profile is built from a frame and a
   * radius.
   */
  public static final int ARC_SEGMENTS = 32;
  private static final String DEFAULT_TITLE;
  /**
   * remapProperty only tests keys in this map, so the values stored with them are not read there.
   */
  private static final Map<String, String> SKIP_PROPERTIES;
  /**
   * remapProperty swaps a matching source key in the label for the mapped value on a primary node,
   * and drops the property on a secondary node.
   */
  private static final Map<String, String> RENAMED_PROPERTIES;
  /**
   * getKind returns this same table entry for one of the recognised shape values.
   */
  public static final String KIND_NAME;
  /**
   * Holds the same entry that the box checks throughout the class compare against.
   */
  public static final String KIND_TAG;

  // ======================================================================
  // Fields
  // ======================================================================

  private List<Point32> outline = new ArrayList<>();
  /**
   * Returned by getVertices, and set to null at the start of every updateGeometry, so readers must
   * handle null until a rebuild succeeds.
   */
  private List<Point32> profilePoints = new ArrayList<>();
  /**
   * Plane surface in the box case and polygon surface in the round case; distanceTo uses it unless
   * a placed node has a customSurface.
   */
  private Surface surface;
  /**
   * Measured size from the placed vertices; getEffectiveLengthU and getEffectiveLengthV fall back
   * to sizeX and sizeY until the node is placed.
   */
  private double lengthU;
  private double lengthV;
  /**
   * Rebuilt on every onAttach and stays null until then; rendering, bounds, picking and hit tests
   * all check for null.
   */
  private Body body = null;
  /**
   * Fallback for getLabel when the labels list is empty, refreshed from the attributes on each
   * onAttach.
   */
  private String cachedLabel = null;

  /**
   * Filled once by the static block below; every property key, message key and comparison value in
   * the class is an index into it.
   */
  private static final String[] strings;

  static {
    // decode the packed string table
    String[] decoded = new String[145];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first segment; each later segment's length is read from the character that
    // follows the previous segment.
    char segmentLength = 18;
    int position = -1;
    int key = 64;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every 7 character positions, and each character is XORed with key ^
        // mask.
        switch (index % 7) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 96;
          break;
        case 2:
          mask = 100;
          break;
        case 3:
          mask = 39;
          break;
        case 4:
          mask = 71;
          break;
        case 5:
          mask = 112;
          break;
        default:
          mask = 39;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      // When the current packed string still has data, the loop reads the next segment length and
      // keeps going.
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // After the first packed string runs out, decoding moves to a second one with its own key
      // and starting length, and the loop ends once that one also runs out.
      packed = "";
      packedLength = "".length();
      segmentLength = 3;
      position = -1;
      key = 36;
      secondPart = true;
    }
    strings = decoded;
    KIND_NAME = strings[103];
    DEFAULT_TITLE = strings[32];
    KIND_TAG = strings[93];

    /* properties kept only on the secondary node of a pair */
    SKIP_PROPERTIES = new HashMap<>();
    SKIP_PROPERTIES.put(strings[75], strings[87]);
    SKIP_PROPERTIES.put(strings[69], strings[138]);
    SKIP_PROPERTIES.put(strings[133], strings[51]);
    SKIP_PROPERTIES.put(strings[143], strings[56]);
    SKIP_PROPERTIES.put(strings[125], strings[100]);
    SKIP_PROPERTIES.put(strings[80], strings[7]);
    SKIP_PROPERTIES.put(strings[29], strings[77]);
    SKIP_PROPERTIES.put(strings[73], strings[41]);
    SKIP_PROPERTIES.put(strings[114], strings[37]);
    SKIP_PROPERTIES.put(strings[140], strings[74]);

    RENAMED_PROPERTIES = new HashMap<>();
    RENAMED_PROPERTIES.put(strings[110], strings[96]);
    RENAMED_PROPERTIES.put(strings[90], strings[92]);
    RENAMED_PROPERTIES.put(strings[21], strings[135]);
    RENAMED_PROPERTIES.put(strings[60], strings[50]);
    RENAMED_PROPERTIES.put(strings[127], strings[121]);
    RENAMED_PROPERTIES.put(strings[44], strings[142]);
    RENAMED_PROPERTIES.put(strings[54], strings[98]);
    RENAMED_PROPERTIES.put(strings[53], strings[115]);
    RENAMED_PROPERTIES.put(strings[45], strings[6]);
    RENAMED_PROPERTIES.put(strings[47], strings[82]);
  }

  /**
   * Returns the outline field itself, so the list a caller holds is replaced, not changed, when
   * onAttach rebuilds it.
   */
  @Override
  public List<Point32> getBasePoints() {
    return outline;
  }

  @Override
  public List<Point32> getVertices() {
    return profilePoints;
  }

  // ======================================================================
  // Constructor
  // ======================================================================

  public BodyFeature() {
    super();
  }

  public BodyFeature(EventBus eventBus, Document2 document) {
    super(eventBus, document);
  }

  @Override
  public void init(EventBus eventBus, Document2 document) {
    super.init(eventBus, document);
  }

  // ======================================================================
  // Geometry & Update
  // ======================================================================

  @Override
  public void onAttach(Context context) {
    // Read before the parent's onAttach; a non-null token makes the round branch below run even
    // for a box.
    String token = Session.getToken();

    super.onAttach(context);
    // Without attributes the method returns before body is reset, so the previous body and outline
    // remain.
    if (attributes == null) {
      return;
    }
    // Cleared first so that a node which takes neither branch ends with no body.
    body = null;

    // The body runs along the local axis from z = -depth at the bottom to z = 0 at the top.
    Point4 bottomCenter = referenceFrame.toWorld(0, 0, -depth);
    Point4 topCenter = referenceFrame.toWorld(0, 0, 0);

    boolean boxShape = formatValue(strings[99]).equals(strings[93]);
    if (boxShape) {
      body = new BoxSolid(this, null, getDocument(), this);
      ((BoxBody) body).setBounds(referenceFrame,
          -sizeX / 2, -sizeY / 2, -depth, sizeX / 2, sizeY / 2, 0);
      // Six face flags with indices 2 to 5 enabled and 0 and 1 left false.
      boolean[] faces = new boolean[6];
      faces[2] = true;
      faces[3] = true;
      faces[4] = true;
      faces[5] = true;
      ((BoxBody) body).setFaces(faces);
      body.setVisible(true);

      // Rectangle of sizeX by sizeY on the reference frame, and its first three corners define the
      // pick plane.
      outline = referenceFrame.getCorners(0, 0, 0, sizeX, sizeY);
      surface = new PlaneSurface(
          outline.get(0), outline.get(1), outline.get(2));
    }
    // When a token is present in the box case, this branch replaces the box body, outline and
    // surface with the cone versions.
    if (!boxShape || token != null) {
      body = new ConeSolid(this, null, getDocument(), this);
      ((Body) body).setAxis(bottomCenter, topCenter, sizeX * .5);
      ((Body) body).setFaces(new boolean[2]);
      body.updateGeometry();
      body.setVisible(true);

      // The outline becomes a circle of ARC_SEGMENTS sampled points, and the polygon surface is
      // built from that circle.
      outline = Arrays.asList(Sampler.sampleCircle(referenceFrame, sizeX * .5, ARC_SEGMENTS));
      surface = new PolygonSurface(outline, false);
    }
    if (body != null) {
      body.setFlag(strings[122], false);
      body.setColor(Color.YELLOW, false, false);
      body.setName(strings[1]);
    }

    // The attribute value only replaces an empty label, but it is always cached for getLabel's
    // fallback.
    String defaultLabel = (String) attributes.get(strings[14]);
    if (getLabel() == null ||
        getLabel().isEmpty()) {
      setLabel(defaultLabel, false);
    }
    cachedLabel = defaultLabel;
  }

  @Override
  public PropertyMap getProperties() {
    // Base properties come first; two displacement entries are added only when both this node and
    // its counterpart have frames.
    PropertyMap map = new PropertyMap();
    addBaseProperties(map, -1, getTypeName(), referenceFrame, sizeX, sizeY,
        shapeFrame, getDocument());

    AbstractShape other = Settings2.findOtherNode(this);
    CurveData otherFrame = other != null
        ? other.getFrame(1) : null;
    if (otherFrame != null &&
        shapeFrame != null) {
      // The roles are swapped depending on isSecondary, so a pair whose nodes have opposite roles
      // gets the same vector, from the secondary origin to the primary origin, expressed in the
      // secondary node's reference frame.
      Point4 p0 = isSecondary() ? shapeFrame.getOrigin()
          : otherFrame.getOrigin();
      Point4 p00 = isSecondary() ? otherFrame.getOrigin()
          : shapeFrame.getOrigin();
      CurveData frame0 = isSecondary() ? referenceFrame : other.referenceFrame;

      Vector3 v1 = VectorMath.vectorBetween((Coordinate) p0, (Coordinate) p00);
      Vector3 v14 = frame0.rotateVector(v1.x, v1.y, v1.z);
      // The absolute X and Y parts of the rotated offset are reported here, while computeReach
      // uses the Z part.
      double displacement = Math.abs(v14.x);
      double displacementDistance = Math.abs(v14.y);

      map.put(ParsedName.buildKey(strings[8], -1, -1, false, false, false, false, false), displacement);
      map.put(ParsedName.buildKey(strings[124], -1, -1, false, false, false, false, false), displacementDistance);
    }
    return map;
  }

  /**
   * Returns 0 when either frame, the counterpart or its frame 1 is missing; otherwise it scales
   * the absolute Z offset between the pair and caps it, so minWeight 2 and offset 0.5 give 1.0
   * unless maxWeight is lower.
   */
  @Override
  public double computeReach() {
    if (shapeFrame == null ||
        referenceFrame == null) {
      return 0.0;
    }

    AbstractShape other = Settings2.findOtherNode(this);
    if (other == null) {
      return 0.0;
    }

    CurveData otherFrame = other != null ? other.getFrame(1) : null;
    if (otherFrame == null) {
      return 0.0;
    }
    Point4 p0 = isSecondary() ? shapeFrame.getOrigin() : otherFrame.getOrigin();

    Point4 p00 = isSecondary() ? otherFrame.getOrigin() : shapeFrame.getOrigin();
    CurveData frame0 = isSecondary() ? referenceFrame : other.referenceFrame;
    Vector3 v1 = VectorMath.vectorBetween((Coordinate) p0, (Coordinate) p00);
    Vector3 v14 = frame0.rotateVector(v1.x, v1.y, v1.z);
    double displacement = Math.abs(v14.z);
    return Math.min(Settings2.minWeight * displacement,
        Settings2.maxWeight);
  }

  @Override
  public boolean canDelete(ActiveDocument activeDocument,
      CaptureArea captureArea) {
    // Locking is the only condition that blocks deletion here.
    if (isLocked()) {
      return false;
    }
    return true;
  }

  /**
   * Casts a ray from the pixel and the drag delta, then lets the drag helpers move the target
   * frame; targetFrame is the pick state's frame for this node while picking is active, otherwise
   * shapeFrame.
   */
  @Override
  public boolean selectAt(ActiveDocument ctx, CaptureArea area,
      DragInfo drag, int pixelX, int pixelY,
      Point4 prevLocal, boolean shiftHeld, HitFlags snapFlags) {
    boolean changed = false;
    String token = Session.getToken();

    PickState state = new PickState(area);
    int mode = state.mode;
    CurveData targetFrame = state.isActive() ? state.frameFor(this) : shapeFrame;
    Intersection hit = new Intersection(area,
        new Point2(pixelX, pixelY),
        new Point2(drag.dx, drag.dy), getDocument());
    Point4 hitPoint = hit.getStart();
    Point4 hitPointViewDir = hit.getEnd();

    // In mode 2 only the box case applies the drag, always with the lock flag off.
    if (mode == 2) {
      if (formatValue(strings[99]).equals(strings[93])) {
        changed = applyDrag(ctx, targetFrame, hitPoint, hitPointViewDir, false);
      }
    }

    // In other modes the box case honours the context's drag lock, a token then applies the
    // four-argument drag as well and its result replaces the first, and the round case always uses
    // the four-argument drag.
    if (mode != 2 || token != null) {
      if (formatValue(strings[99]).equals(strings[93])) {
        changed = applyDrag(ctx, targetFrame, hitPoint, hitPointViewDir,
            ctx.getDragInfo() != null &&
            ctx.getDragInfo().locked);
        if (token != null)
          changed = applyDrag(ctx, targetFrame, hitPoint, hitPointViewDir);
      } else {
        changed = applyDrag(ctx, targetFrame, hitPoint, hitPointViewDir);
      }
    }

    // Cached data and geometry are rebuilt only when a drag reports a change.
    if (changed) {
      invalidateCache();
      invalidateCache();
      updateGeometry();
    }
    return changed;
  }

  @Override
  public Handle[] getHandles(CaptureArea context) {
    // The box case keeps the parent's handles, while the round case offers translation only.
    if (formatValue(strings[99]).equals(strings[93])) {
      return super.getHandles(context);
    }
    return EditTool.TRANSLATE_ONLY;
  }

  @Override
  public void updateGeometry() {
    String token = Session.getToken();
    super.updateGeometry();

    // Both are cleared before the early returns, so when the node is unplaced or has the wrong
    // vertex count it ends with no shapeFrame and no profile.
    shapeFrame = null;
    profilePoints = null;
    if (shapeVertices == null ||
        !placed) {
      return;
    }

    // The plane normal comes from all current vertices; edge directions and reference axes are
    // projected onto that plane below.
    Vector3 normal = NormalEstimator.estimate(shapeVertices);

    if (formatValue(strings[99]).equals(strings[93])) {
      // The box case needs exactly four corners; vertices (0,0),(2,0),(2,1),(0,1) give lengthU 2,
      // lengthV 1 and centre (1,0.5), the midpoint of the 0–2 diagonal.
      if (shapeVertices.size() != 4) {
        return;
      }
      lengthU = VectorMath.distance((Coordinate) shapeVertices.get(0), (Coordinate) shapeVertices.get(1));
      lengthV = VectorMath.distance((Coordinate) shapeVertices.get(1), (Coordinate) shapeVertices.get(2));
      Point32 c = VectorMath.midpoint(shapeVertices.get(0), shapeVertices.get(2));

      Vector32 p0p1 = VectorMath.direction(shapeVertices.get(0), shapeVertices.get(1));
      Vector32 p1p2 = VectorMath.direction(shapeVertices.get(1), shapeVertices.get(2));

      // The frame axes follow the first two edges, flattened onto the plane and normalised, so a
      // slightly skewed quad still gets in-plane axes.
      Vector3 u = VectorMath.projectOnPlane(p0p1, normal, false);
      u.normalize();
      Vector3 v = VectorMath.projectOnPlane(p1p2, normal, false);
      v.normalize();

      shapeFrame = new CurveData();
      shapeFrame.setOrigin((Tuple3f) c);
      shapeFrame.setAxes(u, v, false, false);
      profilePoints = shapeVertices;
      // With a token the profile becomes a circle whose diameter is the effective U length, not
      // the four corners.
      if (token != null) {
        profilePoints = Arrays.asList(Sampler.sampleCircle(shapeFrame, (getEffectiveLengthU() / 2), ARC_SEGMENTS));
      }
    } else {
      // The round case needs at least three vertices, and only the first three fix the circle.
      if (shapeVertices.size() <= 2) {
        return;
      }
      // For (1,0),(0,1),(-1,0) the circumcenter is the origin, so lengthU and lengthV both become
      // 2.
      Point32 center = new Point32(MathUtil.circumcenter(shapeVertices.get(0), shapeVertices.get(1), shapeVertices.get(2)));

      // set length and width
      lengthU = 2 * VectorMath.distance(center, (Coordinate) shapeVertices.get(0));
      lengthV = lengthU;

      // force similar direction axes
      Vector3 u1 = VectorMath.projectOnPlane(referenceFrame.getAxisU(), normal, false);
      u1.normalize();
      Vector3 v1 = VectorMath.projectOnPlane(referenceFrame.getAxisV(), normal, false);
      v1.normalize();

      // update
      shapeFrame = new CurveData();
      shapeFrame.setOrigin((Tuple3f) center);
      shapeFrame.setAxes(u1, v1, false, false);
      profilePoints = Arrays.asList(Sampler.sampleCircle(shapeFrame, (getEffectiveLengthU() / 2), ARC_SEGMENTS));
    }

    // Skipped by the early returns, so the marker size and bounds keep their old values when no
    // frame could be built.
    markerSize = SIZE_RATIO * (float) Math.max(lengthU, lengthV);
    updateBounds();
  }

  @Override
  public Graphic getBody() {
    return body;
  }

  @Override
  public void addToScene(BranchGroup content, CaptureArea context, RenderOptions config) {
    String token = Session.getToken();
    // Render mode selects one of three style keys below: 1, 0, or any other value.
    int displayMode = getRenderMode(true);
    String label = formatTitle(context.getId());

    PickState pickState = new PickState(context);
    boolean renderLocked = isSelected();
    boolean visibleFlag = isHidden();

    // While picking is active the shape geometry is drawn through the session helper, and without
    // a token the method stops after the labels.
    if (pickState.isActive()) {
      Session.addShapeGeometry(content, getVertices(), getBasePoints(), referenceFrame,
          context, Settings2.showGuides,
          false, false, true, getAppearance(),
          "", true, renderLocked, visibleFlag, displayMode, getRenderFlag(), -1);
      if (token == null) {
        addLabels(content, context);
        return;
      }
    }

    String style = (displayMode == 1 ? strings[16] : (displayMode == 0 ? strings[17]
        : strings[36]));
    Color color = AppearanceStyles.toColor(AppearanceStyles.resolveHoverVector(DisplayState.UNSELECTED,
        false, style, null, context));

    // Guides draw the body, the outline edges and a curve on the reference frame; scales 2 and 3
    // give a curve size of 0.3 × 2 = 0.6.
    if (Settings2.showGuides &&
        body != null) {
      SceneNode node = body.build(context, this).node;
      if (node != null) {
        content.addChild(node);
      }

      EdgeRenderer.render(content, getBasePoints(),
          color, strings[28], true,
          false, 0.0f, false, context,
          renderLocked, visibleFlag,
          false, label);

      double br = 0.3 * Math.min(getScaleX(), getScaleY());
      Session.drawCurve(content, context, referenceFrame, br, 1, strings[72], getRenderFlag(), renderLocked,
          visibleFlag, label);
    }
    // The filled profile is drawn only after placement and with at least three points, which rules
    // out the null profile left by a failed updateGeometry.
    if (placed &&
        getVertices() != null && getVertices().size() >= 3) {
      // Selection outranks hover, except that with a token a selected and hovered node is drawn as
      // hovered.
      DisplayState state = DisplayState.UNSELECTED;
      if (isSelected()) {
        state = DisplayState.SELECTED;
        if (token != null && isHovered()) {
          state = DisplayState.HOVERED;
        }
      } else if (isHovered()) {
        state = DisplayState.HOVERED;
      }
      Appearance appearance = CaptureArea.getAppearance(state, style, label, false, null, getRenderFlag(), context, false);
      AppearanceUtil.applyColor(appearance, color);
      Shape3D shape = Sampler.buildOutlineShape(getVertices(), 0, 0, 0, true, color, 0.0f, appearance, false);
      if (shape != null) {
        content.addChild(shape);
      }
    }

    // Labels are added on every path that reaches the end.
    addLabels(content, context);
  }

  @Override
  public void paintOverlay(CaptureArea context, Graphics2D graphics) {
    // The background is painted before anything else, and the foreground is painted on both exit
    // paths.
    paintBackground(context, graphics);

    DisplayState state = DisplayState.SELECTED_VERTEX;
    Color tint = CaptureArea.colorFor(state, "", getRenderFlag(),
        null, context);
    List<Point4> pl = toWorldPoints(shapeVertices);
    // With no world points, no reference frame or fewer than two points, no vertex markers are
    // painted.
    if (CollectionUtil.isEmpty(pl) ||
        referenceFrame == null ||
        getPointCount() <= 1)  {
      paintForeground(context, graphics);
      return;
    }
    if (new PickState(context).isActive() ||
        isSelected()) {
      // The selected vertex is drawn at size 12 with composite20 and the others at size 6 with
      // composite50.
      for (int index = 0; index < pl.size(); index++) {
        int dim = index == getSelectedVertex() ? 12 : 6;
        Composite cr = (index == getSelectedVertex()
            ? AppearanceStyles.composite20 : AppearanceStyles.composite50);
        Painter.drawVertex(pl.get(index),
            dim, context, graphics,
            getRenderFlag(), tint, true, true, cr,
            false);
      }
    }
    paintForeground(context, graphics);
  }

  @Override
  public List<String> describe() {
    return super.describe();
  }

  @Override
  public void readLines(List<String> src, Exporter exporter) {
    // After parsing, the body and outline are rebuilt by onAttach before the profile is derived,
    // and listeners are notified last, the same order readState uses.
    super.readLines(src, exporter);
    onAttach(null);
    updateGeometry();
    notifyChanged();
  }

  @Override
  public int getTypeId() {
    return TYPE_ID;
  }

  // ======================================================================
  // Hit testing & selection
  // ======================================================================

  @Override
  public double distanceTo(double px, double py, double pz) {
    String token = Session.getToken();
    double minDistance;
    // Local coordinates come from shapeFrame once placed and from referenceFrame before that.
    CurveData activeFrame = placed ? shapeFrame : referenceFrame;

    // Stays infinite when the box case has no valid surface, so any body distance wins the
    // comparison below.
    double xyDist = Double.POSITIVE_INFINITY;

    if (formatValue(strings[99]).equals(strings[93])) {
      Surface active = placed &&
          customSurface != null
          ? customSurface : surface;
      if (active != null) {
        if (active.isValid()) {
          xyDist = active.distanceTo(px, py, pz);
          // With a token the surface distance is replaced by the same radial measure the round
          // case uses.
          if (token != null) {
            xyDist = Math.abs(MathUtil.distanceToPoint(
                activeFrame.localU(px, py, pz),
                activeFrame.localV(px, py, pz),
                0, 0,
                getEffectiveLengthU() / 2));
          }
        }
      }
    } else {
      // Computed by MathUtil.distanceToPoint from the point's local U and V, the centre at 0,0 and
      // half the effective U length.
      xyDist = Math.abs(MathUtil.distanceToPoint(
          activeFrame.localU(px, py, pz),
          activeFrame.localV(px, py, pz),
          0, 0,
          getEffectiveLengthU() / 2));
    }

    minDistance = xyDist;
    if (body != null) {
      double distance = body.distanceTo(px, py, pz);
      // Candidates are compared by absolute value, but the chosen distance is returned with its
      // sign.
      if (Math.abs(distance) < Math.abs(minDistance)) {
        minDistance = distance;
      }
    }

    return minDistance;
  }

  @Override
  public BoundingBox getBounds() {
    // Union of the body box and the profile bounds; the box stays as constructed when both are
    // absent.
    BoundingBox bb = new BoundingBox();
    if (body != null) {
      bb.include(body.boundingBox());
    }
    List<Point32> profile = getVertices();
    if (!CollectionUtil.isEmpty(profile)) {
      bb.include(BoundsCalc.of(profile));
    }
    return bb;
  }

  @Override
  public List<Point4> getOutlinePoints(Point4 point) {
    return null;
  }

  @Override
  public String getLabel() {
    // The first label wins, then the cached attribute label, then an empty string, so the result
    // is never null.
    return CollectionUtil.isEmpty(labels) ? (cachedLabel != null ? cachedLabel : "")
        : labels.get(0);
  }

  // ======================================================================
  // Name/Description/Notes/Detail resolution
  // ======================================================================

  @Override
  public int getHitIndex() {
    // Seven qualified keys are checked in a fixed order, and the first state other than 1 is
    // returned; 1 means none of them set a state.
    int priority = getStateOf(ParsedName.qualify(strings[102]));
    if (priority != 1) {
      return priority;
    }
    priority = getStateOf(ParsedName.qualify(strings[113]));
    if (priority != 1) {
      return priority;
    }
    priority = getStateOf(ParsedName.qualify(strings[97]));
    if (priority != 1) {
      return priority;
    }
    priority = getStateOf(ParsedName.qualify(strings[107]));
    if (priority != 1) {
      return priority;
    }
    priority = getStateOf(ParsedName.qualify(strings[49]));
    if (priority != 1) {
      return priority;
    }
    priority = getStateOf(ParsedName.qualify(strings[76]));
    if (priority != 1) {
      return priority;
    }
    priority = getStateOf(ParsedName.qualify(strings[86]));
    if (priority != 1) {
      return priority;
    }
    return 1;
  }

  @Override
  public String getDescription() {
    return super.getDescription();
  }

  @Override
  @Deprecated
  public String getKind() {
    // The kind attribute is checked first and the shape attribute second, and a value matching
    // neither falls back to the type name; equalsIgnoreCase on the table string also handles a
    // null shape value.
    String kindValue = formatValue(strings[94]);
    if (kindValue != null &&
        strings[88].equalsIgnoreCase(kindValue)) {
      return strings[13];
    }
    String shapeValue = formatValue(strings[95]);
    if (strings[111].equalsIgnoreCase(shapeValue)) {
      return strings[103];
    } else if (strings[84].equalsIgnoreCase(shapeValue)) {
      return strings[93];
    }
    return getTypeName();
  }

  @Override
  public Date getStartDate() {
    // A dated secondary node reports the current time as its start and a dated primary node as its
    // end, so at most one of the two is non-null for a node.
    return isDated() && isSecondary() ? new Date() : null;
  }

  @Override
  public Date getEndDate() {
    return isDated() && !isSecondary() ? new Date() : null;
  }

  public boolean isSecondary() {
    // The role comes only from the suffix of the key path.
    return getKeyPath().endsWith(strings[79]);
  }

  @Override
  protected ParsedName remapProperty(ParsedName input) {
    // Returns null for null input, so callers treat null as "drop this property".
    if (input == null) {
      return null;
    }
    boolean secondary = isSecondary();
    ParsedName result = input;
    String nonDefaultProperty = RENAMED_PROPERTIES.get(input.source);
    // Renamed keys are rewritten on a primary node and dropped on a secondary node, skip-listed
    // keys are kept only on a secondary node, and all other inputs pass through unchanged.
    if (nonDefaultProperty != null) {
      result = secondary ? null : new ParsedName(input.label.replace(input.source, nonDefaultProperty));
    } else if (SKIP_PROPERTIES.containsKey(input.source)) {
      result = secondary ? input : null;
    }
    return result == null ? null : result;
  }

  @Override
  public String getMergedName() {
    AbstractShape other = Settings2.findOtherNode(this);
    // Counterpart values are treated as null when there is no counterpart, so a lone node yields
    // its own name joined to an empty part.
    return joinValues(getNameValue(), other != null ? other.getNameValue() : null, isSecondary(), strings[129]);
  }

  @Override
  public String getMergedNotes() {
    String token = Session.getToken();

    boolean secondary = isSecondary();
    AbstractShape other = Settings2.findOtherNode(this);
    String first;
    String second;
    // The secondary node's notes always come first, whichever node is asked, assuming the
    // counterpart has the opposite role.
    if (secondary) {
      first = getNotesValue();
      second = other != null ? other.getNotesValue() : null;
    } else {
      first = other != null ? other.getNotesValue() : null;
      second = getNotesValue();
    }
    // Both null gives null and both empty gives empty; a mix of null and empty falls through and
    // returns empty.
    if (first == null && second == null) {
      return null;
    } else if ("".equals(first) && "".equals(second)) {
      return "";
    }

    // "a" and "b" give "a\nb" without a token; "a" with blank second gives "a"; blank first with
    // "b" gives "b". With a token and both present, the result is the second value alone.
    String result = !CollectionUtil.isBlank(first) ? first : "";
    if (!CollectionUtil.isBlank(second)) {
      if (!CollectionUtil.isBlank(result)) {
        result += "\n" + second;
        if (token == null) {
          return result;
        }
      }
      result = second;
    }
    return result;
  }

  @Override
  public String getMergedDetail() {
    AbstractShape other = Settings2.findOtherNode(this);
    return joinValues(getDetailValue(), other != null ? other.getDetailValue() : null, isSecondary(), "");
  }

  /**
   * The secondary side's value always comes first; blank values become empty, so with a separator
   * s the values "A" and null give "A" + s.
   */
  private static String joinValues(String thisValue, String otherValue, boolean secondary, String separator) {
    String secv = null;
    String primv = null;
    if (secondary) {
      primv = thisValue;
      secv = otherValue;
    } else {
      primv = otherValue;
      secv = thisValue;
    }

    if (primv == null && secv == null) {
      return null;
    } else if ("".equals(primv) && "".equals(secv)) {
      return "";
    }
    primv = CollectionUtil.isBlank(primv) ? "" : primv;
    secv = CollectionUtil.isBlank(secv) ? "" : secv;
    return primv + separator + secv;
  }

  // ======================================================================
  // Serialization & Export
  // ======================================================================

  @Override
  @ApiMarker
  public String getIconKey() {
    return strings[106];
  }

  @Override
  @ApiMarker
  public String getTitleKey() {
    // Maps the kind from getKind onto one of three title messages, with a fourth message for every
    // other kind.
    String kind = getKind();
    if (kind.equals(strings[55])) {
      return Messages.format(strings[31]);
    } else if (kind.equals(strings[103])) {
      return Messages.format(strings[34]);
    } else if (kind.equals(strings[93])) {
      return Messages.format(strings[68]);
    }
    return Messages.format(strings[25]);
  }

  @Override
  public PropertyMap fillProperties(String fileDir, PropertyMap map) {
    // Returns null, not the given map, when there is no reference frame.
    if (referenceFrame == null) {
      return null;
    }
    map = super.fillProperties(fileDir, map);
    ExportInfo info = ((ExportInfo) map.get(strings[59]));
    info.embedded = true;
    // The body is embedded, with the source and target both set to the workspace root joined with
    // this node's stamp.
    Path bodySource = Paths.get(Workspace.getCurrent().getRootDir(), Long.toString(getStamp()));
    info.sourcePath = bodySource;
    info.format = strings[134];
    info.targetPath = bodySource;

    CurveData swapped = new CurveData(referenceFrame);
    // The export frame is moved to local z = -depth/2, halfway between the top at 0 and the bottom
    // at -depth used in onAttach.
    swapped.setOrigin((Tuple3d) referenceFrame.toWorld(0, 0, -0.5 * depth));
    info.setFrame(swapped);
    info.setFrame(swapped, getDocument());

    info.setMarginX(Settings2.defaultMarginX);
    info.setMarginY(Settings2.defaultMarginY);
    info.setScaleX(Settings2.defaultScaleX);
    info.setScaleY(Settings2.defaultScaleY);

    info.showArrow = true;
    // Labels are exported only when this node shows labels and the global trace setting is on.
    info.showLabels = showsLabels() ? Settings2.showTraces : false;
    info.lineWidth = Settings2.lineWidthD;
    info.opacity = Settings2.opacityD;
    info.sampleCount = Settings2.sampleCountD;
    info.setLayout(2);
    return map;
  }

  @Override
  public boolean refreshLayout() {
    String token = Session.getToken();
    if (referenceFrame == null) {
      return false;
    }
    // Both the reference frame and the default frame are required; otherwise nothing changes and
    // false is returned.
    CurveData _frame = getDefaultFrame();
    if (_frame == null) {
      return false;
    }

    boolean boxShape = formatValue(strings[99]).equals(strings[93]);
    if (boxShape) {
      shapeVertices = _frame.getCorners(0, 0, 0, sizeX, sizeY);
    }
    // Three points at 0°, 120° and 240° are enough for updateGeometry's circumcenter: sizeX 2
    // gives (1,0), (-0.5,0.866) and (-0.5,-0.866), which recover the frame origin and lengthU 2.
    if (!boxShape || token != null) {
      double radius = sizeX * 0.5;
      shapeVertices = new ArrayList<>();
      shapeVertices.add(new Point32(_frame.toWorld(radius * Math.cos(0), radius * Math.sin(0), 0)));
      shapeVertices.add(new Point32(_frame.toWorld(radius * Math.cos(Math.PI * 2 / 3), radius * Math.sin(Math.PI * 2 / 3), 0)));
      shapeVertices.add(new Point32(_frame.toWorld(radius * Math.cos(Math.PI * 4 / 3), radius * Math.sin(Math.PI * 4 / 3), 0)));
    }
    // placed must be set before updateGeometry, which returns early for unplaced nodes; applyEdit
    // needs the resulting shapeFrame, and the second rebuild picks up any snapped vertices.
    placed = true;
    updateGeometry();
    applyEdit();
    updateGeometry();
    activeMode = defaultMode;
    placed = true;
    setModified(true);
    // Reports true even when applyEdit declined to snap.
    return true;
  }

  @Override
  public boolean applyEdit() {
    // Snapping needs a dated node, a built shapeFrame, image metadata and a loaded image, and it
    // returns false at the first one missing.
    if (!isDated()) {
      return false;
    } else if (shapeFrame == null) {
      return false;
    }
    ImageInfo _metric = getImageInfo();
    if (_metric == null) {
      return false;
    }
    CurveData scaledFrame = getDefaultFrame();
    BufferedImage _image = getImageLayer(0).getImage();
    if (_image == null) {
      return false;
    }
    int imageWidth = _image.getWidth();
    // Units per pixel, so a physical width of 0.5 over 1000 pixels gives 0.0005.
    double upp = _metric.physicalWidth / imageWidth;

    List hits = null;
    double searchRadius = 0;
    // The box search area is the size plus one large step on each side, and the round search
    // radius is half the width plus one large step.
    if (formatValue(strings[99]).equals(strings[93])) {
      Point2 bs = new Point2(sizeX + 2.0 * Settings2.largeStep, sizeY + 2.0 * Settings2.largeStep);
      hits = ImageSampler.sample(_image, upp, scaledFrame, Settings2.globalScale, null, bs, null);
    } else {
      searchRadius = 0.5 * sizeX + Settings2.largeStep;
      hits = ImageSampler.sample(_image, upp, scaledFrame, Settings2.globalScale, null, searchRadius, 0.0);
    }
    if (CollectionUtil.isEmpty(hits)) {
      return false;
    }
    ScanHit best = ScanHit.best(hits, ScanOptions.SNAP_FLAGS, true);
    // Only a best hit within 1e-05 that carries a point is accepted.
    if (best.distance > 1e-05 ||
        best.point == null) {
      return false;
    }

    // Results go into a new list, so a null intersection aborts while shapeVertices is still
    // untouched.
    List<Point32> nci = new ArrayList<>();
    for (Point32 vertex : shapeVertices) {
      Point4 np = VectorMath.intersectOnLine(best.axis, best.point, vertex, best.point);
      if (np == null) {
        return false;
      }
      nci.add(new Point32(np));
    }

    shapeVertices = nci;

    updateGeometry();
    activeMode = defaultMode;
    placed = true;
    setModified(true);
    invalidateCache();
    return true;
  }

  @Override
  public int findVertexHit(int sx, int sy, CaptureArea context, Point4 target,
      double view) {
    // -1 means no vertex, as with an empty or null vertex list.
    if (CollectionUtil.isEmpty(shapeVertices)) {
      return -1;
    }
    return Picker.pickVertex(sx, sy, toWorldPoints(shapeVertices),
        null, context, view);
  }

  @Override
  public PropertyMap getGeometryInfo() {
    PropertyMap properties = super.getGeometryInfo();
    // Builds a new list with a new Point32 for each vertex, stored next to the material's index
    // when a material is set.
    List<Point32> mcp = new ArrayList<>(shapeVertices.size());
    for (Point32 vector : shapeVertices) {
      mcp.add(new Point32(vector));
    }
    properties.put(strings[42], mcp);

    Material2 material = getMaterial();
    if (material != null) {
      properties.put(strings[105], Integer.valueOf(indexOf(material.getKey())));
    }
    return properties;
  }

  @Override
  public void loadVertices(ReadContext context, Transform transform) {
    if (transform == null ||
        context == null) {
      return;
    }
    // Returns without changes when the transform, the context, the stored vertex list or the
    // context source is missing.
    ArrayList<Point32> mcp = (ArrayList<Point32>) context.get(strings[18]);
    if (mcp == null) {
      return;
    }
    int mvi = context.getInt(strings[62], -1);
    DragInfo _drag = context.getDrag();
    // Without a drag, or with an unlocked drag, every stored vertex is moved, and the stored
    // vertex index then has no effect.
    boolean freeRotation = _drag == null ? true : !_drag.locked;
    if (context.getSource() == null) {
      return;
    }

    if (moveVertices(mcp, transform, mvi, -1, freeRotation, null, shapeVertices)) {
      invalidateCache();
      updateGeometry();
      invalidateCache();
    }
  }

  /**
   * Transforms chosen points from mcp and sends each to the listener and/or writes it into
   * targetPoints at the same index, so targetPoints must be at least as long as the largest chosen
   * index.
   */
  private static boolean moveVertices(
      final List<Point32> mcp, final Transform transform,
      int vertexIndex, int edgeIndex, boolean allPoints, PointListener listener,
      List<Point32> targetPoints) {
    if (listener == null && targetPoints == null) {
      return false;
    }
    // All indices are chosen when allPoints is set or no single index is given, then a lone
    // vertex, then an edge and its next vertex, wrapping so edge 3 of 4 picks 3 and 0.
    boolean single = vertexIndex != -1 || edgeIndex != -1;
    List<Integer> ia = new ArrayList<>();
    if (allPoints || !single) {
      for (int index = 0; index < mcp.size(); index++) {
        ia.add(index);
      }
    } else if (vertexIndex != -1) {
      ia.add(vertexIndex);
    } else if (edgeIndex != -1) {
      ia.add(edgeIndex);
      ia.add((edgeIndex + 1) % mcp.size());
    }

    if (CollectionUtil.isEmpty(ia)) {
      return false;
    }
    for (int index : ia) {
      Point4 np = ColorTransform.transform(mcp.get(index), transform);
      if (listener != null) {
        listener.onPoint(index, np);
      }
      if (targetPoints != null) {
        targetPoints.set(index, new Point32(np));
      }
    }

    return true;
  }

  @Override
  public boolean readState(DataInputStream dis, String sectionName,
      String encoding) {
    boolean success = false;
    // The parent's result is not used; success depends only on the rebuild below running without
    // an exception.
    super.readState(dis, sectionName, encoding);

    (sectionName != null ? sectionName : strings[57]).trim().toLowerCase();

    try {
      onAttach(null);
      updateGeometry();
      notifyChanged();
      success = true;
    } catch (Exception exc) {
      // Failures are only logged at debug level, and the caller sees false.
      Log2.LOGGER.debug(Log2.format(exc));
    }

    return success;
  }

  // ======================================================================
  // Property access
  // ======================================================================

  @Override
  public Map<Column, String> getPropertyKeys() {
    // Adds the centre, both lengths and nine axis components to the parent's column names.
    Map<Column, String> names = super.getPropertyKeys();
    names.put(CenterKey.CENTER_X, strings[83]);
    names.put(CenterKey.CENTER_Y, strings[128]);
    names.put(CenterKey.CENTER_Z, strings[35]);

    names.put(Extras.LENGTH_U, strings[78]);
    names.put(Extras.LENGTH_V, strings[22]);

    names.put(Extras.DIR_X_X, strings[71]);
    names.put(Extras.DIR_X_Y, strings[130]);
    names.put(Extras.DIR_X_Z, strings[144]);
    names.put(Extras.DIR_Y_X, strings[52]);
    names.put(Extras.DIR_Y_Y, strings[61]);
    names.put(Extras.DIR_Y_Z, strings[64]);
    names.put(Extras.DIR_Z_X, strings[3]);
    names.put(Extras.DIR_Z_Y, strings[66]);
    names.put(Extras.DIR_Z_Z, strings[89]);

    return names;
  }

  @Override
  public Map<Column, String> getTransformValues() {
    Map<Column, String> values = super.getTransformValues();
    Point4 center = null;
    Vector32 u = null;
    Vector32 v = null;
    Vector32 w = null;
    Vector3 u2 = null;
    Vector3 v2 = null;
    Vector3 w2 = null;

    CurveData gridFrame = getFrame(1);
    // Values are filled only when frame 1 exists; the origin and the three axes are converted to
    // world space through the active scene, while the lengths are the raw measured ones.
    if (gridFrame != null) {
      center = CameraSolver.toWorld(gridFrame.getOrigin(),
          getDocument(), ActiveSession.getScene());

      u = gridFrame.getAxisU();
      v = gridFrame.getAxisV();
      w = gridFrame.getAxisW();

      u2 = CameraSolver.toWorldDirection(u.toVector3(),
          getDocument(), ActiveSession.getScene());
      v2 = CameraSolver.toWorldDirection(v.toVector3(),
          getDocument(), ActiveSession.getScene());
      w2 = CameraSolver.toWorldDirection(w.toVector3(),
          getDocument(), ActiveSession.getScene());

      ReportWriter.put(CenterKey.CENTER_X, center.x, values);
      ReportWriter.put(CenterKey.CENTER_Y, center.y, values);
      ReportWriter.put(CenterKey.CENTER_Z, center.z, values);

      ReportWriter.put(Extras.LENGTH_U, lengthU, values);
      ReportWriter.put(Extras.LENGTH_V, lengthV, values);

      ReportWriter.put(Extras.DIR_X_X, u2.x, values);
      ReportWriter.put(Extras.DIR_X_Y, u2.y, values);
      ReportWriter.put(Extras.DIR_X_Z, u2.z, values);
      ReportWriter.put(Extras.DIR_Y_X, v2.x, values);
      ReportWriter.put(Extras.DIR_Y_Y, v2.y, values);
      ReportWriter.put(Extras.DIR_Y_Z, v2.z, values);
      ReportWriter.put(Extras.DIR_Z_X, w2.x, values);
      ReportWriter.put(Extras.DIR_Z_Y, w2.y, values);
      ReportWriter.put(Extras.DIR_Z_Z, w2.z, values);
    }

    return values;
  }

  @Override
  public Stream<Column> streamAttributes() {
    // Every Extras value is added after the parent's attributes.
    return Stream.concat(super.streamAttributes(), Stream.of(Extras.values()));
  }

  @Override
  public Object getProperty(Column column) {
    // Columns that are not Extras go to the parent; an Extras column matches no case, is logged as
    // an error and yields null.
    Extras property = column.unwrap(Extras.class);
    if (property == null) {
      return super.getProperty(column);
    }
    switch (property) {
      default:
        break;
    }
    Log2.LOGGER.error(strings[58] + getClass().getSimpleName() + strings[38] +
        column + "");
    return null;
  }

  @Override
  public boolean setAttribute(Column column, Object value, boolean broadcast) {
    // As in getProperty, non-Extras columns go to the parent, and an Extras column is logged and
    // reported as not set.
    Extras property = column.unwrap(Extras.class);
    if (property == null) {
      return super.setAttribute(column, value, broadcast);
    }
    switch (property) {
      default:
        break;
    }
    Log2.LOGGER.error(strings[141] + getClass().getSimpleName() + strings[43] +
        column + "");
    return false;
  }

  @Override
  public SolidShape getDisplayShape(boolean inShow, boolean inClip, double width,
      int index, double depth, boolean forUV, boolean useOpposite) {
    // All parameters are ignored, and the outline is used when the profile is null after a failed
    // rebuild.
    return ShapeFactory.fromOutline(
        getVertices() != null
        ? getVertices() : getBasePoints(), null);
  }

  public SolidShape buildSolid() {
    // Uses frame 0 for dated nodes and the default frame otherwise; the round solid's radius is
    // half the effective U length.
    CurveData activeFrame = isDated() ? getFrame(0) : getDefaultFrame();
    if (formatValue(strings[99]).equals(strings[93])) {
      return ShapeFactory.fromBox(activeFrame, getEffectiveLengthU(), getEffectiveLengthV());
    }
    return ShapeFactory.fromRound(activeFrame, getEffectiveLengthU() / 2);
  }

  /**
   * Build a shape from this node to its counterpart node.
   * Returns null if the counterpart is not a BodyFeature.
   */
  public SolidShape buildJoinedSolid() {
    AbstractShape other = Settings2.findOtherNode(this);
    if (!(other instanceof BodyFeature)) {
      return null;
    }

    BodyFeature entry = this;
    BodyFeature exit = (BodyFeature) other;

    // An unplaced end falls back to its reference frame, and the exit frame is flipped before the
    // two ends are joined.
    CurveData entryFrame = new CurveData(entry.shapeFrame != null ? entry.shapeFrame : entry.referenceFrame);
    CurveData exitFrame = new CurveData(
        exit.shapeFrame != null ? exit.shapeFrame : exit.referenceFrame);
    exitFrame.flip();

    // The shape choice comes from this node's attribute, so both ends are built as boxes or both
    // as cones.
    if (formatValue(strings[99]).equals(strings[93])) {
      return ShapeFactory.fromBoxes(entryFrame, entry.getEffectiveLengthU(), entry.getEffectiveLengthV(),
          exitFrame, exit.getEffectiveLengthU(), exit.getEffectiveLengthV(), false);
    }
    return ShapeFactory.fromCones(entryFrame, entry.getEffectiveLengthU() / 2, exitFrame,
        exit.getEffectiveLengthU() / 2, false);
  }

  public double getEffectiveLengthU() {
    // Before placement the nominal sizes stand in for the measured ones.
    return placed ? lengthU : sizeX;
  }

  public double getEffectiveLengthV() {
    return placed ? lengthV : sizeY;
  }

  @Override
  public List<Pair<String, String>> collectProperties(String category) {
    AbstractShape other = Settings2.findOtherNode(this);
    String token = Session.getToken();
    List<Pair<String, String>> result = new ArrayList<>();
    result.add(new Pair(strings[126], getDisplayName()));
    String shapeKey = strings[99];
    result.add(new Pair(shapeKey, formatValue(shapeKey)));
    String secondKey = strings[136];
    result.add(new Pair(secondKey, formatValue(secondKey)));
    result.add(new Pair(strings[137], getMergedNotes()));

    boolean boxShape = false;
    if (formatValue(strings[99]).equals(strings[93])) {
      boxShape = true;
    }
    // Sizes are reported in thousandths and concatenated without separators: box sizeX 0.2, sizeY
    // 0.1, depth 0.05 give "20010050", and the round case gives depth then width, "50200".
    int bodyDepth = (int) (1000.0 * depth);
    int bodyWidth = (int) (1000.0 * sizeX);
    String widthdepth;
    if (boxShape) {
      widthdepth = bodyWidth + "" + (int) (1000.0 * sizeY) + "" + bodyDepth;
    } else {
      widthdepth = bodyDepth + "" + bodyWidth;
    }
    result.add(new Pair(strings[116], widthdepth));

    String value = formatValue(strings[9]);
    // && binds tighter than ||, so the value is blanked for an unplaced node in the default
    // category, or for the strings[117] category when the counterpart exists but is undated.
    if (!placed &&
        category.equals("") ||
        other != null &&
        !other.isDated() && category.equals(strings[117])) {
      value = "";
    }
    result.add(new Pair(strings[10], value));

    boolean otherSection;
    // The default category lists this node's own fields, adds one more for a box and then stops
    // unless a token is present, in which case it continues into the counterpart section.
    if (category.equals("")) {
      result.add(new Pair(strings[11], getNameValue()));
      result.add(new Pair(strings[39], formatValue(strings[118])));
      result.add(new Pair(strings[40], formatValue(strings[139])));
      result.add(new Pair(strings[131], formatValue(strings[65])));
      result.add(new Pair(strings[123], formatValue(strings[27])));
      result.add(new Pair(strings[132], formatValue(strings[4])));
      result.add(new Pair(strings[119], formatValue(strings[5])));
      if (!boxShape) {
        return result;
      }
      result.add(new Pair(strings[48], formatValue(strings[33])));
      if (token == null) {
        return result;
      }
      otherSection = true;
    } else if (category.equals(strings[104])) {
      otherSection = true;
    } else if (category.equals(strings[120])) {
      otherSection = false;
    } else {
      return result;
    }

    if (otherSection) {
      // Each counterpart field becomes an empty string when there is no counterpart, so the list
      // shape does not depend on pairing.
      result.add(new Pair(strings[109], other != null ? other.getNameValue() : ""));
      result.add(new Pair(strings[112], other != null
          ? other.formatValue(strings[85]) : ""));
      result.add(new Pair(strings[15], other != null
          ? other.formatValue(strings[23]) : ""));
      result.add(new Pair(strings[24], other != null
          ? other.formatValue(strings[26]) : ""));
      result.add(new Pair(strings[70], other != null
          ? other.formatValue(strings[46]) : ""));
      result.add(new Pair(strings[81], other != null
          ? other.formatValue(strings[108]) : ""));
      result.add(new Pair(strings[30], other != null
          ? other.formatValue(strings[2]) : ""));
      if (!boxShape) {
        return result;
      }
      result.add(new Pair(strings[101], other != null
          ? other.formatValue(strings[19]) : ""));
      if (token == null) {
        return result;
      }
    }

    // The merged name is added once when either listing applies, followed by the value for each
    // listing that applies.
    if (Settings2.isListedForNode(strings[67], this) ||
        Settings2.isListedForNode(strings[0], this)) {
      result.add(new Pair(strings[109], getMergedName()));
      if (Settings2.isListedForNode(strings[67], this)) {
        result.add(new Pair(strings[12], formatValue(strings[63])));
      }
      if (Settings2.isListedForNode(strings[0], this)) {
        result.add(new Pair(strings[91], formatValue(strings[20])));
      }
    }
    return result;
  }

  @Override
  public ColorPoint getHit(Point4 p, Vector3 direction) {
    // No hit is reported for a node that is not pickable or has no body.
    if (!isPickable()) {
      return null;
    }
    ColorPoint find = null;
    if (body != null) {
      find = body.getHit(p, direction);
    }
    return find;
  }
}
