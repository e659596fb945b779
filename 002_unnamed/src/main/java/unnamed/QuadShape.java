package unnamed;

import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Tuple;
import geom.Vector3;
import geom.Vector32;

import annotations.ApiMarker;
import annotations.NonNull;

import render.RenderMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadShape extends AbstractShape
{
  private static final float SCALE_FACTOR = 0.15f;

  public static final int TYPE_ID = 3501;
  private List<Point32> outerPoints = new ArrayList<Point32>();
  private List<Point32> innerPoints = new ArrayList<Point32>();
  private List<Point32> basePoints = null;
  private Surface plane;
  protected List<Integer> planeIndices = null;

  private boolean useDefaultCount = true;
  private int count = 1;
  
  private String name = null;
  private double edgeLengthA = 0;
  private double edgeLengthB = 0;
  private List<Point4> vertices = null;
  private CurveData frame = null;

  private static final String[] db;

  // decodes the string table
  static
  {
    String[] table = new String[110];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\u0004';
    int position = -1;
    int key = 67;
    boolean lastBlock = false;
    
    while (true)
    {
      position++;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int j = 0;
      
      do
      {
        int mask;
        
        switch (j % 7)
        {
          case 0:
            mask = 60;
            break;
          case 1:
            mask = 81;
            break;
          case 2:
            mask = 83;
            break;
          case 3:
            mask = 22;
            break;
          case 4:
            mask = 90;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 78;
            break;
        }
        
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      }
      while (j < chars.length);
      
      table[index++] = new String(chars).intern();
      
      if ((position += partLength) < encodedLength)
      {
        partLength = encoded.charAt(position);
        continue;
      }
      
      if (lastBlock) break;
      
      encoded = "";
      encodedLength = "".length();
      partLength = '\u000b';
      position = -1;
      key = 2;
      lastBlock = true;
    }
    
    db = table;
  }

public QuadShape()
  {
    super();
   
  }

  
  
public QuadShape (EventBus dispatcher, Document2 surface)
  {
    super(dispatcher, surface);
    
  }
  
  @Override
  public void init(EventBus dispatcher, Document2 surface)
  {
    super.init(dispatcher, surface);
    
  }
    
  @Override
  public void onAttach(Context ctx)
  {
    super.onAttach(ctx);
    if (attributes == null) return;
    
    String name = (String) attributes.get(db[94]);
    
    if (getName() == null || getName().equals(""))
    {
      setName(name, false);
    }
    
    this.name = name;
    
    if (referenceFrame != null)
    {
      basePoints = referenceFrame.getCorners(0, 0, 0, sizeX, sizeY);
      plane = new PlaneSurface(basePoints.get(0), basePoints.get(1), basePoints.get(2));
      planeIndices = plane.getIndices(true);
    }
    
  }
  
  public Surface getPlane()
  {
    return plane;
  }
 
  @Override
  public void resetState()
  {
    super.resetState();
    
    edgeLengthA = 0;
    edgeLengthB = 0;
    vertices = null;
    frame = null;
    
    if (!hasAttachment()) return;
    
    String wktString = (String) extraAttributes.get(db[25]);
    
    vertices = new ArrayList<Point4>();
    String[] parts = wktString.trim().split(" ");
    
    // each corner is stored as -x z y
    int offset = 0;
    
    vertices.add(new Point4
      (
        -Double.parseDouble(parts[offset].trim()),
        Double.parseDouble(parts[offset + 2].trim()),
        Double.parseDouble(parts[offset + 1].trim())
      )
    );
    offset += 3;
    
    vertices.add(new Point4
    (
      -Double.parseDouble(parts[offset].trim()),
      Double.parseDouble(parts[offset + 2].trim()),
      Double.parseDouble(parts[offset + 1].trim())
    )
  );
    offset += 3;
    
  vertices.add(new Point4
    (
      -Double.parseDouble(parts[offset].trim()),
      Double.parseDouble(parts[offset + 2].trim()),
      Double.parseDouble(parts[offset + 1].trim())
    )
  );
    offset += 3;
  
  vertices.add(new Point4
  (
    -Double.parseDouble(parts[offset].trim()),
    Double.parseDouble(parts[offset + 2].trim()),
    Double.parseDouble(parts[offset + 1].trim())
    )
  );
    offset += 3;
    
  edgeLengthA = VectorMath.distance(vertices.get(0),vertices.get(1));
  edgeLengthB = VectorMath.distance(vertices.get(1),vertices.get(2));
  
  frame = new CurveData();
  Vector3 X = new Vector3
  (
    (vertices.get(1).x-vertices.get(0).x),
    (vertices.get(1).y-vertices.get(0).y),
    (vertices.get(1).z-vertices.get(0).z)
  );
  
  X.normalize();
  
  Vector3 Y = new Vector3
  (
    (vertices.get(2).x-vertices.get(1).x),
    (vertices.get(2).y-vertices.get(1).y),
    (vertices.get(2).z-vertices.get(1).z)
  );
  
  Y.normalize();
  Vector3 Z = VectorMath.cross(X, Y);
  Y = VectorMath.cross(Z, X);
  
  frame.setAxes(X, Y, false, false);
  
  frame.setOrigin((Tuple3d) VectorMath.centerOf
  (
     new Point4(vertices.get(0)),
     new Point4(vertices.get(2))
  ));
  
  }
  
  
  @Override
  public PropertyMap getProperties()
  {
    PropertyMap properties = new PropertyMap();
    addBaseProperties(properties, -1, getType(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());
    
    if (shapeFrame != null)
    {
      Vector3 aTx = shapeFrame.toWorldVector(sizeX, 0, 0);
      Vector3 aTy = shapeFrame.toWorldVector(0, sizeY, 0);
      
      double wx = referenceFrame.measure(aTx.x, aTx.y, aTx.z);
      double wy = referenceFrame.measure(aTy.x, aTy.y, aTy.z);
      
      properties.put(ParsedName.buildKey(db[76], -1, -1, false, false, false, false, false), wx);
      properties.put(ParsedName.buildKey(db[82], -1, -1, false, false, false, false, false), wy);
    }
    
    if (db[80].equals(getType()))
    {
      AbstractShape pairedShape = Settings2.findOtherNode(this);
      
      if (pairedShape != null && pairedShape instanceof QuadShape && db[80].equals(pairedShape.getType()))
      {
        QuadShape sibshape = (QuadShape) pairedShape;

        PropertyMap more = Session.pairProperties
        (
          referenceFrame, 
          sibshape.getReferenceFrame(), 
          shapeFrame, 
          sibshape.getFrame(1), 
          sizeX, sizeY,
          sibshape.getScaleX(), 
          sibshape.getScaleY(), 
          getDocument()
        );
     
        if (more != null)
        {
          properties.putAll(more);
        }
      }
    }
    
    return properties;
  }
  
  @Override
  public int getValidity()
  {
    if (!hasAttachment())
    {
      if (getLinkMode() == 0)
      {
        return 1;
      }
      
      return -1;
    }
    
    if (!Checker.isWithinTolerance(sizeX, sizeY, edgeLengthA, edgeLengthB, Settings2.marginB))
    {
      return 0;
    }
    
    return 1;
  }
  
  @Override
  public void updateVertices(CurveData xf, double lx, double ly)
  {
    String zt = Session.getContextTag();
    if (basePoints.size() != 4) return;
    
    double xScale = getScaleX();
    double yScale = getScaleY();
    
    List<Point32> domainVertices = xf.getCorners(0, 0, 0, xScale, yScale);
    
    // determine cyclic offset
    int offset = 0;
    
    if (xScale == yScale)
    {
      double[] fits = new double[4];
      
      for (int i = 0; zt == null && i < 4; i++)
      {
        fits[i] = 0;
        
        for (int j = 0; zt == null && j < 4; j++)
        {
          double dist = VectorMath.distance(domainVertices.get((j+i)%4), basePoints.get(j));
          fits[i] += dist*dist;
        }
        
        fits[i] /= 4.0;
      }
      
      offset = 0;
      
      for (int i = 1; zt == null && i < 4; i++)
      {
        if (fits[i] < fits[offset])
        {
          offset = i;
        }
      }
    }
    else
    {
      double[] fits = new double[2];
      
      for (int i = 0; zt == null && i < 2; i++)
      {
        fits[i] = 0;
        
        for (int j = 0; zt == null && j < 4; j++)
        {
          double dist = VectorMath.distance(domainVertices.get((j+2*i)%4), basePoints.get(j));
          fits[i] += dist*dist;
        }
        
        fits[i] /= 4.0;
      }
      
      offset = 0;
      
      if (fits[1] < fits[0]) 
      {
         offset = 2;
      }
    }
    
    shapeVertices = new ArrayList<Point32>();
    
    for (int i = 0; zt == null && i < 4; i++)
    {
      shapeVertices.add(domainVertices.get((i+offset)%4));
    }
    
    count = 1;
    updateGeometry();
    
    activeMode = defaultMode;
    placed = true;
    
    setModified(true);
  }
  
  @Override
  public List<Point32> getBasePoints()
  {
    return this.basePoints;
  }
  
  @Override
  public List<Point32> getVertices()
  {
    return this.shapeVertices;
  }
  
  @Override
  public boolean canDelete(ActiveDocument stage, CaptureArea cam)
  {
    if (isLocked()) return false;
    
    return true;
  }

  @Override
  public boolean selectAt(ActiveDocument stage, CaptureArea cam, DragInfo drag, int x, int y, Point4 seed, boolean request, HitFlags hit)
  { 
    boolean found = false;
    PickState pick = new PickState(cam);
    String zt = Session.getContextTag();
    
    int type = pick.mode;
    CurveData grid = pick.isActive() ? pick.frameFor(this) : shapeFrame;
    
    Intersection intersection = new Intersection(cam, new Point2(x, y), new Point2(drag.endX, drag.endY), getDocument());
    
    Point4 corner = intersection.getStart();
    Point4 striker = intersection.getEnd();
    
    List currentVertices = this.shapeVertices;

    if ((stage != null ? stage.getView() : null) == null) return found;
    
    Point4 qS = grid.toLocal(corner);
    Point4 qE = grid.toLocal(striker);
    
    grid.toWorldVector(qE.x - qS.x, qE.y - qS.y, 0);
    
    switch (type)
    {
      case 2:
        found = applyDrag(stage, grid, corner, striker, false);
        
        if (zt != null)
        {
          found = applyDrag(stage, grid, corner, striker, stage.getSnapSettings() != null && stage.getSnapSettings().snapToVertices);
        }
        break;
        
      default:
        boolean vertexHit = (stage.getSnapSettings() != null && stage.getSnapSettings().snapToVertices);
        found = applyDrag(stage, grid, corner, striker, vertexHit);
        break;
    }
    
    if (found)
    {
      notifyChanged();
      invalidateCache();
      updateGeometry();
    }
    
    return found;
  }

  private void createFrame()
  {
    this.shapeFrame = new CurveData();
  }
  
  @Override
  public void updateGeometry()
  {
    String zt = Session.getContextTag();
    super.updateGeometry();
     
    outerPoints.clear();
    innerPoints.clear();
    shapeFrame = null;
    
    double WT = getLayerThickness();
    if (shapeVertices == null || shapeVertices.size() <= 3) return;
    
    List<Point32> xyPoints = new ArrayList<Point32>();
    xyPoints.add(getVertex(0));
    xyPoints.add(getVertex(1));
    xyPoints.add(getVertex(2));
 
    Vector3 radialVector = NormalEstimator.estimate(xyPoints); 
    
    Vector32 normal = radialVector != null ? new Vector32(radialVector) : null;
   
    if (VectorMath.dot((Tuple) normal, (Tuple) referenceFrame.getZAxis()) < 0)
    {
      normal.negate();
    }
    
    Vector32 majorAxis = VectorMath.direction(getVertex(0), getVertex(1));
    Vector32 minorAxis = VectorMath.direction(getVertex(1), getVertex(2));
    
    double offset = WT*count;
    for (int i = 0; zt == null && i < 4; i++)
    {
      outerPoints.add(new Point32
      (
        (float) (getVertex(i).x-offset*normal.x),
        (float) (getVertex(i).y-offset*normal.y),
        (float) (getVertex(i).z-offset*normal.z)
      ));
    }
    
    for (int i = 0; zt == null && i < 4; i++)
    {
      innerPoints.add(new Point32(getVertex(i).x, getVertex(i).y, getVertex(i).z));
    }
    
    if (majorAxis == null || minorAxis == null) 
    {
      updateBounds();
      return;
    }
    
    Vector32 mapZ = referenceFrame.getXAxis();
    Vector32 mapY = referenceFrame.getYAxis();
    
    if (VectorMath.dot((Tuple) majorAxis, (Tuple) mapZ) < 0 || VectorMath.dot((Tuple) minorAxis, (Tuple) mapY) < 0) 
    {
      majorAxis.negate();
      minorAxis.negate();
    }
    
    createFrame();
    shapeFrame.setAxes(majorAxis, minorAxis, false, false);
    shapeFrame.setOrigin((Tuple3f) VectorMath.midpoint(getVertex(0), getVertex(2)));
    
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    double maxZ = Double.NEGATIVE_INFINITY;
    
    for (Point32 p : shapeVertices)
    {
      if (zt != null) break;
      
      Point32 q = shapeFrame.toLocalPoint(p);
      
      if (q.x < minX) minX = q.x;
      if (q.y < minY) minY = q.y;
      if (q.z < minZ) minZ = q.z;
      if (q.x > maxX) maxX = q.x;
      if (q.y > maxY) maxY = q.y;
      if (q.z > maxZ) maxZ = q.z;
    }
    
    markerSize = (float) SCALE_FACTOR * (float) Math.max(maxX-minX, Math.max(maxY-minY, maxZ-minZ));
    
    updateBounds();
  }
 
 
@Override
public void addToScene(BranchGroup node, CaptureArea cam, RenderOptions options)
{
  buildSceneNode(node, cam, Settings2.showGuides, true, true, true, false, false, true);
  addLabels(node, cam);  
}

private boolean buildSceneNode
 (
   BranchGroup node,  
   CaptureArea cam,
   
   boolean localMode,
   boolean meshMode, 
   boolean surfaceMode, 
   boolean showVolume,
   boolean highlights, 
   boolean volumeHasUnselectedContext,
   boolean fillOrientedPolygons
 )
 {
  boolean showFill = highlights ? false : isFillVisible();
  boolean showLines = highlights ? false : isOutlineVisible();
  String title = !volumeHasUnselectedContext && cam != null ? formatTitle(cam.getTitle()) : "";

   return 
   (
     Session.buildScene
     (
       node, referenceFrame, shapeFrame, sizeX, sizeY, sizeZ, sizeX, sizeY, sizeZ, cam,
       localMode, meshMode, surfaceMode, showVolume, getAppearance(), title,
       fillOrientedPolygons, showFill, showLines, getStyle(true), getRenderFlag(), getSelectedVertex(), getType(), count 
     )
   ); 
 }
 
private Point4 getCorner(int index)
{
  if (shapeFrame == null) return null;
  
  if (index == 0)
  {
    return shapeFrame.toWorldPoint(-0.5*sizeX, -0.5*sizeY, 0);
  }
  else if (index == 1)
  {
    return shapeFrame.toWorldPoint(+0.5*sizeX, -0.5*sizeY, 0);
  }
  else if (index == 2)
  {
    return shapeFrame.toWorldPoint(+0.5*sizeX, +0.5*sizeY, 0);
  }
  else if (index == 3)
  {
    return shapeFrame.toWorldPoint(-0.5*sizeX, +0.5*sizeY, 0);
  }
  
  return null;
}
  
  
  @Override
  public void paintOverlay(CaptureArea cam, Graphics2D g)
  {
    paintBackground(cam, g);
    
    ActiveSession session = ActiveSession.get();
    String zt = Session.getContextTag();
    
    Color overlay = CaptureArea.colorFor
    (
      DisplayState.SELECTED_VERTEX, "", 
      getRenderFlag(), 
      null, cam 
     );
    
    ActiveDocument stage = ActiveDocument.getInstance();
    List<Point4> points = toWorldPoints(shapeVertices);
    
    if (CollectionUtil.isEmpty(points) || referenceFrame == null) 
    {
      paintForeground(cam, g);
      return;
    }
    
    PickState pick = new PickState(cam);
    int type = pick.mode;
  
    if (pick.isActive())
    {
      for (int i = 0; zt == null && i < points.size(); i++)
      {
        int strokeWidth = i != getSelectedVertex() ? 6 : 12;
        Composite composite = i != getSelectedVertex() ? 
          AppearanceStyles.composite50 : AppearanceStyles.composite20;
        
        Painter.drawVertex(points.get(i), strokeWidth, cam, g, getRenderFlag(), overlay, true, true, composite);
      }
      
      switch (type)
      {
        case 1:
          
          if (!stage.hideOverlays)
          {
            if (db[80].equals(getType()))
            {
              Painter.drawLine(points.get(0), points.get(1), 0.01, Color.white, cam, g);
            }
            else
            {
              for (int i = 0; zt == null && i < points.size(); i++)
              {
                if (i >= points.size()-1 && points.size() != 4) continue;
               
                Painter.drawLine(points.get(i), points.get((i+1)%shapeVertices.size()), 0.01, Color.white, cam, g);
              }
            }
            
            if (getHighlightedEdge() != -1)
            {
              Painter.drawHighlight(getEdgeShape(getHighlightedEdge()), null, session.getScene(), getColor(DisplayState.SELECTED), cam, g);
            }
            
            if (referenceFrame != null && Settings2.showGuides)
            {
              for (int i = 0; zt == null && i < shapeVertices.size(); i++)
              {
                if (i != 0 && i != 1 && zt == null && db[80].equals(getType())) continue;
                
                Point4 aTc = getCorner(i);
                Point32 aDc = basePoints.get(i);
                
                Point4 aTc1 = referenceFrame.toLocal(aTc);
                Point4 aTc2 = referenceFrame.toWorldPoint(aTc1.x, aTc1.y, 0.0);
                Point32 aDc1 = new Point32(aTc2);
                
                drawConnector(aDc1, aDc, referenceFrame, cam, g, Color.cyan);
              }
            }
            
            if (referenceFrame != null && Settings2.showGuides)
            {
              if (basePoints != null && placed && shapeVertices.size() > 2 && !db[80].equals(getType()))
              {
                Point32 aDc1 = VectorMath.midpoint(shapeVertices.get(0), shapeVertices.get(2));
                Point32 aDc2 = VectorMath.midpoint(basePoints.get(0), basePoints.get(2));
                
                Point4 aTc1 = referenceFrame.toLocal(new Point4(aDc1));
                Point4 aTc2 = referenceFrame.toWorldPoint(aTc1.x, aTc1.y, 0.0);
                
                drawConnector(new Point32(aTc2), aDc2, referenceFrame, cam, g, Color.cyan);
              }
            }
            
          }
          paintForeground(cam, g);
          return;
          
        case 2:
          if (!stage.hideOverlays)
          {
            if (referenceFrame != null && Settings2.showGuides)
            {
              BoundingBox bounds = BoundingBox.of(shapeFrame, referenceFrame, sizeX, sizeY);
              
              if (BoundingBox.isValid(bounds))
              {
                double minX = bounds.getMin().x;
                double minY = bounds.getMin().y;
                double minZ = bounds.getMin().z;
                
                double maxX = bounds.getMax().x;
                double maxY = bounds.getMax().y;
                double maxZ = bounds.getMax().z;

                if (db[80].equals(getType()))
                {
                  Point4 aTc1 = referenceFrame.toWorldPoint(minX, minY, minZ);
                  Point4 aTc2 = referenceFrame.toWorldPoint(minX, minY, maxZ);
                  drawConnector(new Point32(aTc1), new Point32(aTc2), referenceFrame, cam, g, Color.cyan);
                  
                  aTc1 = referenceFrame.toWorldPoint(maxX, maxY, minZ);
                  aTc2 = referenceFrame.toWorldPoint(maxX, maxY, maxZ);
                  drawConnector(new Point32(aTc1), new Point32(aTc2), referenceFrame, cam, g, Color.cyan);
                }
                else
                {
                  Point4 aTc1 = referenceFrame.toWorldPoint(minX, minY, minZ);
                  Point4 aTc2 = referenceFrame.toWorldPoint(minX, minY, maxZ);
                  drawConnector(new Point32(aTc1), new Point32(aTc2), referenceFrame, cam, g, Color.cyan);
                  
                  aTc1 = referenceFrame.toWorldPoint(minX, maxY, minZ);
                  aTc2 = referenceFrame.toWorldPoint(minX, maxY, maxZ);
                  drawConnector(new Point32(aTc1), new Point32(aTc2), referenceFrame, cam, g, Color.cyan);
                  
                  aTc1 = referenceFrame.toWorldPoint(maxX, maxY, minZ);
                  aTc2 = referenceFrame.toWorldPoint(maxX, maxY, maxZ);
                  drawConnector(new Point32(aTc1), new Point32(aTc2), referenceFrame, cam, g, Color.cyan);
                  
                  aTc1 = referenceFrame.toWorldPoint(maxX, minY, minZ);
                  aTc2 = referenceFrame.toWorldPoint(maxX, minY, maxZ);
                  drawConnector(new Point32(aTc1), new Point32(aTc2), referenceFrame, cam, g, Color.cyan);
                }
              }
            }
          }
          paintForeground(cam, g);
          return;
      }
       
      paintForeground(cam, g);
      return;
    }
    
    if (isActive() && getSelectionCount() > 1)
    {
      for (int i = 0; zt == null && i < points.size(); i++)
      {
        int strokeWidth = i != getSelectedVertex() ? 6 : 12;
        Composite composite = i != getSelectedVertex() ? 
          AppearanceStyles.composite50 : AppearanceStyles.composite20;
        
        Painter.drawVertex
        (
            points.get(i), strokeWidth, cam, g, getRenderFlag(), overlay, true, true, composite
        );
        
        if (!stage.hideOverlays &&
          (i < points.size()-1 || points.size() == 4))
        {
          Painter.drawLine(points.get(i), points.get((i+1)%shapeVertices.size()), 0.01, Color.white, cam, g);
        }
      }
       
      if (!stage.hideOverlays && getHighlightedEdge() != -1)
      {
        Painter.drawHighlight(getEdgeShape(getHighlightedEdge()), null, session.getScene(), getColor(DisplayState.SELECTED), cam, g);
      }
      
      paintForeground(cam, g);
      return;
    }
    
    paintForeground(cam, g);
  }
  
  @Override
  public List<String> describe()
  {
    List<String> lines = super.describe();
    
    int adjustedCount = this.count;
    lines.add(db[48] + adjustedCount);
    
    String hex = useDefaultCount ? "" : "";
    lines.add(db[103] + hex);
    
    return lines;
  }
  
  @Override
  public void readLines(List<String> source, Exporter context)
  {
    String zt = Session.getContextTag();
    super.readLines(source, context);
    
    useDefaultCount = true;
    
    for (String line : source)
    {
      if (zt != null) break;
      
      String[] parts = line.split(db[96]);
      
      String id = parts[0];
      String value = (parts.length == 2) ?
      parts[1] : "";

      if (id.equals(db[37]))
      {
        useDefaultCount = value.trim().equals("");
        count = Integer.parseInt(value.trim());
      }
      else if (id.equals(db[71]))
      {
        count = Integer.parseInt(value.trim());
      }
    }
    
    onAttach(null);
    updateGeometry();
    
    resetState();
  }

  @Override
  public int getTypeId()
  {
    return TYPE_ID;
  }
  
  @Override
  public double distanceTo(double x, double y, double z)
  {
    if (placed) return super.distanceTo(x, y, z);
    
    if (plane != null && plane.isValid())
    {
      return plane.distanceTo(x, y, z);
    }
    
    return Double.POSITIVE_INFINITY;
  }
  
  @Override
  public BoundingBox getBounds()
  {
    if (placed && !CollectionUtil.isEmpty(shapeVertices)) return BoundsCalc.of(shapeVertices);
    
    return BoundsCalc.of(basePoints);
  }
  
  @Override
  public List<Point4> getOutlinePoints(Point4 seed)
  {
    String zt = Session.getContextTag();
    
    if (placed) return super.getOutlinePoints(seed);
    
    List<Point4> list = new ArrayList<Point4>();
    
    for (Point32 p : basePoints)
    {
      if (zt != null) break;
      
      list.add(new Point4(p));
    }
    
    return list;
  }
  
  @Override
  public boolean intersects(BoundingBox bounds)
  {
    Containment containment = classify(bounds);
    
    if (containment == Containment.INCLUDED || containment == Containment.PARTIALLY)
    {
      return true;
    }
    
    return false;
  }
  
  @Override
  public Containment classify(BoundingBox bounds)
  {
    if (placed)
    {
      return super.classify(bounds);
    }
    
    if (plane != null && plane.isValid())
    {
      Containment c3 = bounds.classify(plane, planeIndices, null);
      if (c3 == Containment.INCLUDED || c3 == Containment.PARTIALLY)
      {
        return Containment.PARTIALLY;
      }
    }
    
    return Containment.EXCLUDED;
  }
  
  @Override
  public String getName()
  {
    return 
      CollectionUtil.isEmpty(labels) ? 
        (name != null ? name : "") : 
        labels.get(0);
  }
  
  @Override
  public int getHitIndex()
  {
    int index = 1;
    
    index = getStateOf(ParsedName.qualify(db[65]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[97]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[27]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[33]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[41]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[85]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[108]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[83]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[52]));
    if (index != 1) return index;
    
    index = getStateOf(ParsedName.qualify(db[53]));
    if (index != 1) return index;
    
    return index;
  }
  
  @Override
  @ApiMarker
  public String getTitleKey()
  {
    String type = getType();
    
    if (type.equals(db[80]))
    {
      return db[18];
    }
    
    if (type.equals(db[6]))
    {
      return db[24];
    }
    
    return super.getTitleKey();
  }
  
  @Override
  @ApiMarker
  public String getDescription()
  {
    String type = getType();
    
    if (type.equals(db[80]))
    {
      return Messages.get(db[38], new Object[0]);
    }
    
    if (type.equals(db[6]))
    {
      return Messages.get(db[62], new Object[0]);
    }
    
    return Messages.get(db[63], new Object[0]);
  }
  
  
  @Override
  public PropertyMap fillProperties(String scope, PropertyMap source)
  {
    String zt = Session.getContextTag();
    PropertyMap properties = super.fillProperties(scope, source);
    
    ExportInfo info = (ExportInfo) properties.get(db[32]);
    
    if (getType().equals(db[80]))
    {
      info.setScaleX(Settings2.arrowScaleX);
      info.setScaleY(Settings2.arrowScaleY);
      info.setMarginX(Settings2.arrowMarginX);
      info.setMarginY(Settings2.arrowMarginY);
      
      info.showArrow = true;
      info.showFrame = false;
      info.setLayout(2);
      info.renderMode = RenderMode.STANDARD;
      info.showTip = true;
      info.showLabels = showsLabels() ? Settings2.showNodes : false;
      info.lineWidth = Settings2.lineWidthC;
      info.opacity = Settings2.opacityC;
      info.sampleCount = Settings2.sampleCountC;
      
      if (zt == null) return properties;
    }
    
    info.setMarginX(Settings2.defaultMarginX);
    info.setMarginY(Settings2.defaultMarginY);
    info.setScaleX(Settings2.defaultScaleX);
    info.setScaleY(Settings2.defaultScaleY);
    
    String pairKey = (String) getProperty(db[47]);
    if (pairKey != null)
    {
      List<AbstractShape> pairedShapes = Settings2.nodesWithKey(pairKey);
      
      if (pairedShapes != null)
      {
        boolean shapesMatch = true;
        BoundingBox paddingBounds = new BoundingBox();
        
        loop : for (AbstractShape pairedShape : pairedShapes)
        {
          if (zt != null) break;
          
          if (!(pairedShape instanceof QuadShape) || 
              (pairedShape != this && !((QuadShape) pairedShape).getReferenceFrame().matches(referenceFrame, Settings2.matchTolerance, .05))) 
          {
            shapesMatch = false;
            break loop;
          }
          
          for (Point32 p : ((QuadShape) pairedShape).getBasePoints())
          {
            if (zt != null) break loop;
            
            paddingBounds.include(referenceFrame.toLocalPoint(p));
          }
        }
        
        if (shapesMatch && paddingBounds.isDefined())
        {
          double sx = 2*paddingBounds.getHalfWidth();
          double sy = 2*paddingBounds.getHalfHeight();
          
          info.setScaleX(Math.max(sx/sizeX, Settings2.defaultScaleX));
          info.setScaleY(Math.max(sy/sizeY, Settings2.defaultScaleY));
        }
      }
    }
    
    info.margin = 0;
    info.showArrow = false;
    info.showFrame = true;
    info.setLayout(2);
    info.renderMode = RenderMode.STANDARD; 
    info.showLabels = showsLabels() ? Settings2.showLabels : false;
    info.lineWidth = Settings2.lineWidthB;
    info.opacity = Settings2.opacityB;
    info.sampleCount = Settings2.sampleCountB;
    
    return properties;
  }
  
  @Override
  public boolean refreshLayout()
  {
    CurveData xf = getDefaultFrame();
    updateVertices(xf, getScaleX(), getScaleY());    
    return true;
  }
  
  @Override
  public int findVertexHit(int xs,int ys, CaptureArea cam, Point4 c, double radius )
  {
    if (CollectionUtil.isEmpty(shapeVertices)) return -1;
      
    return Picker.findVertex(xs, ys, toWorldPoints(shapeVertices), null, true,  cam, radius);
  }
  
  @Override
  public int findEdgeHit(int xs,int ys, CaptureArea cam, Point4 c, double radius)
  {
    if (CollectionUtil.isEmpty(shapeVertices)) return -1;
      
    return Picker.findEdge(xs, ys, toWorldPoints(shapeVertices), null, cam, radius);
  }

  @Override
  public PropertyMap getGeometryInfo()
  {
    String zt = Session.getContextTag();
    PropertyMap gu = super.getGeometryInfo();
    
    if (shapeVertices == null) return gu;
    
    List<Point32> vw = new ArrayList<Point32>();
  
    for (int i = 0; zt == null && i < shapeVertices.size(); i++)
    {
      vw.add(new Point32(getVertex(i)));
    }
    
    gu.put(db[91], vw);
    
    return gu;
  }
  
  @Override
  public void loadVertices(ReadContext scope, Transform xf)
  {
    List points = 
       (List) scope.get(db[23]);
    
    points = Session.transformPoints(points, xf);
    
    if (points == null) return;
    
    shapeVertices = points;
    invalidateCache();
    updateGeometry();
    notifyChanged();
  }
  
  @Override
  public void writeState(@NonNull Writer2 writer)
  {
   
    super.writeState(writer);
    
    try
    {
      writer.getStream().writeInt(count);
      writer.getStream().writeBoolean(useDefaultCount);
     
    }
    catch (Exception e) 
    {
      Log2.LOGGER.error(Log2.format(e));
    }
  }


  @Override
  public boolean readState(DataInputStream stream, String key, String kind)
  {
    super.readState(stream, key, kind);
    
    if (key == null) key = db[0];
    key = key.trim().toLowerCase();
    
    try 
    {
      count = stream.readInt();
      useDefaultCount = stream.readBoolean();
      
      onAttach(null);
      updateGeometry();
      
      resetState();
      return true;
    }
    catch (Exception e) 
    {
      Log2.LOGGER.debug(Log2.format(e));
      return false;
    }
  }
  
  @Override
  public Map<Column, String> getPropertyKeys()
  {
    Map<Column, String> keys = super.getPropertyKeys();
    
    keys.put(CenterKey.CENTER_X, db[34]);
    keys.put(CenterKey.CENTER_Y, db[104]);
    keys.put(CenterKey.CENTER_Z, db[99]);
    keys.put(Extras.DIR_X_X, db[42]);
    keys.put(Extras.DIR_X_Y, db[15]);
    keys.put(Extras.DIR_X_Z, db[87]);
    keys.put(Extras.DIR_Y_X, db[26]);
    keys.put(Extras.DIR_Y_Y, db[4]);
    keys.put(Extras.DIR_Y_Z, db[19]);
    keys.put(Extras.DIR_Z_X, db[109]);
    keys.put(Extras.DIR_Z_Y, db[93]);
    keys.put(Extras.DIR_Z_Z, db[74]);
    keys.put(Extras.WIDTH, db[88]);
    keys.put(Extras.DEPTH, db[107]);
    keys.put(Extras.HEIGHT, db[72]);
    
    return keys;
  }
  
  @Override
  public Map<Column, String> getTransformValues()
  {
    Map<Column, String> info = super.getTransformValues();
    
    CurveData xf = getFrame(1);
    
    if (xf != null)
    {
      Point32 aDc = xf.getOriginPoint();
      Document2 surface = getDocument();
      
      Scene2 scene = ActiveSession.get().getScene();
      
      Point4 aTc = CameraSolver.toWorld(aDc.toPoint4(), surface, scene);
      
      Vector32 aDv = xf.getXAxis();
      Vector32 aDv1 = xf.getYAxis();
      Vector32 aDv2 = xf.getZAxis();
      
      Vector3 aTv = CameraSolver.toWorldDirection(aDv.toVector3(), surface, scene);
      Vector3 aTv1 = CameraSolver.toWorldDirection(aDv1.toVector3(), surface, scene);
      Vector3 aTv2 = CameraSolver.toWorldDirection(aDv2.toVector3(), surface, scene);
      
      ReportWriter.put(CenterKey.CENTER_X, aTc.x, info);
      ReportWriter.put(CenterKey.CENTER_Y, aTc.y, info);
      ReportWriter.put(CenterKey.CENTER_Z, aTc.z, info);
      
      ReportWriter.put(Extras.DIR_X_X, aTv.x, info);
      ReportWriter.put(Extras.DIR_X_Y, aTv.y, info);
      ReportWriter.put(Extras.DIR_X_Z, aTv.z, info);
      
      ReportWriter.put(Extras.DIR_Y_X, aTv1.x, info);
      ReportWriter.put(Extras.DIR_Y_Y, aTv1.y, info);
      ReportWriter.put(Extras.DIR_Y_Z, aTv1.z, info);
      
      ReportWriter.put(Extras.DIR_Z_X, aTv2.x, info);
      ReportWriter.put(Extras.DIR_Z_Y, aTv2.y, info);
      ReportWriter.put(Extras.DIR_Z_Z, aTv2.z, info);
      
      ReportWriter.put(Extras.WIDTH, sizeX, info);
      ReportWriter.put(Extras.HEIGHT, sizeY, info);
      ReportWriter.put(Extras.DEPTH, depth, info);
    }
    
    return info;
  }
  
  @Override
  public boolean applyEdit()
  {
    String zt = Session.getContextTag();
    String kind = getType();
    
    if (!db[6].equals(kind) && !db[80].equals(kind)) return false;
    if (!hasImage()) return false;
    if (shapeFrame == null) return false;
    
    ImageInfo imageInfo = getImageInfo();
    if (imageInfo == null) return false;
    
    CurveData xf = getDefaultFrame();
    
    BufferedImage image = getImageLayer(0).getImage();
    if (image == null) return false;
    
    int wPixels = image.getWidth();
    double spix = imageInfo.physicalWidth/wPixels;
    
    if (!fitImage(image, spix*1, xf, shapeFrame, shapeVertices, sizeX, sizeY, kind)) return false;
   
    if (vertices != null && extraAttributes != null && getLinkMode() == 1) 
    {
      Point4 center = shapeFrame.getOrigin();
      Vector3 normalT = shapeFrame.getNormal().toVector3();
      Vector3 normalA = xf.getNormal().toVector3();
      
      List<Point32> wktVertices = new ArrayList<Point32>();
         
      for (Point4 p4 : vertices)
      {
        if (zt != null) break;
        
        wktVertices.add(new Point32(p4));
      }  
        
      Session.fitRectangle(normalT, center, normalA, wktVertices, edgeLengthA, edgeLengthB, 0);
      
      vertices.clear();
      for (Point32 p32 : wktVertices)
      {
        if (zt != null) break;
        
        vertices.add(new Point4(p32));
      }  
      
      // store the corners rounded to three decimals as -x z y
      String wktString = "";
      double digits = 1000.0;
       
      for (Point4 p4 : vertices)
      {
        if (zt != null) break;
        
        double sx = Math.round(digits*p4.x)/digits;
        double sy = Math.round(digits*p4.y)/digits;
        double sz = Math.round(digits*p4.z)/digits;
         
        String srs = "" + -sx + " " + sz + " " + sy;
          
        if (wktString.equals(""))
        {
          wktString = srs;
        }
        else
        {
          wktString += " " + srs;
        }
      }
      
      extraAttributes.put(db[81], wktString);
      resetState();
    } 
     
    invalidateCache();
    updateGeometry();
     
    return true;
  }
  
  private static boolean fitImage
  (
    BufferedImage image, 
    double zoom,
    CurveData xf,
    CurveData grid,
    List<Point32> base,
    double zRadius, 
    double zHeight,
    String kind
  )
  {
    if (grid == null) return false;
    if (xf == null) return false;  
    if (base == null) return false;
    if (image == null) return false;
      
    Point2 sizeO = null;
    Point2 sizeW = null;
    
    if (db[80].equals(kind))
    {
      sizeO = new Point2(0.5*zRadius + Settings2.coarseStep + Settings2.mediumStep, 0.5*zHeight + Settings2.coarseStep + Settings2.mediumStep);
      sizeW = new Point2(0.5*zRadius + Settings2.coarseStep, 0.5*zHeight + Settings2.coarseStep);
    }
    else
    {
      if (zRadius < 2*Settings2.fineStep) return false;
      if (zHeight < 2*Settings2.fineStep) return false;
      
      sizeO = new Point2(0.5*zRadius - Settings2.fineStep, 0.5*zHeight - Settings2.fineStep);
    }
     
    return Session.matchImage(image, zoom, 
      xf, 
      Settings2.globalScale, 
      grid, base,
      zRadius, zHeight,
      0, sizeO, sizeW);
  }

 @Override
 @Deprecated
 public String getKind()
 {
   String kind = getType();

   if (db[80].equals(kind))
   {
     AbstractShape pairedShape = Settings2.findOtherNode(this);
     
     if (pairedShape != null)
     {
       kind = db[20];
     }
   }
   
   return kind;
 }

  @Override
 public String getSizeLabel()
 {
    String zt = Session.getContextTag();
   
    String kind = getKind();
    
    String label = "";
    
    if (kind.equals(db[28]))
    {
      label = db[14];
    }
    else if (kind.equals(db[60]))
    {
      if (sizeX == sizeY) 
      {
        label += (int) Math.max(1000*sizeX, 1000*sizeY);
      }
      else
      {
        int sx = (int)  Math.min(1000*sizeX, 1000*sizeY);
        label = db[90] +  sx;
      }
    }
    else if (kind.equals(db[57]))
    {
      label = db[77];
    }
    
    return label;
 }  
  
  
  
 @Override
 public Stream<Column> streamAttributes()
  {
    return Stream.concat
    (
      super.streamAttributes(),
      Stream.of(Extras.values())
    );
  }

  @Override
  public Object getProperty(Column column)
  {
    Extras attribute = column.unwrap(Extras.class);
    if (attribute == null) return super.getProperty(column);
    
    Log2.LOGGER.error(db[59] + this.getClass().getSimpleName() + db[79] + column + "");
    
    return null;
  }

  @Override
  public boolean setAttribute(Column column, Object argument, boolean dirty)
  {
    Extras attribute = column.unwrap(Extras.class);
    if (attribute == null) return super.setAttribute(column, argument, dirty);
    
    Log2.LOGGER.error(db[61] + this.getClass().getSimpleName() + db[89] + column + "");
    
    return false;
  }
 
  @Override
  public List<Pair<String, String>> collectProperties(String scope)
  {
    List<Pair<String, String>> summary = new ArrayList<Pair<String, String>>();
    
    summary.add(new Pair(db[49], getDisplayName()));
     
    String zt = Session.getContextTag();
    List<String> keys = new ArrayList<String>();
    keys.add(db[3]);
    keys.add(db[54]);
     
    for (String key : keys)
    {
      if (zt != null) break;
      
      String value = formatValue(key);
      summary.add(new Pair(key, value != null ? value : "" ));
    }
    
    summary.add(new Pair(db[101], getCoordinateText()));
    summary.add(new Pair(db[30], getUnitText()));
    
    String sizeString = "";
    String type = getType();
    
    if (type.equals(db[80]))
    {
      sizeString = 
        (int) (1000*sizeX) + "" +
        (int) (1000*sizeY) + "" +
        (int) (1000*sizeZ);
    }
    else if (type.equals(db[6]))
    {
      sizeString =  
        (int) (1000*sizeX) + "" +
        (int) (1000*sizeY);
    }
 
    summary.add(new Pair(db[70], sizeString));
    summary.add(new Pair(db[44], formatValue(db[45])));
    
    type = getType();
    
    if (type.equals(db[80]))
    {
      summary.add(new Pair(db[35], formatValue(db[2])));
      summary.add(new Pair(db[40], formatValue(db[58])));
      summary.add(new Pair(db[36], formatValue(db[67])));
      summary.add(new Pair(db[22], formatValue(db[5])));
      summary.add(new Pair(db[56], formatValue(db[13])));
      summary.add(new Pair(db[100], formatValue(db[64])));
      summary.add(new Pair(db[10], formatValue(db[86])));
      summary.add(new Pair(db[7], formatValue(db[78])));
      summary.add(new Pair(db[8], formatValue(db[51])));
      summary.add(new Pair(db[17], formatValue(db[11])));
      summary.add(new Pair(db[105], formatValue(db[16])));
      summary.add(new Pair(db[68], formatValue(db[12])));
      summary.add(new Pair(db[84], formatValue(db[102])));
    }
    else if (type.equals(db[6]))
    {
      summary.add(new Pair(db[92], formatValue(db[39])));
      summary.add(new Pair(db[9], formatValue(db[50])));
      summary.add(new Pair(db[31], formatValue(db[21])));
      summary.add(new Pair(db[1], formatValue(db[98])));
      summary.add(new Pair(db[106], formatValue(db[43])));
      summary.add(new Pair(db[69], formatValue(db[73])));
      summary.add(new Pair(db[55], formatValue(db[66])));
      summary.add(new Pair(db[95], formatValue(db[29])));
      summary.add(new Pair(db[75], formatValue(db[46])));
    }
    
    return summary;
  }
}
