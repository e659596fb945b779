package unnamed;

import geom.Matrix42;
import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Tuple;
import geom.Vector3;
import geom.Vector32;

import annotations.NonNull;
import annotations.ApiMarker;

import render.RenderMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

public class TubeShape extends AbstractShape {
   public static final int CLASS_ID = 3503;
   public static final int TUBE_SIDES = 32;
   public static final double TUBE_RADIUS = 0.05;
   private TubeSegment endNode;
   private List<Point32> selectedPoints;
   private List<Point32> pointList;
   private TubeSegment startNode;
   private static volatile int[] dirAxisMap;
   private static final String[] stringTable;

   public TubeShape() {
      this.selectedPoints = new ArrayList();
      this.pointList = new ArrayList();
      this.defaultMode = 1;
   }

   public TubeShape(EventBus events, Document2 info) {
      super(events, info);
      this.selectedPoints = new ArrayList();
      this.pointList = new ArrayList();
      this.defaultMode = 1;
   }

   @Override
   public int getTypeId() {
      return 3503;
   }

   @Override
   @ApiMarker
   public String getTypeName() {
      return stringTable[14];
   }

   @Override
   @ApiMarker
   public String getDescription() {
      return Messages.get(stringTable[10]);
   }

   @Override
   public PropertyMap fillProperties(String id, PropertyMap parent) {
      PropertyMap props = super.fillProperties(id, parent);
      ExportInfo exportInfo = (ExportInfo)props.get(stringTable[13]);
      exportInfo.setMarginX(Settings2.factorBv);
      exportInfo.setMarginY(Settings2.factorBw);
      exportInfo.setScaleX(Settings2.factorBt);
      exportInfo.setScaleY(Settings2.factorBu);
      exportInfo.margin = 0.0D;
      exportInfo.showArrow = false;
      exportInfo.showFrame = true;
      exportInfo.setLayout(3);
      exportInfo.renderMode = RenderMode.STANDARD;
      exportInfo.showLabels = this.showsLabels() ? Settings2.showLabels : false;
      exportInfo.lineWidth = Settings2.lineWidthC;
      exportInfo.opacity = Settings2.opacityC;
      exportInfo.sampleCount = Settings2.sampleCountC;
      return props;
   }

   @Override
   public void onAttach(Context ctx) {
      super.onAttach(ctx);
      if (this.attributes == null) {
         return;
      }

      String sName = (String)this.attributes.get(stringTable[19]);
      if (this.getName() == null || this.getName().isEmpty()) {
         this.setLabel(sName, false);
      }

      if (this.getReferenceFrame() == null) {
         return;
      }

      this.startNode = new TubeSegment(null, this.getDocument());
      this.startNode.setRadius(0.05D, false);
      this.startNode.setPosition(this.getBaseDirection(), false);
      this.startNode.setScale(0.5F, false);
      this.startNode.updateGeometry();
   }

   @Override
   public PropertyMap getProperties() {
      PropertyMap state = new PropertyMap();
      addBaseProperties(state, -1, this.getType(), this.referenceFrame, this.sizeX, this.sizeY, this.shapeFrame, this.getDocument());
      return state;
   }

   @Override
   public boolean selectAt(ActiveDocument od, CaptureArea cr, DragInfo dInfo, int x, int y, Point4 pn, boolean modified, HitFlags hf) {
      if (this.shapeFrame == null) {
         return false;
      }

      PropertyMap props = od != null ? od.getProperties() : null;
      if (props == null) {
         return false;
      }

      PickState pickState = new PickState(cr);
      CurveData state = pickState.isActive() ? pickState.frameFor(this) : (CurveData)props.get(stringTable[34]);
      if (state == null) {
         state = new CurveData(this.shapeFrame);
         props.put(stringTable[34], state);
      }

      Intersection intersection = new Intersection(cr, new Point2(x, y), new Point2(dInfo.startX, dInfo.startY), this.getDocument());
      Point4 pt0 = intersection.getStart();
      Point4 pt3 = intersection.getEnd();
      Point4 p2 = VectorMath.solve(state.getMatrix(), state.getOffset(), pt3, intersection.endOffset);
      if (p2 == null) {
         return false;
      }

      Point4 p1 = VectorMath.solve(state.getMatrix(), state.getOffset(), pt0, intersection.startOffset);
      if (p1 == null) {
         return false;
      }

      Tuple delta = (Tuple)VectorMath.subtract(p1, p2);
      Tuple3d offset = (Tuple3d)VectorMath.offset(p1, delta);
      this.shapeFrame.translate(offset);
      boolean dirty = true;
      if (dirty) {
         this.notifyChanged();
         this.invalidateCache();
         this.updateGeometry();
      }

      return dirty;
   }

