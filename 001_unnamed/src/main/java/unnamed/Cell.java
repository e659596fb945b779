package unnamed;


import g.d_2;
import g.f_2;

import schedule.ChangeEvent3;
import schedule.Entry;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

public class Cell extends BaseTask implements Comparable<Cell> {
   public static final long STEP_MILLIS = 10L;

   private boolean sampling = false;

   private List<Matrix4f> samples = null;

   private Folder target;

   public Folder getTarget() {
      return this.target;
   }

   public void setTarget(Folder folder) {
      this.target = folder;
   }

   @f_2
   public String getTargetName() {
      return this.target != null ? this.target.getName() : "";
   }

   private long key = -1L;

   public long getKey() {
      return this.key;
   }

   private long version = -1L;

   public long getVersion() {
      return this.version;
   }

   @f_2
   public String getType() {
      if (this.reversed) {
         return strings[15];
      }
      return strings[42];
   }

   private Animation schedule = null;

   public Animation getSchedule() {
      return this.schedule;
   }

   public void setSchedule(Animation animation) {
      this.schedule = animation;
   }

   @f_2
   public String getScheduleName() {
      return this.schedule != null ? this.schedule.getName() : "";
   }

   private int index = -1;

   public int getIndex() {
      return this.index;
   }

   private ArrayList<Cell> children = new ArrayList<Cell>();

   public ArrayList<Cell> getChildren() {
      return this.children;
   }

   private Cell parent = null;

   public void setParent(Cell cell) {
      if (this.parent != null && this.parent.getChildren() != null) {
         this.parent.getChildren().remove(this);
      }

      this.parent = cell;
   }

   private Matrix4d baseMatrix = null;

   public void setBaseMatrix(Matrix4d matrix) {
      this.baseMatrix = matrix;
   }

   private Matrix4d preMatrix = null;

   public void setPreMatrix(Matrix4d matrix) {
      this.preMatrix = matrix;
   }

   private Matrix4d postMatrix = null;

   public void setPostMatrix(Matrix4d matrix) {
      this.postMatrix = matrix;
   }

   private ResourceAssignment link = null;

   public void setLink(ResourceAssignment assignment) {
      this.link = assignment;
   }

   private ArrayList<ResourceAssignment> assignments = new ArrayList<ResourceAssignment>();

   public ArrayList<ResourceAssignment> getAssignments() {
      return this.assignments;
   }

   public ResourceAssignment findAssignment(String name) {
      Iterator iterator = this.assignments.iterator();

      while (iterator.hasNext()) {
         ResourceAssignment assignment = (ResourceAssignment) iterator.next();
         if (assignment.getName().equals(name)) {
            return assignment;
         }
      }

      return null;
   }

   private ArrayList<Event3> events = new ArrayList<Event3>();

   public ArrayList<Event3> getEvents() {
      return this.events;
   }

   private ArrayList<ReminderRecord> tracks = new ArrayList<ReminderRecord>();

   public ArrayList<ReminderRecord> getTracks() {
      return this.tracks;
   }

   @f_2
   public String getDescription() {
      return "";
   }

   @Override
   public Calendar getEnd() {
      long duration = this.schedule != null ? this.schedule.getDuration() : 0L;
      long start = this.startCal != null ? this.startCal.getTimeInMillis() : 0L;
      this.endCal.setTimeInMillis(start + duration);
      return this.endCal;
   }

   private boolean active = true;

   private long offset = 0L;

   public long getOffset() {
      return this.offset;
   }

   public void setOffset(long newOffsetMillis) {
      this.offset = newOffsetMillis;
      this.recalculate();
   }

   public void addOffset(long deltaMillis) {
      this.offset += deltaMillis;
      this.recalculate();
   }

   public String getOffsetText() {
      return AmountFormatter.formatDuration(this.offset);
   }

   public void setMatrix(Matrix4f matrix) {
      this.matrix = matrix;
      this.updateMatrix();
   }

   public void updateMatrix() {
      this.worldMatrix = this.building != null ? new Matrix4f(this.building.getPlacement()) : Matrices.identity4f();
      if (this.matrix != null) {
         this.worldMatrix.mul(this.matrix);
      }
   }

   public Range3 getOwner() {
      return this.building != null ? this.building.getRange() : null;
   }

   private boolean reversed = false;

   public void setReversed(boolean b) {
      this.reversed = b;
   }

   private PropertyMap attributes;

   public void setAttributes(PropertyMap properties) {
      this.attributes = properties;
   }

   public PropertyMap getAttributes() {
      return this.attributes;
   }

   private Matrix4f localMatrix = new Matrix4f();

   private Matrix4f transform = Matrices.identity4f();

   public void setTransform(@d_2 Matrix4f matrix) {
      this.transform = matrix;
   }

   public Matrix4f getTransform() {
      return this.transform;
   }

   public Matrix4d getTransformMatrix() {
      return this.transform == null ? null : new Matrix4d(this.transform);
   }

   private PropertyMap altAttributes;

   public void setAltAttributes(PropertyMap properties) {
      this.altAttributes = properties;
   }

   private boolean[] recalcFlags = new boolean[1];

   public void refreshAttributes() {
      if (this.localMatrix != null) {
         Log.logger.debug(strings[37]);
         Folder folder;
         if ((folder = this.getTarget()) instanceof ChangeEvent3) {
            ChangeEvent3 changeTarget = (ChangeEvent3) folder;
            Point3f origin = new Point3f();
            this.localMatrix.transform(origin);
            Point3d point = new Point3d(origin);
            this.attributes = changeTarget.createProperties(changeTarget.getProperties(), point);
         } else {
            this.attributes = new PropertyMap();
            this.attributes.put(strings[17], this.localMatrix);
         }
      }
   }

   @Deprecated
   public static Matrix4f extractTransform(PropertyMap properties, Folder folder) {
      if (properties == null) {
         return null;
      } else {
         Matrix4f result = null;
         if (!(folder instanceof ActionTarget) && !(folder instanceof Context2)) {
            Set entries = properties.entrySet();
            if (entries.size() > 1) {
               Log.logger.error(strings[22]);
            }

            Iterator iterator = entries.iterator();
            if (iterator.hasNext()) {
               PropertyMap value = (PropertyMap) ((Map.Entry) iterator.next()).getValue();
               result = new Matrix4f((Matrix4f) value.get(strings[2]));
            }
         } else {
            result = new Matrix4f((Matrix4f) properties.get(strings[2]));
         }

         return result;
      }
   }

