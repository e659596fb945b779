/*
 * A tree element that is also a Drawable, keeping its transform in a Matrix4 that is only created
 * when a translation first needs it. Printed property text gains the formatted matrix, because
 * formatProperties here extends the base text. It reports no points or handles, and both addShape
 * variants throw UnsupportedOperationException. Its style frame is read from the Document2 given
 * to setStyle, so a style must be set first.
 */
package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Transform;
import geometry.Vec3;

public class ShapeElement extends Element2 implements Drawable {
   protected Matrix4 shape;
   protected AssetDescriptor frame;
   protected Document2 style;
   protected String label;
   private static final String separator;

   public ShapeElement() {
   }

   @Override
   public String formatProperties() {
      // The base key/value text comes first, then the separator, then the matrix text, so the tree
      // printout shows the shape after the properties.
      String properties = super.formatProperties();
      String shape = AngleMath.format(this.shape);
      return properties + separator + shape;
   }

   @Override
   public Matrix4 getShape() {
      return this.shape;
   }

   @Override
   public void setShape(Matrix4 shape) {
      this.shape = shape;
   }

   @Override
   public Matrix4 addShape(Transform transform, PropertyMap initialProperties, boolean start, boolean expand, boolean isGeneric) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Matrix4 addShapeSimple(Transform transform, PropertyMap initialProperties, boolean start, boolean expand) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean translate(float tx, float ty, float tz, boolean stack) {
      // The matrix is created first so AngleMath always gets one to move; the stack flag is not
      // used and the result is always true.
      this.ensureShape();
      AngleMath.translate(this.shape, tx, ty, tz);
      return true;
   }

   @Override
   public boolean translate(double tx, double ty, double tz, boolean stack) {
      // A missing matrix is created before handing off to the Drawable default, the same way the
      // float overload does it.
      this.ensureShape();
      return Drawable.super.translate(tx, ty, tz, stack);
   }

   private void ensureShape() {
      // A matrix is only made on first need, so a shape that is never moved keeps a null matrix.
      if (this.shape == null) {
         this.shape = AngleMath.create();
      }

   }

   public void setFrame(AssetDescriptor frame) {
      this.frame = frame;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setStyle(Document2 style) {
      this.style = style;
   }

   public String getLabel() {
      return this.label;
   }

   public AssetDescriptor getStyleFrame() {
      // Needs a style set through setStyle; with none, getStyle returns null and this call throws
      // a NullPointerException.
      return this.getStyle().getAssetDescriptor();
   }

   public Document2 getStyle() {
      return this.style;
   }

   @Override
   public Element4 getPoint(int j) {
      // No points or handles exist here, so every index returns null and both counts are zero.
      return null;
   }

   @Override
   public Element4 getHandle(int n) {
      return null;
   }

   @Override
   public int getPointCount() {
      return 0;
   }

   @Override
   public int getHandleCount() {
      return 0;
   }

   @Override
   public boolean isClosed() {
      return false;
   }

   @Override
   public boolean hasPoint(int j) {
      return false;
   }

   @Override
   public int getSelectedCount() {
      return 0;
   }

   @Override
   public void setPoint(int j, @NonNull Element4 p) {
   }

   @Override
   public Vec3 buildGeometry() {
      // Without a matrix this returns a new empty Vec3 and does not create one, unlike translate.
      return this.shape == null ? new Vec3() : AngleMath.toVector(this.shape);
   }

   static {
      char[] chars = "".toCharArray();
      int index = 0;

      // every character is XOR-ed with the key and a seven-step mask
      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 52;
            break;
         case 1:
            mask = 90;
            break;
         case 2:
            mask = 23;
            break;
         case 3:
            mask = 86;
            break;
         case 4:
            mask = 20;
            break;
         case 5:
            mask = 41;
            break;
         default:
            mask = 94;
         }

         chars[index] = (char)(chars[index] ^ (125 ^ mask));
         ++index;
      } while(index < chars.length);

      separator = new String(chars).intern();
   }
}