   @Override
   public void updateGeometry() {
      super.updateGeometry();
      if (this.referenceFrame == null) {
         return;
      }

      this.pointList = Arrays.asList(Sampler.sample(this.referenceFrame, 0.05D, 32));
      if (this.shapeFrame == null) {
         return;
      }

      this.shapeVertices = new ArrayList();
      this.shapeVertices.add(this.shapeFrame.getOriginPoint());
      this.placed = true;
      this.selectedPoints = Arrays.asList(Sampler.sample(this.shapeFrame, 0.05D, 32));
      if (this.endNode == null) {
         this.endNode = new TubeSegment(null, this.getDocument());
      }

      this.endNode.setRadius(0.05D, false);
      this.endNode.setPosition(this.shapeFrame.getOriginPoint(), false);
      this.endNode.setScale(0.5F, false);
      this.endNode.updateGeometry();
      this.markerSize = 1.1F * (float)Math.max(this.sizeX, this.sizeY);
      this.updateBounds();
   }

   @Override
   public void addToScene(BranchGroup parent, CaptureArea viewpoint, RenderOptions renderInfo) {
      this.addGeometry(parent, viewpoint, Settings2.showGuides, true, true, true, false, false, true);
      this.addLabels(parent, viewpoint);
   }

   private boolean addGeometry(BranchGroup parent, CaptureArea viewpoint, boolean setup, boolean selectAll, boolean textMode, boolean noIDs, boolean forcePicking, boolean lockAlpha, boolean selectMode) {
      String token = Session.getName();
      boolean selected = forcePicking ? false : this.isSelected();
      boolean hovered = forcePicking ? false : this.isHovered();
      String shapeID = !lockAlpha && viewpoint != null ? this.formatTitle(viewpoint.getTitle()) : "";
      if (this.referenceFrame == null) {
         return false;
      }

      boolean anchorVisible = false;
      DisplayState state = DisplayState.UNSELECTED;
      if (selected) {
         state = DisplayState.SELECTED;
      }

      if (hovered && (!selected || token != null)) {
         state = DisplayState.HOVERED;
      }

      String mode = stringTable[11];
      if (this.getRenderMode(true) == 1) {
         mode = stringTable[46];
      }

      Color segColor = AppearanceStyles.toColor(AppearanceStyles.resolveHoverVector(DisplayState.UNSELECTED, false, mode, null, viewpoint));
      if (this.shapeFrame != null) {
         Appearance look;
         if (selected) {
            look = CaptureArea.getAppearance(state, mode, shapeID, false, null, this.getRenderFlag(), viewpoint, false);
            LineAttributes attr = look.getLineAttributes();
            float width = attr != null ? attr.getLineWidth() : 3.0F;
            Shape3D pri3D = EdgeRenderer.createLines(this.selectedPoints, true, this.getEdgeFlags(), 0.0F, AppearanceStyles.toVectorRaw(segColor), width, 0);
            if (pri3D != null) {
               pri3D.setCapability(12);
               parent.addChild(pri3D);
               anchorVisible = true;
               if (token != null) {
                  look = CaptureArea.getAppearance(state, mode, shapeID, false, null, this.getRenderFlag(), viewpoint, selectMode);
                  parent.addChild(ShapeFactory.create(this.endNode.getCenter(), this.endNode.getMesh(false), look, this.getEdgeFlags(), null));
                  anchorVisible = true;
               }
            }
         } else {
            look = CaptureArea.getAppearance(state, mode, shapeID, false, null, this.getRenderFlag(), viewpoint, selectMode);
            parent.addChild(ShapeFactory.create(this.endNode.getCenter(), this.endNode.getMesh(false), look, this.getEdgeFlags(), null));
            anchorVisible = true;
         }
      }

      if (setup) {
         if (selectAll) {
            Session.drawCurve(parent, viewpoint, this.referenceFrame, 0.03D, 1, stringTable[16], this.getRenderFlag(), selected, hovered, shapeID);
         }

         if (this.shapeFrame == null) {
            Appearance selAppearance = CaptureArea.getAppearance(state, stringTable[59], shapeID, false, null, this.getRenderFlag(), viewpoint, selectMode);
            parent.addChild(ShapeFactory.create(this.startNode.getCenter(), this.startNode.getMesh(false), selAppearance, this.getEdgeFlags(), null));
         }

         String style = stringTable[25];
         boolean filled = false;
         if (selected || hovered) {
            style = stringTable[47];
            filled = true;
         }

         EdgeRenderer.render(parent, this.pointList, this.getRenderFlag(), style, true, true, 0.0F, filled, viewpoint, selected, hovered, false, shapeID);
         anchorVisible = true;
      }

      return anchorVisible;
   }