   private Entry note = new Entry();

   public void setNote(@d_2 Entry entry) {
      this.note = entry;
   }

   public boolean hasNote() {
      return this.note != null;
   }

   @f_2
   public String getNoteText() {
      return this.note != null ? this.note.getText() : "";
   }

   public Point3f getNoteRange() {
      return this.note == null ? new Point3f() : new Point3f(this.note.getPosition(this.target));
   }

   private Extension extension = new Extension();

   public Extension getExtension() {
      return this.extension;
   }

   private static final String[] strings;

   public Cell(BaseTask task) {
      super(task, task.getBounds());
      this.recalcFlags[0] = false;
   }

   public void recalculate() {
      if (this.getOwner() != null) {
         this.resetSchedule();
         this.resetSamples();
         Calendar calStart = this.getStart();
         if (this.successors.size() == 0) {
            calStart.setTimeInMillis(this.getOwner().getStart().getTimeInMillis() + this.getOffset());
         } else {
            calStart.setTimeInMillis(this.getBaseStart().getTimeInMillis() + this.getOffset());
         }

         Animation animation = this.getSchedule();
         if (animation != null) {
            this.getEnd().setTimeInMillis(this.getBaseStart().getTimeInMillis() + this.getOffset() + animation.getDuration());
         }

         this.updateRange();
         this.setStartTime(this.getStart());
         this.setEndTime(this.getEnd());
         this.setRange(this.updateRange());
      }
   }

   @Override
   public boolean setY(int yPos) {
      this.yPos = yPos;
      return true;
   }

   public boolean validate() {
      boolean bAdd = false;
      this.report.clear();
      if (this.getOwner() != null && this.building.getLevel() == 0) {
         boolean startsBefore = false;
         if (this.startCal != null && this.getOwner() != null) {
            startsBefore = this.startCal.compareTo(this.getOwner().getStart()) < 0;
         }

         boolean endsAfter = false;
         if (this.getEnd() != null && this.getOwner() != null) {
            endsAfter = this.getEnd().compareTo(this.getOwner().getEnd()) > 0;
         }

         String s1;
         String s2;
         if (startsBefore) {
            s1 = DateFormat2.formatWith(this.startCal.getTime(), strings[25]);
            s2 = DateFormat2.formatWith(this.getOwner().getStart().getTime(), strings[5]);
            String message = strings[27] + s1 + strings[21] + s2;
            this.report.add(strings[33], message);
            bAdd = true;
         }

         if (endsAfter) {
            s1 = DateFormat2.formatWith(this.getEnd().getTime(), strings[5]);
            s2 = DateFormat2.formatWith(this.getOwner().getEnd().getTime(), strings[5]);
            String message = strings[16] + s1 + strings[26] + s2;
            this.report.add(strings[52], message);
            bAdd = true;
         }
      }

      return bAdd;
   }

   @Override
   public boolean paintLabel(boolean collide, geometry.Point3 origin, Graphics2D graphics, Calendar now, Context5 bar, Selection selection, int width) {
      if (this.getBounds() == null) {
         return false;
      } else {
         boolean bReturn = false;
         new Color(0, 0, 200);
         Color blue = new Color(0, 0, 200);
         Stroke stroke = null;
         BasicStroke narrow = new BasicStroke(2.0F);
         Composite composite = null;
         Composite composite2 = null;
         AffineTransform transform = new AffineTransform();
         transform.setToIdentity();
         Bounds3 bounds = this.getBounds();
         int height = bounds.height;
         int barWidth = bounds.tabWidth;
         Color fillColor = new Color(255, 255, 255);
         new Color(0, 0, 0);
         Color textColor;
         if (this.flagged) {
            textColor = new Color(200, 100, 0);
         } else if (this.isHighlighted()) {
            textColor = new Color(255, 0, 0);
         } else {
            textColor = new Color(0, 0, 0);
         }

         int labelTabWidth = 30;
         if (selection.selected == this) {
            if (this.marked) {
               fillColor = new Color(200, 200, 200);
            } else {
               fillColor = new Color(200, 200, 200);
            }
         }

         if (Environment2.fillBand(collide, origin, graphics, new geometry.Point2(labelTabWidth, this.yPos), barWidth - labelTabWidth, height, FillStyle.FILLED, fillColor, blue, stroke, narrow, composite, composite2)) {
            bReturn = true;
            selection.hovered = this;
            if (selection.eventId == 500 && selection.clickCount == 1) {
               selection.selected = this;
            }
         }

         int iconLeft = 0;
         if (collide) {
            String labelText = "";
            int iconSize = bounds.iconSize;
            int iconWidth = iconSize;
            String iconString = strings[38];
            String defaultIcon;
            if (this.getOwner() == null) {
               defaultIcon = "";
            } else {
               String imageString;
               if (this.reversed) {
                  imageString = strings[47];
               } else {
                  imageString = strings[45];
               }

               defaultIcon = imageString;
               if (((Vehicle) this.building).isIndented()) {
                  iconLeft = 30;
               }
            }

            BufferedImage icon;
            if (defaultIcon != null) {
               icon = IconLoader.loadImage(defaultIcon);
            } else {
               icon = null;
            }

            if (icon != null) {
               graphics.drawImage(icon, iconLeft + 0, (int) (this.yPos + 0.5 * height - 0.5 * iconSize), iconSize, iconWidth, null);
            }

            String s1 = "" + this.name;
            int fontsize1 = 14;
            Font f = new Font(strings[12], 0, fontsize1);
            float labelWidth = Environment2.measureText(graphics, s1, f);
            Environment2.drawText(graphics, s1, new geometry.Point2(iconLeft + 0 + labelTabWidth, this.yPos + 0.5 * height + 0.5 * labelWidth), f, false, textColor, textColor, 2.0F, 0.5F, transform);
         }

         return bReturn;
      }
   }

