/*
 * Builds a local frame at a start face and, when one is given, at an end face, then measures how
 * the segment joining them leans relative to the start frame. The constructor does all the work.
 * It localizes each face center through the document and projects the face's right and up axes
 * with the shared projection. It then builds a Transform from them and offsets left and right
 * corners by half the width. With both faces present, it forms center, left and right direction
 * vectors and resolves each into components along the start frame's axes and normal. Results land
 * in public fields, and hasStart and hasEnd tell which parts are filled.
 */
package unnamed;

import geometry.PointBase;
import placement.Projection;
import geometry.Vector3;
import geometry.Vector34;
import geometry.VectorBase;

import org.jogamp.vecmath.Tuple3d;

/**
 * Computes geometric properties of a segment between two faces.
 */
public class SegmentGeometry
{   
	   // Start point coordinates
	   public Vector34 startPoint = null;

	   // Start direction axes
	   public Vector3 startAxis = null;
	   /**
	    * Despite its name, this holds the start face's projected up axis; the end face's axes are
	    * endAxisA and endAxisB.
	    */
	   public Vector3 endAxis = null;
	   public Vector3 startNormal = null;

	   // Left and right corners
	   public Vector34 startLeft = null;
	   public Vector34 startRight = null;

	   /**
	    * Slot argument passed to CollectionUtil.format for all four labels.
	    */
	   private static final int DEFAULT_SLOT = 3;
	   public String startLabelA;
	   public String startLabelB;
	   public Transform startBody = null;

	   // End point coordinates
	   public Vector34 endPoint = null;

	   // End direction axes
	   public Vector3 endAxisA = null;
	   public Vector3 endAxisB = null;
	   public Vector3 endNormal = null;

	   // Left and right corners
	   public Vector34 endLeft = null;
	   public Vector34 endRight = null;

	   public String endLabelA;
	   public String endLabelB;
	   public Transform endBody = null;

	   // True if start geometry is set
	   public boolean hasStart = false;

	   // Direction vectors
	   public Vector3 centerDir = null;
	   public Vector3 leftDir = null;
	   public Vector3 rightDir = null;

	   // Alignment values
	   public double alignStart;
	   public double alignStartSide;
	   public double alignStartNormal;
	   public double startMagnitude;

	   public double leftTangentX;
	   public double leftTangentY;
	   public double leftMagnitude;
	   public double leftNormalAlign;

	   public double rightTangentX;
	   public double rightTangentY;
	   public double rightMagnitude;
	   public double rightNormalAlign;

	   // True if end geometry is set
	   public boolean hasEnd = false;

	   /**
	    * Filled once by the static block below; the constructor reads entries 0 to 3.
	    */
	   private static final String[] LABELS;

	   static
	   {
	      // Decode the label table from its two encoded chunk sequences
	      String[] decoded = new String[4];
	      int count = 0;
	      String data = "";
	      int dataLength = data.length();
	      int chunkLength = 5;
	      int offset = -1;
	      int key = 57;
	      boolean lastSequence = false;
	      while (true)
	      {
	         offset++;
	         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
	         int index = 0;
	         do
	         {
	            int mask;
	            switch (index % 7)
	            {
	               case 0:
	                  mask = 42;
	                  break;
	               case 1:
	                  mask = 12;
	                  break;
	               case 2:
	                  mask = 33;
	                  break;
	               case 3:
	                  mask = 79;
	                  break;
	               case 4:
	                  mask = 6;
	                  break;
	               case 5:
	                  mask = 116;
	                  break;
	               default:
	                  mask = 110;
	                  break;
	            }
	            chars[index] = (char) (chars[index] ^ (key ^ mask));
	            index++;
	         }
	         while (index < chars.length);
	         decoded[count++] = new String(chars).intern();
	         offset += chunkLength;
	         if (offset < dataLength)
	         {
	            chunkLength = data.charAt(offset);
	            continue;
	         }
	         if (lastSequence) break;
	         data = "";
	         dataLength = data.length();
	         chunkLength = 5;
	         offset = -1;
	         key = 95;
	         lastSequence = true;
	      }
	      LABELS = decoded;
	   }