   @Override
   public void paintOverlay(CaptureArea viewpoint, Graphics2D d2) {
      this.paintBackground(viewpoint, d2);
      ActiveDocument doc = ActiveDocument.getInstance();
      Color labelColor = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", this.getRenderFlag(), null, viewpoint);
      Color boundsColor = Color.DARK_GRAY;
      CaptureArea.colorFor(DisplayState.UNSELECTED, "", this.getRenderFlag(), null, viewpoint);
      PickState pickState = new PickState(viewpoint);
      boolean hovered = this.hitTest(viewpoint.getTitle(), false, true);
      pickState.isActive();
      Color fillColor = boundsColor;
      Color lineColor = Color.WHITE;
      if (hovered) {
         lineColor = this.getRenderFlag();
         fillColor = labelColor;
      }

      if (!doc.hideOverlays) {
         Painter.paint(this.getGeometry(), this.getSelectedVertex() == 0 ? 12 : 6, viewpoint, d2, lineColor, fillColor, true, true, AppearanceStyles.composite20);
      }

      this.paintForeground(viewpoint, d2);
   }

   @Override
   public List<String> describe() {
      List<String> props = super.describe();
      CurveData curve = this.shapeFrame;
      if (curve != null) {
         String name = curve.getName();
         props.add(stringTable[31] + name);
      }

      return props;
   }

   @Override
   public void readLines(List<String> lines, Exporter expInfo) {
      String token = Session.getName();
      super.readLines(lines, expInfo);
      Iterator iterator = lines.iterator();

      while (iterator.hasNext()) {
         String line = (String)iterator.next();
         String[] parts = line.split(stringTable[50]);
         String key = parts[0];
         String val = "";
         if (parts.length == 2) {
            val = parts[1];
            if (token != null) {
               val = "";
            }
         }

         switch(key.hashCode()) {
         case 1513131974:
            if (key.equals(stringTable[28])) {
               this.shapeFrame = new CurveData();
               this.shapeFrame.trimWith(val.trim());
            }
         default:
         }
      }

      this.onAttach((Context)null);
      this.updateGeometry();
      this.resetState();
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      double range = Double.POSITIVE_INFINITY;
      double dist;
      if (this.startNode != null) {
         dist = this.startNode.distanceTo(x, y, z);
         if (Math.abs(dist) < Math.abs(range)) {
            range = dist;
         }
      }

      if (this.endNode != null) {
         dist = this.endNode.distanceTo(x, y, z);
         if (Math.abs(dist) < Math.abs(range)) {
            range = dist;
         }
      }

      return range;
   }

   @Override
   public BoundingBox getBounds() {
      BoundingBox nb = new BoundingBox();
      BoundingBox ib;
      if (this.startNode != null) {
         ib = this.startNode.getBounds();
         if (BoundingBox.isValid(ib)) {
            nb.include(ib);
         }
      }

      if (this.endNode != null) {
         ib = this.endNode.getBounds();
         if (BoundingBox.isValid(ib)) {
            nb.include(ib);
         }
      }

      return nb;
   }

   @Override
   public List<Point4> getOutlinePoints(Point4 assistPoint) {
      if (this.endNode != null) {
         return this.endNode.getSnapPoints(assistPoint);
      } else {
         return this.startNode != null ? this.startNode.getSnapPoints(assistPoint) : null;
      }
   }