   @Override
   public boolean paintSpan(boolean paint, geometry.Point3 origin, Graphics2D graphics, Calendar start, Context5 bar, Selection selection, int nTab) {
      boolean bReturn = false;
      if (this.getOwner() == null) {
         return false;
      } else {
         Bounds3 bounds = this.getBounds();
         if (bounds == null) {
            return false;
         } else {
            if (this.paintBar(paint, origin, graphics, selection, start, bar, nTab - bounds.tabWidth)) {
               bReturn = true;
               selection.hovered = this;
               if (selection.eventId == 500 && selection.clickCount == 1) {
                  selection.selected = this;
               }
            }

            return bReturn;
         }
      }
   }

   private boolean paintBar(boolean paint, geometry.Point3 origin, Graphics2D graphics, Selection selection, Calendar start, Context5 bar, int nTab) {
      boolean isSelected = false;
      boolean isPrimary = false;
      isSelected = selection.hovered == this;
      isPrimary = selection.selected == this;
      Bounds3 bounds = this.getBounds();
      if (bounds == null) {
         return false;
      } else {
         int height = bounds.height;
         int barWidth = bounds.tabWidth;
         Color black = new Color(0, 0, 200);
         Color red = new Color(200, 0, 0);
         Stroke stroke = null;
         Stroke flagStroke = new BasicStroke(1.0F);
         Stroke thinStroke = new BasicStroke(1.0F);
         Stroke wide;
         BasicStroke narrow;
         if (isSelected) {
            wide = new BasicStroke(4.0F);
            narrow = new BasicStroke(8.0F);
         } else if (isPrimary) {
            wide = new BasicStroke(2.0F);
            narrow = new BasicStroke(4.0F);
         } else {
            wide = new BasicStroke(1.0F);
            narrow = new BasicStroke(2.0F);
         }

         AlphaComposite composite;
         if (!isSelected && !isPrimary) {
            composite = AlphaComposite.getInstance(3, 0.5F);
         } else {
            composite = AlphaComposite.getInstance(3, 0.3F);
         }

         Composite composite2 = null;
         Color navy = new Color(0, 0, 255);
         Color darkBlue = new Color(0, 0, 100);
         Color fillColor;
         Color insetColor;
         if (this.marked) {
            if (isSelected) {
               fillColor = new Color(0, 0, 255);
               insetColor = new Color(0, 0, 100);
            } else {
               fillColor = new Color(0, 0, 200);
               insetColor = new Color(0, 0, 100);
            }
         } else if (isSelected) {
            fillColor = new Color(120, 120, 120);
            insetColor = new Color(60, 60, 60);
         } else {
            fillColor = new Color(100, 100, 100);
            insetColor = new Color(50, 50, 50);
         }

         if (this.isHighlighted()) {
            fillColor = isSelected ? new Color(255, 0, 0) : new Color(255, 0, 0);
            black = new Color(255, 0, 0);
         }

         int yInset = 10;
         int nHeight;
         if (!isSelected && !isPrimary) {
            nHeight = height - 2 * yInset;
         } else {
            nHeight = (int) (1.5 * (height - 2 * yInset));
         }

         int nY = (int) (this.yPos + 0.5F * height - 0.5 * nHeight);
         double left = 0.0;
         double right = nTab;
         double nBaseX0 = Interpolator.toPixels(this.startCal, start, bar.timeScale, nTab);
         double nBaseX1 = Interpolator.toPixels(this.getEnd(), start, bar.timeScale, nTab);
         double clipX0 = 0.0;
         double clipX1 = 0.0;
         if (this.getOwner() != null) {
            clipX0 = Interpolator.toPixels(this.getOwner().getStart(), start, bar.timeScale, nTab);
            clipX1 = Interpolator.toPixels(this.getOwner().getEnd(), start, bar.timeScale, nTab);
         }

         double x0 = Math.max(nBaseX0, left);
         double x1 = Math.min(nBaseX1, right);
         boolean bReturn = false;
         if (x1 - x0 < 0.0) {
            return bReturn;
         } else {
            double nX = barWidth + nBaseX0 - left;
            double nWidth = barWidth + nBaseX1 - left - nX;
            double ghost0 = clipX1 - (barWidth + clipX0 - left);
            if (Environment2.fillBand(paint, origin, graphics, new geometry.Point2(nX, nY), (int) nWidth, nHeight, FillStyle.FILLED_AND_HEDGE, fillColor, black, stroke, narrow, composite, composite2)) {
               bReturn = true;
            }

            return bReturn;
         }
      }
   }

   public boolean paintRange(boolean paint, geometry.Point3 origin, Graphics2D graphics, Region2 clip, Selection selection, Calendar start, Context5 bar, int nTab, Calendar startSelect, Calendar endSelect) {
      boolean bReturn = false;
      if (this.getOwner() == null) {
         return false;
      } else {
         boolean isSelected = false;
         isSelected = selection.regions != null ? selection.regions.contains(clip) : false;
         Color selectColor = new Color(0, 0, 0);
         Stroke stroke = null;
         BasicStroke narrow = isSelected ? new BasicStroke(3.0F) : new BasicStroke(1.0F);
         Composite composite = null;
         Composite composite2 = null;
         Color brown = isSelected ? new Color(250, 150, 0) : new Color(200, 100, 0);
         int yInset = 10;
         Bounds3 bounds = this.getBounds();
         if (bounds == null) {
            return false;
         } else {
            int height = bounds.height;
            int nHeight = isSelected ? (int) (1.5 * (height - 2 * yInset)) : height - 2 * yInset;
            int nY = (int) (this.yPos + 0.5F * height - 0.5 * nHeight);
            double left = 0.0;
            double right = nTab - this.getBounds().tabWidth;
            double nBaseX0 = Interpolator.toPixels(startSelect, start, bar.timeScale, nTab - this.getBounds().tabWidth);
            double nBaseX1 = Interpolator.toPixels(endSelect, start, bar.timeScale, nTab - this.getBounds().tabWidth);
            double x0 = Math.max(nBaseX0, left) - left;
            double x1 = Math.min(nBaseX1, right) - left;
            if (x1 - x0 < 0.0) {
               return bReturn;
            } else {
               double nX = this.getBounds().tabWidth + nBaseX0 - left;
               double nWidth = nBaseX1 - nBaseX0;
               if (Environment2.fillBand(paint, origin, graphics, new geometry.Point2(nX, nY), (int) nWidth, nHeight, FillStyle.FILLED_AND_HEDGE, brown, selectColor, stroke, narrow, composite, composite2)) {
                  bReturn = true;
               }

               return bReturn;
            }
         }
      }
   }

