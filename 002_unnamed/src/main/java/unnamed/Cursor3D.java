package unnamed;

import geom.Coordinate;
import geometry.Color3;
import geom.Point4;
import geom.Vector3;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

/**
 * 3D cursor object.
 * 
 */
public class Cursor3D {

  /**
   * Reference to the global context.
   */
  private EventBus context;
  
  /**
   * Cursor color.
   */
  private Color3 materialColor = new Color3(1.00f, 0.9529412f, 0.60784316f);
  /**
   * Cursor color when highlighted.
   */
  private Color3 highlightColor = new Color3(0.00f, 1.00f, 0.00f);
  /**
   * Material shininess
   */
  private double shininess = 64;
  /**
   * Color transparency
   */
  private double transparency = 0.60000002384185791d;
  /**
   * Cursor spheres radii.
   */
  private double radius = 0.019999999552965164d;
  /**
   * Line width of the laser line.
   */
  private double lineWidth = 2.0d;

  /**
   * Current position of the cursor.
   */
  private Point4 position = new Point4(0.0, 0.0, -1.0);

  /**
   * Object manipulated by the cursor
   */
  private AudioDevice target = null;
  
  /**
   * All items associated with this cursor
   */
  protected ArrayList<CaptureArea> items = new ArrayList<CaptureArea>();


  /**
   * Constructor.
   * 
   * @param context Reference to the global context
   */
  public Cursor3D(EventBus context) {
    this.context = context;
    applySettings(this.context.getProperties());
  }
  
  /**
   * Sets appearance settings of cursor.
   * 
   * @param settings Appearance settings
   */
  private void applySettings(PropertyMap settings) {
    this.materialColor = settings.getAs(strings[14], Color3.class);
    this.highlightColor = settings.getAs(strings[6], Color3.class);
    this.shininess = settings.getDouble(strings[1], shininess);
    this.transparency = settings.getDouble(strings[5], transparency);
    this.radius = settings.getDouble(strings[2], radius);
    this.lineWidth = settings.getDouble(strings[8], lineWidth);
  }

  /**
   * Sets the target object.
   * 
   * @param target Target object manipulated by the cursor
   */
  public void setTarget(AudioDevice target) {
    // Set target, if it is not the same as currently set
    if ((this.target != target) && (target != null) && (target.getSource() != null)) {
        this.target = target;
    }
  }

  /**
   * Moves the cursor to the given position.
   * 
   * @param position Mouse position that shall be transformed
   * @param transform Transformation matrix to use for the transformation
   */
  public void setPosition(Point4 position, CameraSolver transform) {
    if (position == null) {
      return;
    }
    setPositionXYZ(position.x, position.y, position.z, transform);
  }
  
  /**
   * Moves the cursor to the given position.
   * 
   * @param x X coordinate
   * @param y Y coordinate
   * @param z Z coordinate
   * @param transform Transformation matrix to use for the transformation
   */
  public void setPositionXYZ(double x, double y, double z, CameraSolver transform) {
    // Get current position
    Point4 newPosition = CameraSolver.transform(x, y, z, transform);
    // Apply
    this.position.set(newPosition);

    // Notify parent
    this.context.dispatch(EditorEvent.PROPAGATE_CURSOR3D_CHANGE, null);
  }
  
  /**
   * Moves the cursor along the given ray
   * 
   * @param mouseRay Projected ray
   * @param transform Transformation matrix to use for the transformation
   */
  public void moveAlongRay(Vector3 mouseRay, CameraSolver transform) {
    if ((target != null) && (target.getSource() != null)) {
      Vector3 newMouseRay = null;
      try {
        newMouseRay = new Vector3(mouseRay);
        newMouseRay = CameraSolver.transform(newMouseRay, transform);
        newMouseRay.normalize();
        Point4 objectOrigin = target.getSource().getPoint(null);
        Point4 intersectedPoint = VectorMath.intersect(new Point4(0, this.position.y, 0), new Vector3(0, 1, 0), objectOrigin, newMouseRay);
        if (intersectedPoint != null) {
          this.position.set(intersectedPoint);
          // Notify parent
          this.context.dispatch(EditorEvent.PROPAGATE_CURSOR3D_CHANGE, null);
        }
      } catch (Exception exc) {
        Log2.logger.debug(Log2.stackTrace(exc));
        Log2.logger.debug(strings[11]);
        Log2.logger.debug(strings[4] + mouseRay);
        Log2.logger.debug(newMouseRay == null ? strings[13] : strings[7] + newMouseRay);
        Log2.logger.debug(position == null ? strings[10] : strings[3] + position);
        Log2.logger.debug((target.getSource() == null) ? strings[12] : (target.getSource().getPoint(null) == null) ? strings[0] : strings[9] + target.getSource().getPoint(null));
        if (exc.getMessage() != null) {
          Log2.logger.error(exc.getMessage());
        }
      }
        
    }
  }
  