   @Override
   public int getHitIndex() {
      int caps = this.getStateOf(ParsedName.qualify(stringTable[21]));
      if (caps != 1) {
         return caps;
      }

      caps = this.getStateOf(ParsedName.qualify(stringTable[6]));
      if (caps != 1) {
         return caps;
      }

      caps = this.getStateOf(ParsedName.qualify(stringTable[58]));
      if (caps != 1) {
         return caps;
      }

      caps = this.getStateOf(ParsedName.qualify(stringTable[37]));
      if (caps != 1) {
         return caps;
      }

      caps = this.getStateOf(ParsedName.qualify(stringTable[35]));
      if (caps != 1) {
         return caps;
      }

      caps = this.getStateOf(ParsedName.qualify(stringTable[44]));
      if (caps != 1) {
         return caps;
      }

      caps = this.getStateOf(ParsedName.qualify(stringTable[29]));
      if (caps != 1) {
         return caps;
      }

      return 1;
   }

   @Override
   public boolean refreshLayout() {
      CurveData sourceCurve = this.attributes != null ? this.getDefaultFrame() : this.referenceFrame;
      if (sourceCurve == null) {
         return false;
      }

      this.shapeFrame = new CurveData(sourceCurve);
      this.placed = true;
      this.updateGeometry();
      this.activeMode = this.defaultMode;
      this.setModified(true);
      return true;
   }

   @Override
   public int findVertexHit(int mx, int my, CaptureArea cr, Point4 p0, double area) {
      int result = -1;
      if (this.shapeFrame != null && this.getDocument() != null) {
         Point4 p = new Point4(this.shapeFrame.getMatrix());
         this.getDocument().transformPoint(p, false);
         double dist = Picker.distance(mx, my, p.x, p.y, p.z, cr, area);
         if (dist != Double.POSITIVE_INFINITY) {
            result = 0;
         }
      }

      return result;
   }

   @Override
   public PropertyMap getGeometryInfo() {
      PropertyMap sm = super.getGeometryInfo();
      sm.put(stringTable[23], new CurveData(this.shapeFrame));
      return sm;
   }

   @Override
   public void loadVertices(ReadContext ctx, Transform transform) {
      if (transform != null && ctx != null) {
         if (this.shapeFrame == null) {
            return;
         }

         CurveData state = (CurveData)ctx.get(stringTable[34]);
         if (state == null) {
            return;
         }

         boolean dirty = false;
         if (ctx.getDocument() == null) {
            return;
         }

         Tuple3d delta = (Tuple3d)ColorTransform.apply(state.getMatrix(), transform);
         this.shapeFrame.translate(delta);
         dirty = true;
         if (dirty) {
            this.invalidateCache();
            this.updateGeometry();
            this.notifyChanged();
         }

      }
   }

   @Override
   public void writeState(@NonNull Writer2 writer) {
      super.writeState(writer);

      try {
         DataOutputStream dos = writer.getStream();
         boolean exists = this.shapeFrame != null;
         dos.writeBoolean(exists);
         if (exists) {
            AngleUtil.writeCurve(this.shapeFrame.getMatrix(), dos);
         }
      } catch (Exception e) {
         Log2.logger.error(Log2.format(e));
      }

   }

   @Override
   public boolean readState(DataInputStream dis, String fileName, String sFile) {
      super.readState(dis, fileName, sFile);
      fileName = fileName != null ? fileName : stringTable[15];
      fileName.trim().toLowerCase();

      try {
         boolean exists = dis.readBoolean();
         if (exists) {
            Matrix42 basis = AngleUtil.readCurve(dis, false);
            this.shapeFrame = new CurveData(basis);
         }

         this.onAttach((Context)null);
         this.updateGeometry();
         this.resetState();
         return true;
      } catch (Exception e) {
         Log2.logger.debug(Log2.format(e));
         return false;
      }
   }

   @Override
   public Point32 getEndPoint() {
      return this.shapeFrame == null ? null : this.shapeFrame.getOriginPoint();
   }