   @Override
   public boolean writeMarker(DataOutputStream out) {
      if (!this.flagged) {
         return false;
      } else {
         try {
            out.writeBytes("");
         } catch (Exception ex) {
            Log.logger.debug(ex.toString());
         }

         return true;
      }
   }

   public void resetSchedule() {
      if (this.schedule != null) {
         this.schedule.reset();
      }

   }

   @Deprecated
   public void writeLegacy(DataOutputStream out, String nameprefix, boolean subassy, List<Folder> folders, Path originPath) {
      this.resetSchedule();

      try {
         super.writeLegacyData(out, nameprefix, subassy, originPath);
         String targetName = this.target != null ? this.target.getName() : "";
         out.writeUTF(targetName);
         boolean hasSchedule = this.schedule != null;
         out.writeBoolean(hasSchedule);
         if (this.schedule != null) {
            this.schedule.writeData(out, nameprefix, subassy, originPath);
         }

         out.writeLong(this.offset);
         out.writeFloat(this.worldMatrix.m00);
         out.writeFloat(this.worldMatrix.m01);
         out.writeFloat(this.worldMatrix.m02);
         out.writeFloat(this.worldMatrix.m03);
         out.writeFloat(this.worldMatrix.m10);
         out.writeFloat(this.worldMatrix.m11);
         out.writeFloat(this.worldMatrix.m12);
         out.writeFloat(this.worldMatrix.m13);
         out.writeFloat(this.worldMatrix.m20);
         out.writeFloat(this.worldMatrix.m21);
         out.writeFloat(this.worldMatrix.m22);
         out.writeFloat(this.worldMatrix.m23);
         out.writeFloat(this.worldMatrix.m30);
         out.writeFloat(this.worldMatrix.m31);
         out.writeFloat(this.worldMatrix.m32);
         out.writeFloat(this.worldMatrix.m33);
         int n = 0;
         if (this.assignments != null) {
            n = this.assignments.size();
         }

         out.writeInt(n);
         if (this.assignments != null && this.assignments.size() > 0) {
            Iterator iterator = this.assignments.iterator();

            while (iterator.hasNext()) {
               ResourceAssignment assignment = (ResourceAssignment) iterator.next();
               assignment.writeLegacyData(out, nameprefix, subassy, originPath);
            }
         }

         this.extension.writeLegacyData(out, nameprefix, subassy, originPath);
         Matrix4f s3 = extractTransform(this.getAttributes(), this.target);
         boolean hasMatrix = s3 != null;
         out.writeBoolean(hasMatrix);
         if (hasMatrix) {
            out.writeFloat(s3.m00);
            out.writeFloat(s3.m01);
            out.writeFloat(s3.m02);
            out.writeFloat(s3.m03);
            out.writeFloat(s3.m10);
            out.writeFloat(s3.m11);
            out.writeFloat(s3.m12);
            out.writeFloat(s3.m13);
            out.writeFloat(s3.m20);
            out.writeFloat(s3.m21);
            out.writeFloat(s3.m22);
            out.writeFloat(s3.m23);
         }
      } catch (Exception ex) {
      }

   }

   @Override
   public void writeData(DataOutputStream out, String section, boolean suppress2DGraphics, Path originPath) {
      this.resetSchedule();
      super.writeData(out, section, suppress2DGraphics, originPath);
      String sectionName = section != null ? section : strings[36];
      String testSection = sectionName.trim().toLowerCase();

      try {
         int offsetId = -1;
         if (this.schedule != null) {
            offsetId = this.schedule.getId();
         }

         out.writeInt(offsetId);
         if (sectionName.equals(strings[46]) || sectionName.equals(strings[9])) {
            int id;
            if (this.target instanceof ActionTarget) {
               id = 0;
            } else if (this.target instanceof ChainTarget) {
               id = 1;
            } else if (this.target instanceof Context2) {
               id = 2;
            } else {
               id = -1;
            }

            out.writeInt(id);
         }

         long targetId = 0L;
         if (this.target != null) {
            targetId = this.target.getId();
         }

         out.writeLong(targetId);
         out.writeLong(this.offset);
         out.writeFloat(this.worldMatrix.m00);
         out.writeFloat(this.worldMatrix.m01);
         out.writeFloat(this.worldMatrix.m02);
         out.writeFloat(this.worldMatrix.m03);
         out.writeFloat(this.worldMatrix.m10);
         out.writeFloat(this.worldMatrix.m11);
         out.writeFloat(this.worldMatrix.m12);
         out.writeFloat(this.worldMatrix.m13);
         out.writeFloat(this.worldMatrix.m20);
         out.writeFloat(this.worldMatrix.m21);
         out.writeFloat(this.worldMatrix.m22);
         out.writeFloat(this.worldMatrix.m23);
         out.writeFloat(this.worldMatrix.m30);
         out.writeFloat(this.worldMatrix.m31);
         out.writeFloat(this.worldMatrix.m32);
         out.writeFloat(this.worldMatrix.m33);
         out.writeDouble(this.getNoteRange().x);
         out.writeDouble(this.getNoteRange().y);
         out.writeDouble(this.getNoteRange().z);
         if (testSection.equals(strings[6]) || testSection.equals(strings[1]) || testSection.equals(strings[46]) || testSection.equals(strings[9])) {
            int n = 0;
            if (this.assignments != null) {
               n = this.assignments.size();
            }

            out.writeInt(n);
            if (this.assignments != null && this.assignments.size() > 0) {
               Iterator iterator = this.assignments.iterator();

               while (iterator.hasNext()) {
                  ResourceAssignment assignment = (ResourceAssignment) iterator.next();
                  assignment.writeData(out, section, suppress2DGraphics, originPath);
               }
            }
         }

         if (testSection.equals(strings[1]) || testSection.equals(strings[46]) || testSection.equals(strings[9])) {
            this.extension.writeData(out, section, suppress2DGraphics, originPath);
         }

         if (!testSection.equals(strings[46]) && !testSection.equals(strings[9])) {
            return;
         }

         Matrix4f s3 = extractTransform(this.getAttributes(), this.target);
         boolean hasMatrix = s3 != null;
         out.writeBoolean(hasMatrix);
         if (hasMatrix) {
            out.writeFloat(s3.m00);
            out.writeFloat(s3.m01);
            out.writeFloat(s3.m02);
            out.writeFloat(s3.m03);
            out.writeFloat(s3.m10);
            out.writeFloat(s3.m11);
            out.writeFloat(s3.m12);
            out.writeFloat(s3.m13);
            out.writeFloat(s3.m20);
            out.writeFloat(s3.m21);
            out.writeFloat(s3.m22);
            out.writeFloat(s3.m23);
         }
      } catch (Exception ex) {
      }

   }