		/**
		 * Creates various properties of the segment.
		 */
	public SegmentGeometry (Transform startFace, Transform endFace, double width, Document3 document)
	{
		// Without a start face or a document nothing is computed, so every field stays null or
		// zero and hasStart stays false.
		if (startFace == null || document == null) return;

		   // Compute start point coordinates
		   startPoint = document.localize (startFace.getCenter(), true);
		   Projection projection = AppContext3.getInstance().getProjection();
		   this.startAxis = Camera.project (startFace.right(), document, projection);
		   this.endAxis = Camera.project (startFace.up(), document, projection);
		   this.startBody = new Transform();
		   this.startBody.setOrigin((Tuple3d) this.startPoint);
		   this.startBody.setAxes(this.startAxis, this.endAxis, false, false);
		   // The normal is read from the built transform rather than computed from the two axes,
		   // so it follows Transform's own axis convention.
		   this.startNormal = this.startBody.back();
		   // Corners lie half the width to either side along the projected right axis: a width of
		   // 2 puts startLeft at +1 and startRight at -1 from startPoint.
		   this.startLeft = Geometry2.offset(this.startPoint, this.startAxis, .5*width);
		   this.startRight = Geometry2.offset(this.startPoint, this.startAxis, -.5*width);
		   this.startLabelA = LABELS[3] + CollectionUtil.format (this.startAxis, DEFAULT_SLOT);
		   this.startLabelB = LABELS[1] + CollectionUtil.format (this.startNormal, DEFAULT_SLOT);
		   this.hasStart = true;

		   // Only compute end geometry if the end face is given
		   if (endFace != null)
		   {
		      this.endPoint = document.localize (endFace.getCenter(), true);
		      this.endAxisA = Camera.project (endFace.right(), document, projection);
		      this.endAxisB = Camera.project (endFace.up(), document, projection);
		      this.endBody = new Transform();
		      this.endBody.setOrigin((Tuple3d) this.endPoint);
		      this.endBody.setAxes(this.endAxisA, this.endAxisB, false, false);
		      this.endNormal = this.endBody.back();
		      this.endLeft = Geometry2.offset(this.endPoint, this.endAxisA, .5*width);
		      this.endRight = Geometry2.offset(this.endPoint, this.endAxisA, -.5*width);
		      // Center, left and right directions each run from a start point to the matching end
		      // point, so the edge directions can differ from the center when the two faces are
		      // turned differently.
		      this.centerDir = Geometry2.between ((PointBase) this.startPoint, (PointBase) this.endPoint);
		      this.leftDir = Geometry2.between ((PointBase) this.startLeft, (PointBase) this.endLeft);
		      this.rightDir = Geometry2.between ((PointBase) this.startRight, (PointBase) this.endRight);
		      // All alignment values are measured in the start frame: components along startAxis,
		      // along endAxis (the start's up axis) and along startNormal.
		      this.alignStart = Geometry2.dot ((VectorBase) this.centerDir, (VectorBase) this.startAxis);
		      this.alignStartSide = Geometry2.dot ((VectorBase) this.centerDir, (VectorBase) this.endAxis);
		      this.alignStartNormal = Geometry2.dot ((VectorBase) this.centerDir, (VectorBase) this.startNormal);

		      this.leftTangentX = Geometry2.dot ((VectorBase) this.leftDir, (VectorBase) this.startAxis);
		      this.leftTangentY = Geometry2.dot ((VectorBase) this.leftDir, (VectorBase) this.endAxis);
		      // This is the length of the left direction's in-plane part, ignoring its normal
		      // component; components 3 and 4 give 5.
		      this.leftMagnitude = Math.sqrt (this.leftTangentX * this.leftTangentX + this.leftTangentY * this.leftTangentY);
		      this.leftNormalAlign = Geometry2.dot ((VectorBase) this.leftDir, (VectorBase) this.startNormal);

		      this.rightTangentX = Geometry2.dot ((VectorBase) this.rightDir, (VectorBase) this.startAxis);
		      // The same in-plane length for the center direction, taken from alignStart and
		      // alignStartSide.
		      this.startMagnitude = Math.sqrt (this.alignStart * this.alignStart + this.alignStartSide * this.alignStartSide);
		      this.rightTangentY = Geometry2.dot ((VectorBase) this.rightDir, (VectorBase) this.endAxis);
		      this.rightMagnitude = Math.sqrt (this.rightTangentX * this.rightTangentX + this.rightTangentY * this.rightTangentY);
		      this.rightNormalAlign = Geometry2.dot((VectorBase) this.rightDir, (VectorBase) this.startNormal);

		      this.endLabelA = LABELS[2] + CollectionUtil.format (this.endAxisA, DEFAULT_SLOT);
		      this.endLabelB = LABELS[0] + CollectionUtil.format (this.endNormal, DEFAULT_SLOT);

		      // Set last, so hasEnd is true only after every end field above has been assigned.
		      this.hasEnd = true;
		   }
	   }
}