  /**
   * Translates the cursor along the current axis.
   * 
   * @param factor Translation factor
   */
  public void advance(double factor) {
    if (target == null) {
      return;
    }
    Point4 origin = target.getSource().getPoint(null);
    double distance = VectorMath.distance((Coordinate) position, (Coordinate) origin) + factor;
    Vector3 direction = new Vector3(
            position.x - origin.x,
            position.y - origin.y,
            position.z - origin.z);
    direction.normalize();
    position.set(
            origin.x + distance * direction.x,
            origin.y + distance * direction.y,
            origin.z + distance * direction.z);

    // Notify parent
    this.context.dispatch(EditorEvent.PROPAGATE_CURSOR3D_CHANGE, null);
  }
  
  /**
   * Places the cursor at the given distance from the target along the current axis.
   * 
   * @param factor Distance from the target
   */
  public void retract(double factor) {
    if (target == null) {
      return;
    }
    Point4 origin = target.getSource().getPoint(null);
    Vector3 direction = new Vector3(
            position.x - origin.x,
            position.y - origin.y,
            position.z - origin.z);
    direction.normalize();
    position.set(
            origin.x + factor * direction.x,
            origin.y + factor * direction.y,
            origin.z + factor * direction.z);

    // Notify parent
    this.context.dispatch(EditorEvent.PROPAGATE_CURSOR3D_CHANGE, null);
  }



  /**
   * Updates the cursor's position.
   * 
   * @param mousePosition Screen position of mouse
   * @param transform Transformation for 3D position
   * @param ray Projected ray of the mouse position 
   * @param cameraTransform Transformation for the ray
   * @param intersected Indicator if any object is touched by mouse
   * @param newSelection Indicator if new object was selected
   */
  public void updatePose(Point4 mousePosition, CameraSolver transform, Vector3 ray, CameraSolver cameraTransform,
          boolean intersected, boolean newSelection) {
    if (intersected && newSelection) {
      setPosition(mousePosition, transform);
    } else {
      moveAlongRay(ray, cameraTransform);
    }
  }
  
  /**
   * Create cursor geometry.
   * 
   * @param color Appearance color
   * @param p1 First point of the laser line
   * @param p2 Second point of the laser line
   * @return Graph object describing the cursor geometry
   */
  public BranchGroup buildGeometry(Color color, Point4 p1, Point4 p2) {
    Color3 jcolor = new Color3(color);
    return buildGeometryWithColor(jcolor, p1, p2);
  }
  