   @Override
   public void readData(DataInputStream in, String section) {
      super.readData(in, section);
      if (in == null) {
         return;
      }

      try {
         this.index = in.readInt();
         if (section.equals(strings[39]) || section.equals(strings[40])) {
            this.version = in.readInt();
         }

         this.key = in.readLong();
         this.offset = in.readLong();
         this.worldMatrix.m00 = in.readFloat();
         this.worldMatrix.m01 = in.readFloat();
         this.worldMatrix.m02 = in.readFloat();
         this.worldMatrix.m03 = in.readFloat();
         this.worldMatrix.m10 = in.readFloat();
         this.worldMatrix.m11 = in.readFloat();
         this.worldMatrix.m12 = in.readFloat();
         this.worldMatrix.m13 = in.readFloat();
         this.worldMatrix.m20 = in.readFloat();
         this.worldMatrix.m21 = in.readFloat();
         this.worldMatrix.m22 = in.readFloat();
         this.worldMatrix.m23 = in.readFloat();
         this.worldMatrix.m30 = in.readFloat();
         this.worldMatrix.m31 = in.readFloat();
         this.worldMatrix.m32 = in.readFloat();
         this.worldMatrix.m33 = in.readFloat();
         double x = in.readDouble();
         double y = in.readDouble();
         double z = in.readDouble();
         Entry entry = new Entry(EntryType.STRUCTURE, "", 0L, x, y, z, false, "", true);
         this.setNote(entry);
         if (section.equals(strings[34]) || section.equals(strings[44]) || section.equals(strings[46]) || section.equals(strings[9])) {
            int count = in.readInt();

            for (int i = 0; i < count; ++i) {
               ResourceAssignment assignment = new ResourceAssignment();
               assignment.readData(in, section);
               this.assignments.add(assignment);
            }
         }

         if (section.equals(strings[1]) || section.equals(strings[46]) || section.equals(strings[9])) {
            this.extension.readData(in, section);
         }

         if (!section.equals(strings[46]) && !section.equals(strings[9])) {
            return;
         }

         if (in.readBoolean()) {
            this.localMatrix.m00 = in.readFloat();
            this.localMatrix.m01 = in.readFloat();
            this.localMatrix.m02 = in.readFloat();
            this.localMatrix.m03 = in.readFloat();
            this.localMatrix.m10 = in.readFloat();
            this.localMatrix.m11 = in.readFloat();
            this.localMatrix.m12 = in.readFloat();
            this.localMatrix.m13 = in.readFloat();
            this.localMatrix.m20 = in.readFloat();
            this.localMatrix.m21 = in.readFloat();
            this.localMatrix.m22 = in.readFloat();
            this.localMatrix.m23 = in.readFloat();
            this.localMatrix.m30 = 0.0F;
            this.localMatrix.m31 = 0.0F;
            this.localMatrix.m32 = 0.0F;
            this.localMatrix.m33 = 1.0F;
         }
      } catch (Exception ex) {
      }

   }

   @Override
   public String toText() {
      String s1 = "";
      s1 = s1 + strings[19] + this.name + strings[11];
      s1 = s1 + strings[20];
      if (this.getEnd() != null && this.startCal != null) {
         String start = DateFormat2.formatWith(this.startCal.getTime(), strings[23]);
         String finish = DateFormat2.formatWith(this.getEnd().getTime(), strings[51]);
         s1 = s1 + strings[48] + start + strings[30] + finish + strings[0];
      }

      String summary = this.getSummary();
      s1 = s1 + strings[24] + summary + strings[28];
      if (this.predecessors != null && this.predecessors.size() > 0) {
         s1 = s1 + strings[13];
         Iterator iterator = this.getPredecessors().iterator();

         while (iterator.hasNext()) {
            BaseTask task = (BaseTask) iterator.next();
            s1 = s1 + strings[18] + task.name + strings[28];
         }
      }

      if (this.successors != null && this.successors.size() > 0) {
         s1 = s1 + strings[41];
         Iterator iterator = this.getSuccessors().iterator();

         while (iterator.hasNext()) {
            BaseTask task = (BaseTask) iterator.next();
            s1 = s1 + strings[32] + task.name + strings[28];
         }
      }

      if (this.target != null) {
         s1 = s1 + strings[7];
         s1 = s1 + strings[4] + this.target.getName() + strings[28];
      }

      if (this.schedule != null) {
         s1 = s1 + strings[3];
         s1 = s1 + strings[4] + this.schedule.getName() + strings[28];
      }

      s1 = s1 + strings[54];
      String offset = AmountFormatter.formatDuration(this.offset);
      s1 = s1 + strings[4] + offset + strings[28];
      s1 = s1 + strings[31];
      String noteInfo = this.getNoteRange().toString();
      s1 = s1 + strings[4] + noteInfo + strings[28];
      if (this.isHighlighted()) {
         s1 = s1 + strings[8];
         s1 = s1 + this.getLabelFormatter().format(strings[29], true);
      }

      return s1;
   }

   @Override
   public List<MenuEntry> getItems(ContextPopup simulation) {
      ActionRegistry registry = AppContext3.getInstance() != null ? AppContext3.getInstance().getActionRegistry() : null;
      if (registry != null) {
         Attributes2 handler = new Attributes2(strings[35], registry);
         if (handler.resolve(registry, simulation) != null) {
            return (List) handler.getHandlers(simulation);
         }
      }

      return null;
   }

