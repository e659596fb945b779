/*
 * Upgrade is one task row in a schedule layout. It owns a list of Assignment children and paints a
 * label cell and a timeline of date bars onto a Graphics2D. It can also describe itself as text
 * and build a Mesh from itself plus its resolved events. The drawing methods share the same shape:
 * each returns whether one of its Environment2.fillBand or shape tests reported a hit on point p.
 * A hit in drawTask or drawAt makes the task session.settings, and also session.options when
 * session.capacity is 500 and session.mode is 1. A string table, decoded once in the static
 * initializer, supplies the status texts, icon names, font name and describe fragments by fixed
 * index.
 */
package unnamed;

import annotations.ApiMarker;
import geometry.Point2;
import geometry.Point3;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Upgrade extends LayoutNode implements Comparable<Upgrade>, Describable, Bindable {

    /**
     * Owning project, set only by the two constructors that take one; the no-argument constructor
     * leaves it null.
     */
    private DayMarker project;
    
    @Override
    public DayMarker getProject() {
        return project;
    };

    @Override
    public String getName() {
        return name;
    }

    /**
     * Chooses among three table entries: one for a task with no children, one for an expanded
     * parent and one for a collapsed parent. It calls hasChildren, which also refreshes the
     * inherited child flag.
     */
    @Override
    @ApiMarker
    public String getStatus() {
        if (!hasChildren()) {
            return Upgrade.strings[0];
        }
        else {
            if (this.expanded) {
                return Upgrade.strings[7];
            }
            else {
                return Upgrade.strings[1];
            }
        }
    }

  /**
   * Starts as an empty string rather than null, so getNote returns null only after setNote(null).
   */
  private String note = "";

  public String getNote() {
	  return this.note;
  }
  public void setNote(String val) {
	  this.note = val;
  }
  private Baseline baseline;
  public Baseline getBaseline() {
		return baseline;
  }

  /**
   * Together with hasChildren, picks both the status text in getStatus and the status icon in
   * drawTask.
   */
  private boolean expanded = false;
  public void setExpanded(boolean val) {
	  this.expanded = val;
  }
  public boolean isExpanded() {
	  return this.expanded;
  }

  @Override
  public boolean hasChildren() {
	  // The inherited flag is recomputed on every call, so it matches the list's current size
	  // rather than a cached value.
	  this.hasChildFlag = this.children.size() > 0;
	  return this.hasChildFlag;
  }
  
  /**
   * Ordered child list. addAssignment rejects duplicates by equals, while getOrAddChild rejects
   * any second child for the same Node4 instance.
   */
  private ArrayList<Assignment> children = new ArrayList<Assignment>();
  /**
   * 16x16 tile shared by all tasks, built once in the static block and wrapped in a TexturePaint
   * for the hatched bands in drawBars.
   */
  private static final BufferedImage patternImage;
  /**
   * Table of up to 26 decoded entries, read by fixed index in getStatus, drawTask, describe,
   * getKind and build.
   */
  private static final String[] strings;

  static {
	  // decodes the string table, kept in two blocks of length-prefixed chunks
	  String[] decoded = new String[26];
	  // Index of the next free slot in decoded; each chunk decoded fills exactly one slot.
	  int count = 0;
	  String block = "";
	  int blockLength = "".length();
	  // The first chunk of each block has a fixed length (18 here, 17 for the second block at the
	  // reset below). Every later chunk length is read from the character that follows the
	  // previous chunk.
	  int chunkLength = 18;
	  int position = -1;
	  int key = 13;
	  boolean lastBlock = false;
	  // position starts at -1 so the increment at the top lands on 0. After a chunk, position +=
	  // chunkLength moves onto the length character, and the next increment steps past it. For
	  // example, the first chunk spans 0..17, its length character sits at 18, and the next chunk
	  // starts at 19.
	  while (true) {
		  position++;
		  char[] chars = block.substring(position, position + chunkLength).toCharArray();
		  int index = 0;
		  do {
			  int mask;
			  // Each character is XORed with key ^ mask. The mask cycles through seven values by
			  // the character's index within its chunk, and key is 13 for the first block and 91
			  // for the second.
			  switch (index % 7) {
				  case 0:
					  mask = 66;
					  break;
				  case 1:
					  mask = 12;
					  break;
				  case 2:
					  mask = 127;
					  break;
				  case 3:
					  mask = 53;
					  break;
				  case 4:
					  mask = 76;
					  break;
				  case 5:
					  mask = 96;
					  break;
				  default:
					  mask = 72;
					  break;
			  }
			  chars[index] = (char) (chars[index] ^ (key ^ mask));
			  index++;
		  } while (index < chars.length);
		  // Interning makes identical entries share one String instance.
		  decoded[count++] = new String(chars).intern();
		  position += chunkLength;
		  if (position < blockLength) {
			  chunkLength = block.charAt(position);
			  continue;
		  }
		  // The first time a block runs out, state is reset to read the second block; the second
		  // time, the loop ends.
		  if (lastBlock) {
			  break;
		  }
		  lastBlock = true;
		  block = "";
		  blockLength = "".length();
		  chunkLength = 17;
		  position = -1;
		  key = 91;
	  }
	  strings = decoded;

	  // hatch pattern used for the slack bars
	  patternImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	  // A blue square with one black diagonal from the top-left to the bottom-right corner; tiled,
	  // this gives the hatch seen on the bands.
	  Graphics2D g = patternImage.createGraphics();
	  g.setColor(Color.BLUE);
	  g.fillRect(0, 0, patternImage.getWidth(), patternImage.getHeight());
	  g.setColor(Color.BLACK);
	  g.drawLine(0, 0, patternImage.getWidth(), patternImage.getHeight());
  }

  public ArrayList<Assignment> getChildren() { return this.children; }
  
  /**
   * Unlike getOrAddChild, this needs no controller, passes false to attach, and notifies no one.
   */
  public void addAssignment(Assignment val) {
	  if (!this.children.contains(val)) {
		  this.children.add(val);
		  val.attach(this, false);
	  }
  }

  /**
   * Returns null both when there is no controller and when a child already exists for the same
   * node (compared by reference), so null alone does not tell the caller which case occurred.
   */
  public Assignment getOrAddChild(Node4 node, boolean clientOrigin) {
	  Controller controller = getController();
	  if (controller == null) return null;
	  for (Assignment child : this.children) {
		  if (child.getNode() == node) return null;
	  }

	  Assignment assignment = controller.createAssignment(node);
	  this.children.add(assignment);
	  assignment.attach(this, true);
		  
	  // The controller is told about the change only when the call originates from the client
	  // side.
	  if (clientOrigin) {
		  controller.onTaskChanged(this);
	  }

	  return assignment;
  }
    
  /**
   * Removes only the first child whose node is the same instance, calls detach(this, true) on it,
   * and returns it; null means no controller or no match.
   */
  public Assignment removeChildFor(Node4 node, boolean clientOrigin) {
	  Controller controller = getController();
	  if (controller == null) return null;
	  Assignment removedChild = null;
	  for (Assignment child : this.children) {
		  if (child.getNode() == node) {
			  removedChild = child;
			  break;
		  }
	  }
	  if (removedChild != null) {
		  this.children.remove(removedChild);
		  removedChild.detach(this, true);
		  
		  if (clientOrigin && controller != null) {
			  controller.onTaskChanged(this);
		  }
		  
		  return removedChild;
	  }
	  return null;
  }
  
  /**
   * Unlike removeChildFor, this neither calls detach on the child nor notifies the controller.
   */
  public boolean removeAssignment(Assignment val) {
	  if (this.children.contains(val)) {
		  this.children.remove(val);
		  return true;
	  }
	  else {
		  return false;
	  }
  }

  Upgrade() {
	    super();  	 
  }

  /**
   * Sets both early dates to the current time, so compareTo and describe find non-null calendars
   * on tasks built this way.
   */
  Upgrade(DayMarker project, String name) {
	    this.project = project;
	    this.name = name;
	    this.earlyStart = Calendar.getInstance();
	    this.earlyFinish = Calendar.getInstance();
  }

  Upgrade(DayMarker project, String[] ids, String uid, ArrayList<String> toSelect, String isMilestone, String sourceProjectId, String sourceProjectUid,
		  Calendar firstCalendar, Calendar secondCalendar, Calendar thirdCalendar, Calendar fourthCalendar, Calendar fifthCalendar, Calendar sixthCalendar,
		  String firstExtra, String secondExtra) {
	  // The "" + prefix turns a null sourceProjectId into the text "null" rather than passing null
	  // to the superclass.
	  super(
		  ids, 
		  uid, 
		  toSelect,
		  
		  isMilestone, 
		  "" + sourceProjectId, 
		  sourceProjectUid, 
		  
		  firstCalendar,
		  secondCalendar,
		  thirdCalendar,
		  fourthCalendar,
		  fifthCalendar,
		  sixthCalendar,
		  
		  firstExtra,
		  secondExtra
	  );
	  
	  this.project = project;
  }

  @Override
  public boolean hasChildFor(Node4 node) {
	    // Compares nodes by reference, the same test getOrAddChild uses for duplicates.
	    for (Assignment child : this.children) {
			if (child.getNode() == node) {
				return true;
			}

		}
	    return false;
  }
  
	@Override
	public boolean setY(int val) { 
	 	// Stores the row's top y coordinate, which every draw method uses to center its content
	 	// vertically; it always reports success.
	 	this.rowY = val; 
	 	return true; 
	}
  
  @Override
  public boolean drawTask(boolean mute, Point3 p, Graphics2D g, Calendar projectStart, RecurrenceRule calibration, SessionState session, int mainX) {
	  // Skips drawing only when both the visibility object says hidden and the task's own visible
	  // flag is false; either one being set is enough to draw.
	  if (!this.visibility.isVisible() && !this.visible) return false;
	  
	  boolean ret = false;

	  // color
	  Color frameColor;
	  Color fillColor = new Color (0, 0, 200);
	  
	  Stroke standardStroke = null;
	  BasicStroke thickStroke = new BasicStroke(2);
	  Composite composite = null;
	  Composite fillComposite = null;
	  AffineTransform transform = new AffineTransform();
	  transform.setToIdentity();

	  NodeMetrics metrics = this.getMetrics();
	  int height = metrics.height;
	  int rowStartX = metrics.originX;

	  Color fillColorInner = new Color(255, 255, 255);
	  
	  Color frame = new Color(0, 0, 0);
	  
	  if (this.critical) {
		  frame = new Color(200, 100, 0);
	  }
	  else if (this.isMarked()) {
		  frame = new Color(255, 0, 0);
	  }
	  
	  int border = 30;

	  // The proposed task (session.options) gets a gray label cell instead of white; both branches
	  // yield the same gray.
	  if (session.options == this) {
		  fillColorInner = this.visible ? new Color(200, 200, 200) : new Color(200, 200, 200);
	  }
	  // The label band spans from x = 30 to the row's origin, so an originX of 200 gives a band
	  // 170 pixels wide.
	  if (Environment2.fillBand(mute, p, g, new Point2(border, this.rowY), rowStartX - border, height, FillStyle.FILLED, fillColorInner, fillColor, standardStroke, thickStroke, composite, fillComposite)) {
		  ret = true;
		  
		  session.settings = this;
		  // A hit selects this task; it also becomes the proposed task only in the capacity-500,
		  // mode-1 case.
		  if (session.capacity == 500 && session.mode == 1) {
			  session.options = this;
		  }
		  
	  }
	  	  
	if (mute) {
	  String meta = "";
	  
	  int pimSize = metrics.iconSize;
	  int imageAareaEdge = pimSize;
      Font font = null;
	    
	    // status icon	    
	    String push = null;
	    // Icon choice: a hidden task uses entry 9; a visible leaf uses 24; a visible parent uses
	    // 20 when expanded and 21 when collapsed.
	    if (this.visible) {
		    if (!this.hasChildren()) {
		    	push = strings[24];
		    }
		    else {
		    	if (this.expanded) {
			    	push = strings[20];
			    }
			    else {
			    	push = strings[21];
			    }
		    }
	    }
		else {
			push = strings[9];
		}
	    
		BufferedImage pim = push != null ? IconLoader.loadImage(push) : null;
		if (pim != null) {
	        // Centers the icon vertically in the row. For example, rowY 100, height 40 and icon
	        // size 16 put its top at 100 + 20 - 8 = 112.
	        g.drawImage(pim, 0, (int)(this.rowY + (0.5 * height) - (0.5 * pimSize)), pimSize, imageAareaEdge, null);   				
		}
	    
	    // name
    	meta = "" + this.name;
    	font = new Font(strings[13], Font.PLAIN, 14);
    	float fontHeight = Environment2.measureText(g, meta, font);  	
    	frameColor = frame;
    	
    	// The baseline sits half a text height below the row's middle, so the text appears
    	// centered in the row.
    	Environment2.drawText(g, meta, new Point2(border, this.rowY + (0.5 * height) + 0.5 * fontHeight), font, false, frameColor, frameColor, 2.0f, 0.5f, transform);  	    
	}

	  return ret;
	}
  
  
  @Override
  public boolean drawAt(boolean mute, Point3 p, Graphics2D g, Calendar projectStart, RecurrenceRule calibration, SessionState session, int globalOriginX) {
  	if (!this.visibility.isVisible() && !this.visible) return false;
	  	
	boolean ret = false;

    // Bars are positioned relative to this row's own origin, so the origin's x is subtracted from
    // the global one.
    if (drawBars(mute, p, g, session, projectStart, calibration, globalOriginX - this.getMetrics().originX)) {
        ret = true;
    	session.settings = this;

    	if (session.capacity == 500 && session.mode == 1) {
    		session.options = this;
    	}
    }

    return ret;
  }


  public boolean drawBars(boolean mute, Point3 p, Graphics2D g, SessionState session, Calendar projectStart, RecurrenceRule calibration, int globalOriginX) {
    
	boolean ret = false;
	
	// selected means this task is session.settings, and proposed means it is session.options;
	// together they set stroke widths, alpha and bar height below.
	boolean selected = session.settings == this ? true : false;
	boolean proposed = session.options == this ? true : false;
  	
  	  // rectangle
  	  NodeMetrics metrics = this.getMetrics();
  	  int height = metrics.height;
  	  int rowStartX = metrics.originX;

      Color color_effective = this.critical ? new Color(200, 100, 0) : new Color(0, 0, 200);
      Color color_ext = new Color(200, 0, 0);
      
      Stroke standardStroke = null;
      BasicStroke standardBasicStroke;
      BasicStroke outlineStroke;
      BasicStroke thinBasicStroke = new BasicStroke(1);
	  Composite composite = null;
	  Composite fillComposite;

      Color background = new Color(0, 0, 255);
      Color frame = new Color(0, 0, 100);
      
      // Stroke widths for the bar and its outline: 4 and 8 when selected, 2 and 4 when proposed, 1
      // and 2 otherwise.
      if (selected) {
    	  standardBasicStroke = new BasicStroke(4);
    	  outlineStroke = new BasicStroke(8);  
      }
      else if (proposed) {
    	  standardBasicStroke = new BasicStroke(2);
    	  outlineStroke = new BasicStroke(4);		  
      }
      else {
    	  standardBasicStroke = new BasicStroke(1);
    	  outlineStroke = new BasicStroke(2);
      }

      // Highlighted bars are filled more transparently (alpha 0.3) than ordinary ones (alpha 0.5).
      fillComposite = (selected || proposed) ? 
    		  					AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f) : 
    		  					AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
      
      if (this.visible) {
    	  background = selected ? new Color(0, 0, 255) : new Color(0, 0, 200);
    	  frame = selected ? new Color(0, 0, 100) : new Color(0, 0, 100);
      }
      else {
    	  
    	  if (selected) {
    		  background = new Color(120, 120, 120);  
    	  }
    	  else {
    		  background = new Color(100, 100, 100);  
    	  }
    	  
    	  if (selected) {
    		  frame = new Color(60, 60, 60); 
    	  }
    	  else {
    		  frame = new Color(50, 50, 50);
    	  }
      }
      
      if (this.isMarked()) {
    	  background = selected ? new Color(255, 0, 0) : new Color(255, 0, 0);
    	  color_effective = new Color(255, 0, 0);
      }

      int boundary = 10;
      // Bar height is the row height minus a 10-pixel margin at top and bottom, enlarged by half
      // when highlighted. With height 40 that is 20, or 30 when highlighted, and frameY then
      // centers it: rowY + 20 - 15 = rowY + 5.
      int frameHeight = (selected || proposed) ? (int)(1.5 * (height - 2 * boundary)) : height - 2 * boundary;
      int frameY = (int)(this.rowY + (0.5F * height) - (0.5 * frameHeight));

      double xStart = 0;
      double xEnd = globalOriginX;

      // Converts each schedule date to an x offset on the timeline: sx is early start, sex late
      // start, fx late finish, fex early finish, fbx slack start, fbex slack end, pbx pin start
      // and pbex pin end.
      double sx = Interpolator.toPixels(earlyStart, projectStart, calibration.frequency, globalOriginX);
      double sex = Interpolator.toPixels(lateStart, projectStart, calibration.frequency, globalOriginX);
      double fx = Interpolator.toPixels(lateFinish, projectStart, calibration.frequency, globalOriginX);
      double fex = Interpolator.toPixels(earlyFinish, projectStart, calibration.frequency, globalOriginX);
      double fbx = Interpolator.toPixels(slackStart, projectStart, calibration.frequency, globalOriginX);
      double fbex = Interpolator.toPixels(slackEnd, projectStart, calibration.frequency, globalOriginX);
      double pbx = Interpolator.toPixels(pinStart, projectStart, calibration.frequency, globalOriginX);
      double pbex = Interpolator.toPixels(pinEnd, projectStart, calibration.frequency, globalOriginX);

      // Clips slack start and pin start to the window [0, globalOriginX]. If the clipped start
      // lies past the clipped end, the method returns before drawing or testing anything.
      double startX = Math.max(fbx, xStart) - xStart;
      double endX = Math.min(pbx, xEnd) - xStart;

      if (endX - startX < 0) {
    	  return ret;
      }

      // fnx
      double fnx = rowStartX + fbx - xStart;
      // The leading band runs from slack start to early start, so its width is sx - fbx.
      double fnendx = sx - fbx;

      // fpx
      double fpx = rowStartX + fex - xStart;
      // The trailing band runs from early finish to pin start.
      double fpendx = pbx - fex;

	  float[] dash2_d = { 5 };
	  new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
				 		10, dash2_d, 0);

	  boolean relevant = this.isMarked();
	  if (!relevant) {
		  for (LayoutNode predecessor : this.successors) {
			  if (predecessor.isMarked()) {
		          relevant = true;
		  		  break;
			  }
		  }
	  }
	  
	  if (!relevant) {
		  for (LayoutNode successor : this.predecessors) {
			  if (successor.isMarked()) {
				  break;
			  }
		  }
	  }
	  
      // Wraps the shared hatch tile in a paint anchored at the origin with the tile's own size, so
      // it repeats every 16 pixels.
      TexturePaint hedge = new TexturePaint( 
  			patternImage, new Rectangle2D.Double(0, 0, patternImage.getWidth(), patternImage.getHeight())); 		
  	  
  	  // Each band is drawn twice over the same rectangle, first with the hatch and then with the
  	  // effective color; a hit on either pass counts.
  	  if (Environment2.fillBand(mute, p, g, new Point2(fnx, frameY), (int)fnendx, frameHeight, 
  			  FillStyle.FILLED_AND_HEDGE, frame, hedge, standardStroke, standardBasicStroke, fillComposite, composite)) {
  		  
  		  ret = true;
  	  }
  	  
  	  if (Environment2.fillBand(mute, p, g, new Point2(fnx, frameY), (int)fnendx, frameHeight, 
  			  FillStyle.FILLED_AND_HEDGE, frame, color_effective, standardStroke, standardBasicStroke, fillComposite, composite)) {
  		  
  		  ret = true;
  	  }

   	  if (Environment2.fillBand(mute, p, g, new Point2(fpx, frameY), (int)fpendx, frameHeight, 
			  FillStyle.FILLED_AND_HEDGE, frame, hedge, standardStroke, standardBasicStroke, fillComposite, composite)) {
		  
		  ret = true;
	  }
	  
	  if (Environment2.fillBand(mute, p, g, new Point2(fpx, frameY), (int)fpendx, frameHeight, 
			  FillStyle.FILLED_AND_HEDGE, frame, color_effective, standardStroke, standardBasicStroke, fillComposite, composite)) {
		  
		  ret = true;
	  }
  	  
	  // without lag the task is drawn as a diamond only
	  if (this.lag == 0) {
		  // The diamond's width and height are 1.6 times the bar height, for example 32 pixels for
		  // a 20-pixel bar.
		  float length = 1.6f * frameHeight;
		  DiamondShape shape = new DiamondShape(this, length, length);
			  
		  // Centers the diamond horizontally on the early-start x, and places its top half a
		  // diamond above rowY plus 15 pixels.
		  AffineTransform at = AffineTransform.getTranslateInstance(rowStartX + sx - xStart - (0.5 * length), (int)(this.rowY - (0.5 * length) + (boundary * 1.5)));
		  Shape transformedShape = at.createTransformedShape(shape);
				
		  // When painting, the previous composite and stroke are saved and restored so that later
		  // drawing on the shared Graphics2D is unaffected. The returned value then reflects only
		  // the band hits.
		  if (mute) {
			  g.setColor(background);
		    		  
			  Composite comp = g.getComposite();
			  Stroke stroke = g.getStroke();
			  g.setComposite(fillComposite);
			  g.fill(transformedShape);
			  g.setComposite(comp);
			  g.setStroke(standardBasicStroke);
			  g.draw(transformedShape);  
			  g.setStroke(stroke);
			  return ret;
		  }
		        
		  // When not painting, the diamond is used as a hit test against point p.
		  if (transformedShape.contains(p.x, p.y)) {
			  ret = true;
		  }
		  return ret;
	  }
	  
	  // With a nonzero lag, the main bar spans early start to early finish (width fex - sx) and
	  // uses the thicker outline stroke.
	  boolean chg = Environment2.fillBand(mute, p, g, new Point2(rowStartX + sx - xStart, frameY), (int)(fex - sx), frameHeight, 
			  FillStyle.FILLED_AND_HEDGE, background, color_effective, standardStroke, outlineStroke, fillComposite, composite);
	  
	  if (chg) ret = true;

	   return ret;
	}

  public boolean drawAssignment(boolean mute, Point3 p, Graphics2D g, Event4 previewEvent, SessionState session, Calendar projectStart, RecurrenceRule calibration, int globalOriginX, Calendar start, Calendar finish) {
  	if (!this.visibility.isVisible() && !this.visible) return false;

	boolean selected;
	
    // A null selection list counts as nothing selected.
    if (session.items != null) {
    	selected = session.items.contains(previewEvent);
    }
    else {
    	selected = false;
    }
    
    // outer event color
    Color color_ext = new Color(0, 0, 0);
    
    Stroke standardStroke = null;
    BasicStroke standardBasicStroke = selected ? new BasicStroke(3.0f) : new BasicStroke(1.0f);
	Composite composite = null;
	Composite fillComposite = null;
	
	Color background = selected ? new Color(250, 150, 0) : new Color(200, 100, 0);

    int boundary = 10;
	int height = this.getMetrics().height;
    // Same geometry as in drawBars: the bar is 20 pixels for a 40-pixel row and half again as tall
    // when selected.
    int frameHeight = selected ? (int)(1.5 * (height - 2 * boundary)) : height - 2 * boundary;
    int frameY = (int)(this.rowY + (0.5F * height) - (0.5 * frameHeight));

	double xStart = 0;
	double xEnd = globalOriginX - this.getMetrics().originX;

	// Both dates are mapped relative to this row's origin, matching the clipping bound xEnd above.
	double sx = Interpolator.toPixels(start, projectStart, calibration.frequency, globalOriginX - this.getMetrics().originX);
	double fx = Interpolator.toPixels(finish, projectStart, calibration.frequency, globalOriginX - this.getMetrics().originX);

	double startX = Math.max(sx, xStart) - xStart;
	double endX = Math.min(fx, xEnd) - xStart;

	boolean ret = false;
	if (endX - startX < 0) {
		return ret;
	}

   	// The interval bar runs from the start x to the finish x, in orange with a black edge.
   	if (Environment2.fillBand(mute, p, g, new Point2(this.getMetrics().originX + sx - xStart, frameY), (int)(fx - sx), frameHeight, 
  			  FillStyle.FILLED_AND_HEDGE, background, color_ext, standardStroke, standardBasicStroke, composite, fillComposite)) {
   		ret = true;
   	}
   	
   	return ret;
 }

	@Override
	public int compareTo(Upgrade other) {
		// Orders tasks by early start in milliseconds; Long.compare avoids the overflow that
		// subtracting the two values could cause.
		return Long.compare(this.earlyStart.getTimeInMillis(), other.earlyStart.getTimeInMillis());
	}
 
	@Override
	public boolean writeTo(DataOutputStream dos) {
		try {
			
			// Only critical tasks are written; for any other task the method returns false without
			// touching the stream.
			if (!critical) return false;
			
			// entries
			try {
				// writeBytes keeps only the low byte of each character. A failure here is logged
				// and the method still returns true.
				dos.writeBytes(getText());
				
			} catch (Exception e) {
				Log.log.debug(Log.stackTrace(e));
			}
			
		    return true;
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public String describe() {
		// Builds the text by joining table fragments around the name, and the early start and
		// finish formatted with the patterns in entries 17 and 4. The lag, one line per
		// predecessor and successor name, and a marked suffix follow.
		String taskName = this.name;
		String header = "" + strings[18] + taskName + strings[2];
		String headerWithDates = header + strings[10];
		String startText = DateUtils.formatWith(this.earlyStart.getTime(), strings[17]);
		String finishText = DateUtils.formatWith(this.earlyFinish.getTime(), strings[4]);
		String withRange = headerWithDates + strings[15] + startText + strings[22] + finishText + strings[12];
		long lag = this.lag;
		String result = withRange + strings[3] + lag + strings[11];
		// The field is checked for null and emptiness, but the list iterated comes from
		// getPredecessors(), and likewise for successors below.
		if (this.predecessors != null && this.predecessors.size() > 0) {
		    result = result + strings[6];
		    for (LayoutNode predecessor : getPredecessors()) {
		    	String predecessorName = predecessor.name;
		    	result = result + strings[5] + predecessorName + strings[11];
		    }
		}
		if (this.successors != null && this.successors.size() > 0) {
		    result = result + strings[19];
		    for (LayoutNode successor : getSuccessors()) {
		    	String successorName = successor.name;
		    	result = result + strings[14] + successorName + strings[11];
		    }
		}
		if (isMarked()) {
		    String marked = result + strings[16];
		    result = marked + getFormatter().format(strings[23], true);
		}
		return result;
	}
	  
	@Override
	public String getKind() {
		return strings[25];
	}
	
    @Override
    public Mesh build(boolean sce) {
		// The task's own wrapper always comes first in the mesh, before any event nodes.
		Mesh ret = new Mesh();
		ret.add(new NodeWrapper(this));
		
		Resolver resolver = null;
		try {
			resolver = this.getController() != null ? this.getController().getResolver() : null;
		} catch (Exception e) {
			throw e;
		}
		if (resolver != null) {
			List<Event4> events = resolver.resolve(this);
			if (events != null && events.size() > 0) {
				for (Event4 event : events) {
					try {
						// An event that fails to convert is logged and skipped, so the remaining
						// events are still added.
						ret.add(event.toNode(false));
					} catch (Exception e) {
						Log.log.error(strings[8]);
						Log.log.error(Log.stackTrace(e));
					}
				}
			}
		}
   		try {
   			// finish is called on the mesh only when sce is true; otherwise the caller receives it
   			// unfinished.
   			if (sce) {
   				ret.finish();
   			}
 		} catch (Exception e) {
			throw e;
		}
   		return ret;
    }


  /** The documents (Projects) linked to this task: the task-link tree's check box adds and removes them. */
  private final List<Project> projects = new ArrayList<>();

  /**
   * Returns the list itself, so changes a caller makes to it change this task's linked projects.
   */
  public List<Project> getProjects() {
	  return projects;
  }

}