  /**
   * Create cursor geometry.
   * 
   * @param color Appearance color
   * @param p1 First point or laser line
   * @param p2 Second point or laser line
   * @return Graph object describing the cursor geometry
   */
  public BranchGroup buildGeometryWithColor(Color3 color, Point4 p1, Point4 p2) {
    BranchGroup objRoot = new BranchGroup();
    objRoot.setPickable(false);

    Transform3D objModify = new Transform3D();
    objModify.setTranslation(new Vector3(p2));
    TransformGroup objTrans = new TransformGroup(objModify);
    objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    Appearance branchApp = new org.jogamp.java3d.Appearance();
    
    Material branchMaterial1 = new org.jogamp.java3d.Material();
    branchMaterial1.setAmbientColor(this.materialColor);
    branchMaterial1.setEmissiveColor(0.0F, 0.0F, 0.0F);
    branchMaterial1.setDiffuseColor(this.materialColor);
    branchMaterial1.setSpecularColor(this.materialColor);
    branchMaterial1.setShininess((float) this.shininess);
    branchApp.setMaterial(branchMaterial1);
    
    TransparencyAttributes ta = new TransparencyAttributes();
    ta.setTransparencyMode(TransparencyAttributes.BLENDED);
    ta.setTransparency((float) this.transparency);
    branchApp.setTransparencyAttributes(ta);

    Sphere visibleSphere = new Sphere((float) this.radius, Sphere.GENERATE_NORMALS, 20, branchApp);
    objTrans.addChild(visibleSphere);
    objRoot.addChild(objTrans);
    
    ArrayList<Point4> pts = new ArrayList<Point4>();
    pts.add(p2);
    pts.add(p1);
    Appearance lineApp = new Appearance();
    LineAttributes la = new LineAttributes((float) this.lineWidth, LineAttributes.PATTERN_SOLID, true);
    lineApp.setLineAttributes(la);
    lineApp.setTransparencyAttributes(ta);
    BranchGroup line = Sampler.buildLine(pts, false, color, (float) this.radius, lineApp, false);
    objRoot.addChild(line);

    return objRoot;
  }

  /**
   * Set color of object when highlighted
   * @param highlightColor The highlightColor to set.
   */
  public void setHighlightColor(Color highlightColor) {
    // Color was selected?
    if (highlightColor != null) {
        // Update color information
      this.highlightColor.set(highlightColor.getRed(), highlightColor.getGreen(), highlightColor.getBlue());
    }
  }

  
  /**
   * Gets the current position of the cursor.
   * @return Returns the position.
   */
  public Point4 getPosition() {
    return position;
  }
  
  // Get distance of cursor from source
  public double getDistance() {
      return VectorMath.distance((Coordinate) position, (Coordinate) target.getSource().getPoint(null));
  }  

  
  /**
   * Gets the object manipulated by the cursor.
   * @return Returns the target.
   */
  public AudioDevice getTarget() {
    return target;
  }

private static final String[] strings;
static {
String[] strings0 = new String[15];
int string_id = 0;
String prefix = "";
int prefix_size = prefix.length();
int separator_width = 17;
int separator_base = -1;
// key of the first block is 41, of the second block 121
int base_value = 41;
int base_value2 = -1;
separator_base++;
String string_value = prefix.substring(separator_base, separator_base + separator_width);
decode:
while (true) {
char[] letters = string_value.toCharArray();
int array_size = letters.length;
// strings of at most one char are decoded once without a bounds check
boolean unwrapped_state = array_size <= 1;

int index = 0;
while (unwrapped_state || index < array_size) {
unwrapped_state = false;
char c = letters[index];
switch(index % 7){

case 0:

c = (char) ((c) ^ (base_value ^ 39));
break;

case 1:

c = (char) ((c) ^ (base_value ^ 117));
break;

case 2:

c = (char) ((c) ^ (base_value ^ 66));
break;

case 3:

c = (char) ((c) ^ (base_value ^ 111));
break;

case 4:

c = (char) ((c) ^ (base_value ^ 17));
break;

case 5:

c = (char) ((c) ^ (base_value ^ 92));
break;

default:

c = (char) ((c) ^ (base_value ^ 126));
break;
}

letters[index] = c;
index++;
}

string_value = (new String(letters)).intern();
switch(base_value2){
default:

strings0[string_id++] = string_value;
        separator_base += separator_width;
        if(separator_base < prefix_size) {
          separator_width = prefix.charAt(separator_base);
        }else{
          prefix = "";
          prefix_size = prefix.length();
          separator_width = 13;
          separator_base = -1;
          base_value = 121;
          base_value2 = 0;
        }
break;

case 0:
strings0[string_id++] = string_value;
        separator_base += separator_width;
        if(separator_base < prefix_size) {
          separator_width = prefix.charAt(separator_base);
        }else{
          break decode;
        }
}
separator_base++;
string_value = prefix.substring(separator_base, separator_base + separator_width);
}
strings = strings0;
}
}