   @Override
   public int compareTo(Cell other) {
      if (this.startCal != null && other.getStart() != null) {
         return this.startCal.compareTo(other.getStart());
      } else {
         return 0;
      }
   }

   public void resolveAttributes() {
      this.attributes = this.target != null ? this.target.getProperties() : null;
   }

   @Override
   public String getTypeName() {
      return strings[43];
   }

   @Deprecated
   private Matrix4d computeLocalMatrix(long nTime, boolean[] flags) {
      Matrix4d result;
      if (nTime >= this.endCal.getTimeInMillis() && nTime <= this.building.getEnd().getTimeInMillis()) {
         int numPoints = this.schedule.getKeyframes().size();
         result = this.schedule.frameTransform(numPoints - 1, 1.0F);
      } else {
         Matrix4f aligned;
         if (this.link != null && this.link.isAligned()) {
            aligned = AmountFormatter.alignMatrix(this.link.getAlignSource(), this.link.getAlignTarget(), new Vector3f(0.0F, 0.0F, 1.0F), new Vector3f(0.0F, 1.0F, 0.0F), this.link.getAlignOffset(), this.parent.getSchedule().getLastPosition(), this.link.isFixed());
            result = new Matrix4d(aligned);
         } else {
            result = this.schedule.interpolate(this.getStart().getTimeInMillis(), nTime, flags);
         }
      }

      return result;
   }

   @Deprecated
   private Matrix4d computeParentMatrix(long nTime, boolean[] pNeedRecalc_in) {
      if (this.parent == null) {
         return null;
      } else {
         Matrix4d parentMatrix = new Matrix4d();
         parentMatrix.setIdentity();
         Matrix4d recalculatedMatrix = this.parent.computeMatrix(nTime, pNeedRecalc_in);
         if (recalculatedMatrix != null) {
            parentMatrix.mul(new Matrix4d(recalculatedMatrix));
         }

         return parentMatrix;
      }
   }

   private Matrix4d computeMatrix(long nTime, boolean[] pNeedRecalc_in) {
      return this.parent == null && this.link == null ? this.computeSimpleMatrix(nTime, pNeedRecalc_in) : this.computeCompositeMatrix(nTime, pNeedRecalc_in);
   }

   private Matrix4d computeSimpleMatrix(long nTime, boolean[] pNeedRecalc_in) {
      Matrix4d result;
      if (nTime >= this.endCal.getTimeInMillis() && nTime <= this.building.getEnd().getTimeInMillis()) {
         result = this.schedule.getFinalTransform();
      } else {
         long interpTime = this.getStart().getTimeInMillis();
         result = this.schedule.interpolate(interpTime, nTime, pNeedRecalc_in);
      }

      return result != null ? result : Matrices.identity4d();
   }

   @Deprecated
   private Matrix4d computeCompositeMatrix(long nTime, boolean[] pNeedRecalc_in) {
      Log.logger.error(strings[10]);
      Matrix4d parentMatrix = null;
      Matrix4f parentBase = null;
      if (this.parent != null) {
         parentMatrix = this.computeParentMatrix(nTime, pNeedRecalc_in);
         parentBase = extractTransform(this.parent.getAttributes(), this.parent.getTarget());
      }

      Matrix4d localMatrix = this.computeLocalMatrix(nTime, pNeedRecalc_in);
      Matrix4f localPre = null;
      Matrix4f localPost = null;
      if (this.link != null && this.link.hasLocalMatrices()) {
         localPre = this.link.getPreMatrix();
         localPost = this.link.getPostMatrix();
      }

      Matrix4d outMatrix = new Matrix4d();
      outMatrix.setIdentity();
      if (parentMatrix != null) {
         Matrix4d relative = new Matrix4d(parentMatrix);
         if (parentBase != null) {
            Matrix4d parentInverse = new Matrix4d(parentBase);
            parentInverse.invert();
            if (parentInverse != null) {
               relative.mul(parentInverse);
            }
         }

         if (this.link != null && this.link.isAligned()) {
            new Matrix4d().setIdentity();
            outMatrix.mul(new Matrix4d(relative));
         } else {
            outMatrix.mul(new Matrix4d(relative));
         }

         if (parentBase != null) {
            outMatrix.mul(new Matrix4d(parentBase));
         }
      }

      if (this.link != null && this.link.hasLocalMatrices() && localPre != null) {
         outMatrix.mul(new Matrix4d(localPre));
      }

      if (this.link != null && !this.link.hasLocalMatrices()) {
         if (parentBase != null) {
            Matrix4d mtx = new Matrix4d(parentBase);
            mtx.invert();
            outMatrix.mul(mtx);
         }

         if (this.baseMatrix != null) {
            Matrix4d mtx = new Matrix4d(this.baseMatrix);
            mtx.invert();
            outMatrix.mul(mtx);
         }
      }

      if (this.link == null || !this.link.hasLocalMatrices()) {
         Matrix4f childBase = extractTransform(this.altAttributes, this.target);
         if (childBase != null) {
            outMatrix.mul(new Matrix4d(childBase));
         }
      }

      if (localMatrix != null) {
         Matrix4d transMatrix = new Matrix4d();
         transMatrix.setIdentity();
         if (this.link != null && this.link.isAligned()) {
            Matrix4f targetMatrix = AmountFormatter.alignMatrix(this.link.getAlignSource(), this.link.getAlignTarget(), new Vector3f(0.0F, 0.0F, 1.0F), new Vector3f(0.0F, 1.0F, 0.0F), this.link.getAlignOffset(), this.parent.getSchedule().getLastPosition(), this.link.isFixed());
            if (this.preMatrix != null && !this.link.isFixed()) {
               transMatrix.mul(this.preMatrix);
            }

            transMatrix.mul(new Matrix4d(targetMatrix));
         } else {
            transMatrix.mul(localMatrix);
         }

         if ((this.link == null || this.link != null && !this.link.isFixed()) && this.postMatrix != null) {
            Matrix4d mtx = new Matrix4d(this.postMatrix);
            mtx.invert();
            transMatrix.mul(mtx);
         }

         if (this.link != null && this.link.hasLocalMatrices() && localPost != null) {
            transMatrix.mul(new Matrix4d(localPost));
         }

         outMatrix.mul(new Matrix4d(transMatrix));
      }

      return outMatrix;
   }