   @Override
   public Map<Column, String> getPropertyKeys() {
      Map<Column, String> labels = super.getPropertyKeys();
      labels.put(CenterKey.CENTER_X, stringTable[42]);
      labels.put(CenterKey.CENTER_Y, stringTable[54]);
      labels.put(CenterKey.CENTER_Z, stringTable[3]);
      labels.put(Extras.DIR_X_X, stringTable[45]);
      labels.put(Extras.DIR_X_Y, stringTable[7]);
      labels.put(Extras.DIR_X_Z, stringTable[22]);
      labels.put(Extras.DIR_Y_X, stringTable[20]);
      labels.put(Extras.DIR_Y_Y, stringTable[4]);
      labels.put(Extras.DIR_Y_Z, stringTable[8]);
      labels.put(Extras.DIR_Z_X, stringTable[24]);
      labels.put(Extras.DIR_Z_Y, stringTable[51]);
      labels.put(Extras.DIR_Z_Z, stringTable[27]);
      return labels;
   }

   @Override
   public Map<Column, String> getTransformValues() {
      Map<Column, String> vmap = super.getTransformValues();
      if (this.shapeFrame != null) {
         Point32 center = this.shapeFrame.getOriginPoint();
         Document2 doc = this.getDocument();
         Scene2 scene = ActiveSession.get().getScene();
         Point4 mapped = CameraSolver.toWorld(center.toPoint4(), doc, scene);
         Vector32 dirX = this.shapeFrame.getXAxis();
         Vector32 dirY = this.shapeFrame.getYAxis();
         Vector32 dirZ = this.shapeFrame.getZAxis();
         Vector3 dx = CameraSolver.toWorldDirection(dirX.toVector3(), doc, scene);
         Vector3 dy = CameraSolver.toWorldDirection(dirY.toVector3(), doc, scene);
         Vector3 dz = CameraSolver.toWorldDirection(dirZ.toVector3(), doc, scene);
         ReportWriter.put(CenterKey.CENTER_X, mapped.x, vmap);
         ReportWriter.put(CenterKey.CENTER_Y, mapped.y, vmap);
         ReportWriter.put(CenterKey.CENTER_Z, mapped.z, vmap);
         ReportWriter.put(Extras.DIR_X_X, dx.x, vmap);
         ReportWriter.put(Extras.DIR_X_Y, dx.y, vmap);
         ReportWriter.put(Extras.DIR_X_Z, dx.z, vmap);
         ReportWriter.put(Extras.DIR_Y_X, dy.x, vmap);
         ReportWriter.put(Extras.DIR_Y_Y, dy.y, vmap);
         ReportWriter.put(Extras.DIR_Y_Z, dy.z, vmap);
         ReportWriter.put(Extras.DIR_Z_X, dz.x, vmap);
         ReportWriter.put(Extras.DIR_Z_Y, dz.y, vmap);
         ReportWriter.put(Extras.DIR_Z_Z, dz.z, vmap);
      }

      return vmap;
   }

   @Override
   public boolean applyEdit() {
      if (!this.isComplete()) {
         return false;
      } else if (this.shapeFrame == null) {
         return false;
      } else {
         boolean result = false;
         Hit hit = Hit.find(this.shapeFrame.getMatrix(), this.getDocument(), 0.1D, AppContext3.getSettings(), 2, null, false, 0, true, true);
         if (hit != null && hit.hitPoint != null && hit.hitDistance < 0.01D) {
            this.shapeFrame = this.shapeFrame.moveEnd(this.shapeFrame.getMatrix(), hit.hitPoint);
            double length = this.shapeFrame.lengthAt(hit.hitParam);
            Tuple3d delta = (Tuple3d)this.shapeFrame.makeVector(0.0D, 0.0D, length);
            this.shapeFrame.translate(delta);
            result = true;
         }

         if (!result) {
            return false;
         } else {
            this.invalidateCache();
            this.updateGeometry();
            return true;
         }
      }
   }

   @Override
   public Stream<Column> streamAttributes() {
      return Stream.concat(super.streamAttributes(), Stream.of(Extras.values()));
   }

   @Override
   public Object getProperty(Column property) {
      Extras dirAxis = property.unwrap(Extras.class);
      if (dirAxis == null) {
         return super.getProperty(property);
      } else {
         int index = dirAxisOrdinals()[dirAxis.ordinal()];
         Log2.logger.error(stringTable[9] + this.getClass().getSimpleName() + stringTable[30] + property + "");
         return null;
      }
   }