   private boolean updateSamples(long nTime) {
      if (this.samples != null && this.sampling) {
         int numSamples = this.samples.size();
         Vehicle repeater = (Vehicle) this.getParentTask();
         if (repeater == null) {
            return false;
         } else if (repeater.getStart() == null) {
            return false;
         } else {
            // one sample per step of 10 ms, counted from the parent's start
            double time = (nTime - repeater.getStart().getTimeInMillis()) / 10.0;
            int z0 = (int) time;
            double t = time - z0;
            int z1 = z0 + 1;
            if (z0 < 0) {
               z1 = z0 = 0;
               t = 0.0;
            }

            if (z0 >= numSamples) {
               z1 = z0 = numSamples - 1;
               t = 0.0;
            }

            if (z1 >= numSamples) {
               z1 = numSamples - 1;
            }

            Matrix4f s0 = this.samples.get(z0);
            Matrix4f s1 = this.samples.get(z1);
            Matrix4d r0 = new Matrix4d(s0);
            this.target.transformLinked(r0, this.altAttributes, true, true);
            return true;
         }
      } else {
         return false;
      }
   }

   @Deprecated
   public boolean exportFrame(long clientTime, long nTime, DataOutputStream out, boolean recordPath) {
      if (this.schedule != null && this.target != null) {
         if (!recordPath || !this.sampling) {
            this.updateVisibility(nTime);
            boolean appliedMatrix = false;
            Matrix4f parentMatrix = this.computeTransform(nTime);
            if (out != null || recordPath) {
               Log.logger.error(strings[50]);
               Matrix4f targetBase = parentMatrix != null ? parentMatrix : this.target.getMatrix();
               if (out != null) {
                  Matrices.writeMatrix(targetBase, out, strings[1], "");
               }

               if (recordPath) {
                  this.addSample(targetBase);
               }
            }

            return true;
         } else {
            return this.updateSamples(nTime);
         }
      } else {
         return false;
      }
   }

   public Matrix4f computeTransform(long nTime) {
      Matrix4d matrix = this.computeMatrix(nTime, this.recalcFlags);
      Matrix4f updatedMatrix = null;
      if (this.link != null && this.link.hasLocalMatrices()) {
         updatedMatrix = this.target.transformLinked(matrix, this.altAttributes, true, true);
      } else {
         Folder folder;
         if ((folder = this.target) instanceof ChangeEvent3) {
            ChangeEvent3 simpleTarget = (ChangeEvent3) folder;
            Effects.applySimple(simpleTarget, matrix, false);
            return updatedMatrix;
         }

         Matrix4d recTransform = Matrices.compose(this.transform, matrix);
         updatedMatrix = this.target.transformTo(recTransform, this.attributes, false, true, true);
      }

      return updatedMatrix;
   }

   private boolean isHidden(long nTime) {
      boolean shown = false;
      Iterator iterator = this.events.iterator();

      while (iterator.hasNext()) {
         Event3 event = (Event3) iterator.next();
         shown = event.occursAt(nTime);
         if (shown) {
            break;
         }
      }

      return !shown;
   }

   private void updateVisibility(long nTime) {
      if (this.target instanceof ToggleTarget) {
         boolean suppress = this.isHidden(nTime);
         if (this.active == !suppress) {
            ((ToggleTarget) this.target).setHidden(suppress, true);
            this.active = suppress;
         }

      }
   }

   @Deprecated
   public boolean linkToSpan(long span, long nTime) {
      if (this.assignments.size() == 0) {
         if (this.parent != null) {
            this.parent.getChildren().remove(this);
            this.parent = null;
            this.setLink((ResourceAssignment) null);
         }

         return false;
      } else {
         if (this.link != null && this.link.isActiveAt(nTime)) {
            return true;
         } else {
            if (this.link != null) {
               this.postMatrix = this.computeLocalMatrix(nTime, this.recalcFlags);
               this.altAttributes = this.getTarget().getProperties();
            }

            Iterator iterator = this.assignments.iterator();

            ResourceAssignment assignment;
            do {
               if (!iterator.hasNext()) {
                  if (this.parent != null) {
                     this.baseMatrix = null;
                     this.preMatrix = null;
                     this.postMatrix = this.computeLocalMatrix(nTime, this.recalcFlags);
                     this.altAttributes = this.getTarget().getProperties();
                  }

                  this.parent = null;
                  this.setLink((ResourceAssignment) null);
                  return false;
               }

               assignment = (ResourceAssignment) iterator.next();
            } while (!assignment.isActiveAt(nTime));

            if (this.name.equals(strings[14])) {
               System.out.println("");
            }

            if (this.parent != null) {
               this.parent.getChildren().remove(this);
            }

            this.setLink(assignment);
            this.parent = this.link.owner;
            Matrix4f parentOffset = extractTransform(this.parent.getAttributes(), this.parent.getTarget());
            Matrix4f parentUndo = new Matrix4f(parentOffset);
            parentUndo.invert();
            this.baseMatrix = this.parent.computeMatrix(nTime, this.recalcFlags);
            this.baseMatrix.mul(new Matrix4d(parentUndo));
            this.preMatrix = this.computeLocalMatrix(nTime, this.recalcFlags);
            this.parent.getChildren().add(this);
            return true;
         }
      }
   }

   public void resetSamples() {
      this.samples = null;
      this.sampling = false;
   }

   private void addSample(Matrix4f source) {
      if (this.samples == null) {
         this.samples = new ArrayList<Matrix4f>();
      }

      this.samples.add(source);
   }

   public void enableSampling() {
      this.sampling = true;
   }

   public void setup(long offset, String name, Animation animation, Folder folder, @d_2 PropertyMap properties, Matrix4d matrix, List<Cell> preds) {
      this.setName(name);
      this.setTarget(folder);
      this.setSchedule(animation);
      this.setOffset(offset);
      this.attributes = properties;
      this.transform = matrix != null ? new Matrix4f(matrix) : Matrices.identity4f();
      if (!CollectionUtil.isEmpty((Collection) preds)) {
         Iterator iterator = this.getSuccessors().iterator();

         while (iterator.hasNext()) {
            BaseTask junction = (BaseTask) iterator.next();
            if (!preds.contains(junction)) {
               junction.removePredecessor(this);
               this.removeSuccessor(junction);
            }
         }

         iterator = preds.iterator();

         while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (!this.getSuccessors().contains(cell)) {
               this.addSuccessor((BaseTask) cell);
               cell.addPredecessor(this);
            }
         }

         this.recalculate();
      }

   }

   public void applyTransform(@d_2 String mode) {
      if (this.target == null) {
         return;
      }

      String lower;
      Matrix4d matrix;
      // dispatches on the hash codes of the two accepted mode names
      switch ((lower = mode.toLowerCase()).hashCode()) {
         case -925155509:
            if (!lower.equals(strings[53])) {
               return;
            }
            matrix = Matrices.identity4d();
            break;
         case 109757538:
            if (!lower.equals(strings[49])) {
               return;
            }
            matrix = this.getTransformMatrix();
            break;
         default:
            return;
      }

      applyMatrix(this.target, matrix, this.attributes);
   }

   public static void applyMatrix(Folder folder, Matrix4d matrix, PropertyMap attributes) {
      if (folder != null) {
         if (folder instanceof ChainTarget) {
            ChainTarget chain = (ChainTarget) folder;
            if (chain.needsReset()) {
               chain.reset();
            }

            Matrix4d cumulative = Matrices.toTransform(chain.getBaseTransform());
            Effects.applyChain(chain, Matrices.composeAll(new Matrix4d[]{matrix, cumulative}), true);
            return;
         }

         folder.transformTo(matrix, attributes, false, true, true);
      }

   }

   // decodes the string table
   static {
      String[] decoded = new String[55];
      int count = 0;
      String packed = "";
      int packedLength = ""
              .length();
      char chunkLength = '\u0004';
      int pos = -1;
      outer: while (true) {
         int seed = 35;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            int modeCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seedCopy = seed;
            int ready;
            if (charCount <= 1) {
               ready = 0;
            } else {
               ready = 1;
            }
            while (true) {
               if (ready != 0) {
                  int currentLimit = limit;
                  char[] currentBuffer = buffer;
                  int currentSeed = seedCopy;
                  limit = currentLimit;
                  if (currentLimit <= index) {
                     String value = new String(buffer).intern();
                     int valueLimit = limit;
                     switch (mode) {
                        case 0:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(pos);
                              break;
                           }
                           strings = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(pos);
                              continue outer;
                           }
                           packed = "";
                           packedLength = ""
                                   .length();
                           chunkLength = '\t';
                           pos = -1;
                           break;
                     }
                     seed = 18;
                     pos++;
                     chunk = packed.substring(pos, pos + chunkLength);
                     stage = 0;
                     break;
                  }
                  ready = 0;
                  continue;
               }
               int mask = seedCopy;
               char[] targetBuffer = buffer;
               int slot = index;
               while (true) {
                  char[] targetChars = targetBuffer;
                  int targetIndex = slot;
                  int maskValue = mask;
                  char ch = targetBuffer[slot];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 17;
                        break;
                     case 1:
                        salt = 113;
                        break;
                     case 2:
                        salt = 127;
                        break;
                     case 3:
                        salt = 30;
                        break;
                     case 4:
                        salt = 39;
                        break;
                     case 5:
                        salt = 115;
                        break;
                     default:
                        salt = 17;
                        break;
                  }
                  targetChars[targetIndex] = (char) (ch ^ (maskValue ^ salt));
                  index++;
                  if (seedCopy != 0) {
                     ready = 1;
                     break;
                  }
                  mask = seedCopy;
                  targetBuffer = buffer;
                  slot = seedCopy;
               }
            }
         }
      }
   }

   /**
    * The project this period belongs to: the one of the main window's projects whose periods hold it
    * (none when no project holds it).
    */
   public Project getProject() {
      if (this.project != null) {
         return this.project;
      }
      MainWindow2 window = MainWindow2.getInstance();
      if (window == null || window.getController() == null) {
         return null;
      }
      for (Project project : window.getController().getProjects()) {
         if (project.ah().contains(this)) {
            return project;
         }
      }
      return null;
   }

   /**
    * Puts the item where a keyframe row's origin says: the row's deviation applied to the placement
    * of the attributes the set was taken with; with no transform, back to those attributes (no
    * deviation); the views follow.
    */
   public static void bind(ChangeEvent3 item, geometry.Transform transform, PropertyMap attributes) {
      if (item == null) {
         return;
      }
      item.transformTo(Matrices.toTransform(transform), attributes, true, true, true);
   }

   /** The carrier the cell repeats under (its building): the records made on the cell are placed from it. */
   public Vehicle getSource() {
      return this.building;
   }

   // --- ItemEditorPanel, SequenceEditDialog: the editor of a sequence's cells

   /** The sequence (project) a cell made for it belongs to, before it is among the project's periods. */
   private Project project;

   /** A new cell of the sequence, for its editor to fill (setup) before it joins the sequence. */
   public Cell(Project project) {
      super(null, new Bounds3(30, 400, 24));
      this.project = project;
      this.recalcFlags[0] = false;
   }

   public String getName() {
      return this.name;
   }

   /** The cells the cell leads to (its successors): the ones the editor lets the user pick again. */
   public List<BaseTask> getEntries() {
      return this.getSuccessors();
   }

   /** Where the cell places its target when it starts: its placement in the world. */
   public geometry.Matrix4 getStartMatrix() {
      return this.worldMatrix == null ? null : new geometry.Matrix4(new org.jogamp.vecmath.Matrix4d(this.worldMatrix));
   }

   /** Where the cell takes its target by its end, from where it starts: the move it makes (its transform). */
   public geometry.Matrix4 getEndMatrix() {
      return this.transform == null ? null : new geometry.Matrix4(new org.jogamp.vecmath.Matrix4d(this.transform));
   }

   public String getId() {
      return this.id;
   }

   public void setId(String id) {
      this.id = id;
   }
}