   @Override
   public boolean setAttribute(Column property, Object value, boolean GUI) {
      Extras dirAxis = property.unwrap(Extras.class);
      if (dirAxis == null) {
         return super.setAttribute(property, value, GUI);
      } else {
         int index = dirAxisOrdinals()[dirAxis.ordinal()];
         Log2.logger.error(stringTable[40] + this.getClass().getSimpleName() + stringTable[33] + property + "");
         return false;
      }
   }

   @Override
   public List<Pair<String, String>> collectProperties(String fileName) {
      Session.getName();
      List<Pair<String, String>> list = new ArrayList();
      list.add(new Pair(stringTable[39], this.getDisplayName()));
      List<String> areaKeys = new ArrayList();
      areaKeys.add(stringTable[26]);
      areaKeys.add(stringTable[48]);
      Iterator iterator = areaKeys.iterator();

      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         String val = this.formatValue(key);
         if (val == null) {
            val = "";
         }

         list.add(new Pair(key, val));
      }

      list.add(new Pair(stringTable[0], this.getCoordinateText()));
      list.add(new Pair(stringTable[36], this.getUnitText()));
      list.add(new Pair(stringTable[49], this.formatValue(stringTable[17])));
      list.add(new Pair(stringTable[41], this.formatValue(stringTable[53])));
      list.add(new Pair(stringTable[56], this.formatValue(stringTable[38])));
      list.add(new Pair(stringTable[43], this.formatValue(stringTable[32])));
      list.add(new Pair(stringTable[2], this.formatValue(stringTable[5])));
      list.add(new Pair(stringTable[55], this.formatValue(stringTable[18])));
      list.add(new Pair(stringTable[1], this.formatValue(stringTable[57])));
      list.add(new Pair(stringTable[52], this.formatValue(stringTable[12])));
      return list;
   }

   @Override
   public ColorPoint getHit(Point4 entry, Vector3 raeDir) {
      if (!this.isPickable()) {
         return null;
      } else {
         ColorPoint result = null;
         ColorPoint hit;
         if (this.startNode != null) {
            hit = this.startNode.hitTest(entry, raeDir);
            if (hit != null && (result == null || VectorMath.distance(entry, hit.getPoint()) < VectorMath.distance(entry, result.getPoint()))) {
               result = hit;
            }
         }

         if (this.endNode != null) {
            hit = this.endNode.hitTest(entry, raeDir);
            if (hit != null && (result == null || VectorMath.distance(entry, hit.getPoint()) < VectorMath.distance(entry, result.getPoint()))) {
               result = hit;
            }
         }

         return result;
      }
   }

   @Override
   public List<Point32> getBasePoints() {
      return this.pointList;
   }

   @Override
   public void clear(boolean complete) {
      this.endNode = null;
      this.selectedPoints = null;
      this.shapeFrame = null;
      super.clear(complete);
   }

   @Override
   public List<Point32> getVertices() {
      return this.selectedPoints;
   }

   static int[] dirAxisOrdinals() {
      int[] cached = dirAxisMap;
      if (cached != null) {
         return cached;
      } else {
         int[] ordinals = new int[Extras.values().length];

         try {
            ordinals[Extras.DIR_X_X.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_X_Y.ordinal()] = 2;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_X_Z.ordinal()] = 3;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_Y_X.ordinal()] = 4;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_Y_Y.ordinal()] = 5;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_Y_Z.ordinal()] = 6;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_Z_X.ordinal()] = 7;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_Z_Y.ordinal()] = 8;
         } catch (NoSuchFieldError ignored) {
         }

         try {
            ordinals[Extras.DIR_Z_Z.ordinal()] = 9;
         } catch (NoSuchFieldError ignored) {
         }

         dirAxisMap = ordinals;
         return ordinals;
      }
   }

   // Decodes the string table from two length-prefixed blocks, each with its own key.
   static {
      String[] strings = new String[60];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0006';
      int position = -1;
      int key = 21;
      boolean lastBlock = false;

      while(true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 105;
               break;
            case 1:
               mask = 66;
               break;
            case 2:
               mask = 4;
               break;
            case 3:
               mask = 125;
               break;
            case 4:
               mask = 38;
               break;
            case 5:
               mask = 75;
               break;
            default:
               mask = 39;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);

         strings[count++] = (new String(chars)).intern();
         if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (lastBlock) {
            stringTable = strings;
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = '\n';
         position = -1;
         key = 123;
         lastBlock = true;
      }
   }
}
