package unnamed;

import annotations.Counted;
import annotations.NonNull;
import annotations.Nullable;

import geom.Matrix42;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public abstract class WrapperNode
extends AbstractShape 
{
	public static final String closeMarker;
	public static final String openMarker;

	@Nullable
	protected AbstractShape child;
	protected Transform localTransform;
	protected Transform globalTransform;
	protected float boundingRadius;

	private static final String[] strings;
	

	protected WrapperNode()
	{
	}

	protected WrapperNode(@Deprecated @Nullable EventBus bus, @Deprecated @Nullable Document2 doc) 
	{
		super(bus, doc);
		setFlags(0L, false);
		setOpacity(0.2f, false);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		if (child != null)
			child.dispose();
	}
	
	protected final void setChild(@Nullable AbstractShape g)
	{
		child = g;
		if (child != null)
		{
			child.setOpacity(0.2f, false);
		}

		Matrix42 tf;
		tf = child == null
			? null
			: new Matrix42(child.getMatrix());

		setMatrix(tf);
	}

	private Matrix42 buildLocalTransform()
	{
		if (child == null) return null;
		
		return AngleUtil.multiply(new Matrix42[] {getInverseMatrix(), child.getMatrix()});
	}

	private Matrix42 buildInverseTransform()
	{
		if (child == null) return null;
		
		return AngleUtil.multiply(new Matrix42[] {child.getInverseMatrix(), getMatrix()});
	}
	
	protected void updateTransforms()
	{
		Matrix42 mat;
		mat = buildLocalTransform();
		localTransform = mat != null ? new Transform(mat) : null;
		
		mat = buildInverseTransform();
		globalTransform = mat != null ? new Transform(mat) : null;
	}
	
	protected boolean shouldRenderShape()
	{
		return true;
	}
	
	public static Pair<AbstractShape, Matrix42> pairWithTransform(@NonNull Bound group)
	{
		final AbstractShape n; 
		n = group.getGraphic() instanceof AbstractShape shape ? shape : null;
		
		if (n == null)
			return null;
		
		Matrix42 tf = null;
		if (n instanceof WrapperNode)
			tf = ((WrapperNode) n).buildLocalTransform();
		
		return new Pair<>(n, tf);
	}
	
	@Override
	public boolean isTransformable()
	{
		return false;
	}
	
	// bounds are only available while the child can be rendered

	@Override
	public Point32 computeBounds()
	{
		
		if (!hasRenderableChild())
			return null;
		
		return super.computeBounds();
	}
	
	@Override
	public boolean hasRenderableChild()
	{
		if (child == null || !child.hasRenderableChild())
			return false;
		
		return true;
	}
	
	@Override
	public void updateBounds()
	{
		boolean flag;
		
		flag = RuntimeFlags.isActive();
		
		setMatrix(getMatrix());
		
		Matrix42 transform;
		
		transform = getMatrix();
		
		if (!hasRenderableChild())
		{
			return;
		}

		bounds = new BoundingBox();
		worldBounds = new BoundingBox();

		// the origin is added unless the child branch leaves this block
		origin:
		{
			if (child != null)
			{
				child.invalidateCache();
				
				child.updateBounds();
				
				bounds.set(child.getBounds());
				
				worldBounds = bounds.transformed(transform == null ? null : new Transform(transform));
				
				if (!flag)
					break origin;
			}
			
			Point32 pos;
			
			pos = new Point32(0f, 0f, 0f);
			
			bounds.include(pos);
			
			transform.transform(pos);
			
			worldBounds.include(pos);
		}

		if (BoundingBox.isSet(bounds))
		{
			float metaRadius;

			metaRadius = getRadiusFactor();
			
			boundingRadius = 1.1f * metaRadius 
				* (float) Math.min(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth()));
		}
		
		notifyChanged();
	}
	
	@Override
	public void updateGeometry()
	{
		updateBounds();
		setModified(true);
	}
	
	@Override
	public float getScale()
	{
		return child != null ? child.getScale() : 1f;
	}
	
	@Override
	public BranchGroup createBranchGroup(CaptureArea w)
	{
		if (w == null || child == null)
			return null;
		
		Matrix42 inverseT, combinedT, cT;

		inverseT = child.getMatrix();
		cT = AngleUtil.inverse(getMatrix());
		combinedT = AngleUtil.multiply(new Matrix42[] {cT, inverseT});
		
		BranchGroup bg;
		bg = new BranchGroup();
		
		TransformGroup tg;
		tg = SceneUtil.createTransformGroup(combinedT, false);
		tg.setUserData(this);
		bg.addChild(tg);
		
		if (partsVisible && shouldRenderShape())
		{
			Shape3D s;
			s = createShape(child, w);
			if (s != null)
				tg.addChild(s);
		}

		return bg;
	}
	
	@Override
	public void paintOverlay(CaptureArea w, Graphics2D g2d)
	{
		boolean simpleSelection;
		simpleSelection = hitTest(
				w.getTitle(), false, true
			);
		
		ActiveDocument doc;
		doc = ActiveDocument.getInstance();
		
		boolean renderAxes;
		
		renderAxes = !doc.axesHidden;
		
		if (isSelected() && doc.mode == Handle.DEFAULT
				&& BoundingBox.isSet(bounds))
		{
			Transform t;
			t = getDisplayTransform();
			
			final Point4 pXMax, pXMin;
			pXMax = new Point4(
				0.5 * bounds.getWidth(), 0.0, 0.0
			);
	
			pXMin = new Point4(
					-0.5 * bounds.getWidth(), 0.0, 0.0
				);
	
			final Point4 pYMax, pYMin;
			pYMax = new Point4(
				0.0, 0.5 * bounds.getHeight(), 0.0
			);
			pYMin = new Point4(
					0.0, -0.5 * bounds.getHeight(), 0.0
			);
	
			final Point4 pZMax, pZMin;
			pZMax = new Point4(
					0.0, 0.0, 0.5 * bounds.getDepth()
			);
			pZMin = new Point4(
					0.0, 0.0, -0.5 * bounds.getDepth()
			);
	
			final BasicStroke bs;
			Color ac;
			ac = Color.RED;
			bs = new BasicStroke(
					simpleSelection 
						? 1.5f 
						: 0.5f, 0
				, 0, 5.0f, new float[] {5.0f}, 0.0f);
	
			
			Composite cc;
			cc = null;
			
			if (renderAxes)
			{
				Point4 from, to;
				from = MathFactory.transform(t, pXMin);
				to = MathFactory.transform(t, pXMax);
				Drawer.drawLine(
					from.x, from.y, from.z,
					to.x, to.y, to.z,
					false, false, 0.0, true, true, ac, ac, 
					null, bs, null, cc, w, g2d);
			}
			
			ac = Color.GREEN;
	
			if (renderAxes)
			{
				Point4 from, to;
				from = MathFactory.transform(t, pYMin);
				to = MathFactory.transform(t, pYMax);
				Drawer.drawLine(
					from.x, from.y, from.z,
					to.x, to.y, to.z,
					false, false, 0.0, true, true, ac, ac, 
					null, bs, null, cc, w, g2d);
			}
	
			ac = Color.BLUE;
	
			if (renderAxes)
			{
				Point4 from, to;
				from = MathFactory.transform(t, pZMin);
				to = MathFactory.transform(t, pZMax);
				Drawer.drawLine(
						from.x, from.y, from.z,
						to.x, to.y, to.z,
					false, false, 0.0, true, true, ac, ac, 
					null, bs, null, cc, w, g2d);
			}
		}

		super.paintOverlay(w, g2d);
	}

	@Override
	public void readLines(List<String> lines, Exporter e)
	{
		boolean flag; 
		flag = RuntimeFlags.isActive();
		
		final String 
			markerEncl, markerClose,
			markerTransform0, markerTransform1,
			markerTransform2, markerTransform3,
			separator;
		
		separator = strings[0];
		markerEncl = strings[1];
		markerTransform0 = strings[6];
		markerClose = strings[8];
		markerTransform1 = strings[10];
		markerTransform2 = strings[11];
		markerTransform3 = strings[12];
		
		Matrix42 tf;
		tf = AngleUtil.identity();
		
		List<String> 
			enclContents;
		
		child = null;

		enclContents = new ArrayList<>();
		
		boolean readingEncl;
		
		readingEncl = false;
		
		for (String line : lines)
		{
			String entityType;
			
			String[] tokens;
			
			tokens = line.split(separator);

			entityType = tokens[0];

			boolean isTransform, isEncl, isClose;

			isTransform = entityType.equals(markerTransform0)
				|| entityType.equals(markerTransform1)
				|| entityType.equals(markerTransform2)
				|| entityType.equals(markerTransform3);
			isEncl = entityType.equals(markerEncl);
			isClose = entityType.equals(markerClose);

			// the marker cases fall through into each other unless the flag ends them
			if (isTransform)
			{
				// transform lines inside an enclosure are skipped
				if (readingEncl)
					continue;
				
				MathFactory.parseInto(tokens, tf);
				
				if (flag)
					continue;
			}

			if (isTransform || isEncl)
			{
				readingEncl = true;
				
				if (flag)
					continue;
			}

			if (isTransform || isEncl || isClose)
			{
				readingEncl = false;
				
				child = GraphicFactory.create(enclContents, getDocument());
				
				if (flag)
					continue;
			}

			if (readingEncl)
			{
				enclContents.add(line);
			}
		}
		
		setMatrix(tf);
		updateBounds();
		setModified(true);
	}
	
	@Override
	public List<String> describe()
	{
		List<String> lines1;
		lines1 = MathFactory.toLines(getMatrix());
		
		if (child != null)
		{
			final String markerTransform, markerEncl, markerSize, markerClose;
		
			markerTransform = strings[5];
			markerEncl = strings[7];

			lines1.add(markerTransform);
			lines1.add(strings[13]
				+ String.valueOf(child.getTypeId()));
			lines1.add(markerEncl);

			List<String> childLines = child.describe();
			if (childLines != null)
			{
				lines1.addAll(childLines);
			}

			markerSize = strings[3];
			markerClose = strings[2];

			lines1.add(markerSize);
			lines1.add(markerClose);
		}
		
		return lines1;
	}
	
	@Override
	public void writeState(@NonNull Writer2 writer)
	{
		String msg;

		try
		{
			final DataOutputStream stream;

			stream = writer.getStream();

			try
			{
				AngleUtil.writeCurve(getMatrix(), 
					stream
				);
			}
			catch (Exception ex)
			{
				throw wrapException(ex);
			}

			try
			{
				stream.writeFloat(getSize());
			}
			catch (Exception ex)
			{
				throw wrapException(ex);
			}
			
			boolean hasChild;
			
			hasChild = (child != null);
			
			stream.writeBoolean(hasChild);
			
			if (hasChild)
			{
				child.writeTo(writer);
			}
		} 
		catch (Exception e)
		{
			msg = Log2.formatException(e);
			Log2.logger.error(strings[9]
				+ msg);
		}
	}
	
	@Override
	public boolean readState(
		DataInputStream stream, 
		String str1, 
		String str2
	)
	{
		boolean ret;

		Matrix42 tg;

		try
		{
			tg = AngleUtil.readCurve(stream, 
				false
			);

			try
			{
				if (tg != null)
					setMatrix(tg);
			}
			catch (Exception ex)
			{
				throw wrapException(ex);
			}
			

			try
			{
				setSize(stream.readFloat(), 
						false);

				
				child = null;

				boolean hasChild;

				hasChild = stream.readBoolean();
				if (hasChild)
				{
					setChild(GraphicFactory.create(stream, 
						getDocument(), str1, str2, null));
					child.setOwner(getDocument(), 
						false, false);
				}
			}
			catch (Exception ex)
			{
				throw wrapException(ex);
			}

			updateBounds();
			setModified(true);

			ret = true;
		}
		catch (Exception e)
		{
			Log2.logger.error(strings[4] + e.toString());
			Log2.logger.error(
				Log2.formatException(e));

			ret = false;
		}

		return ret;
	}
	
	@Override
	public void onInit()
	{

	}

	@Override
	public void setSelectedFlag(boolean v)
	{
	}
	
	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public boolean containsPoint(double pX, double pY, double pZ)
	{
		if (child == null)
			return false;
		
		double tX, tY, tZ;
		
		tX = AngleUtil.transformX(pX, pY, pZ, 1.0, localTransform);
		tY = AngleUtil.transformY(pX, pY, pZ, 1.0, localTransform);
		tZ = AngleUtil.transformZ(pX, pY, pZ, 1.0, localTransform);
		
		return child.containsPoint(tX, tY, tZ);
	}

	@Override
	public double distanceTo(double pX, double pY, double pZ)
	{
		if (child == null)
			return Double.POSITIVE_INFINITY;
		
		double tX, tY, tZ;
		
		tX = AngleUtil.transformX(pX, pY, pZ, 1.0, localTransform);
		tY = AngleUtil.transformY(pX, pY, pZ, 1.0, localTransform);
		tZ = AngleUtil.transformZ(pX, pY, pZ, 1.0, localTransform);
		
		return child.distanceTo(tX, tY, tZ);
	}

	@Override
	public boolean intersects(BoundingBox c)
	{
		if (child == null || !BoundingBox.isSet(c))
			return false;
		
		BoundingBox c0;
		
		c0 = c.transformed(localTransform);
		
		return child.intersects(c0);
	}

	@Override
	public ColorPoint getHit(Point4 origin, Vector3 dir)
	{
		ColorPoint ret;
		if (child == null)
			return null;

		origin = new Point4(origin);
		dir = new Vector3(dir);
		
		Transform tf;
		tf = localTransform;
		
		if (tf != null)
		{
			tf.transform(origin);
			tf.transform(dir);
		}
	
		ret = child.getHit(origin, dir);
		
		return ret;
	}

	@Nullable
	@Counted
	public Transform getCombinedTransform()
	{
		if (child == null)
			return null;

		return MathFactory.combine(
			new Object[] {
				child.getMatrix(),
				globalTransform,
				child.getOffsetMatrix()
		});
	}

	@Override
	public boolean isActive()
	{
		return hasRenderableChild();
	}
	
	@Override
	public float getBoundingRadius()
	{
		return boundingRadius;
	}

	private static Exception wrapException(Exception ex)
	{
		return ex;
	}

	// decodes the string table: each segment is xored with the part key and a key cycling over seven values
	static 
	{
		String[] decoded;
		decoded = new String[14];

		int count, pos, length, segment, key;
		String encoded;
		boolean secondPart;

		count = 0;
		encoded = "";
		length = "".length();
		segment = '\u0002';
		key = 79;
		secondPart = false;
		pos = -1;

		for (;;)
		{
			++pos;

			char[] arr;
			arr = encoded.substring(pos, pos + segment).toCharArray();

			int j = 0;
			do
			{
				int cycleKey;

				switch (j % 7)
				{
					case 0:
						cycleKey = 82;
						break;
					case 1:
						cycleKey = 30;
						break;
					case 2:
						cycleKey = 60;
						break;
					case 3:
						cycleKey = 33;
						break;
					case 4:
						cycleKey = 21;
						break;
					case 5:
						cycleKey = 2;
						break;
					default:
						cycleKey = 7;
						break;
				}

				arr[j] = (char) (arr[j] ^ (key ^ cycleKey));
				++j;
			}
			while (j < arr.length);

			decoded[count++] = new String(arr).intern();

			pos += segment;
			if (pos < length)
			{
				segment = encoded.charAt(pos);
				continue;
			}

			if (secondPart)
				break;

			// continue with the second encoded part
			encoded = "";
			length = "".length();
			segment = '\u0006';
			key = 104;
			secondPart = true;
			pos = -1;
		}

		strings = decoded;
		openMarker = strings[5];
		closeMarker = strings[2];
	}

	// ---- What its twin's base (LayerBase, under the built PointCloudLayer) has and
	// this base lacked: the point region and project document, the property panel's attributes, the mesh queries ----

	/** The region of the document's points the node stands over (null: none yet). */
	protected Node4 selection;
	/** The project document the node's entries are read into. */
	protected Document3 project;
	private Node4 parent;
	private boolean partsVisible = true;

	/** Takes the node into a project document: its entries are read into it. */
	public void initialize(@Deprecated @Nullable EventBus bus, Document3 document)
	{
		this.project = document;
	}

	public Document3 getProject()
	{
		return project;
	}

	/** The node the wrapper hangs under. */
	public void setParent(Node4 parent)
	{
		this.parent = parent;
	}

	/** The scene document the entries are attached to: the one of the node it hangs under. */
	public Document2 getRoot()
	{
		return parent != null ? parent.getDocument() : null;
	}

	/** Renames the node; false when the name stays as it was. */
	public boolean rename(String name, boolean notify)
	{
		String old = getName();
		if (name == null ? old == null : name.equals(old))
			return false;
		setName(name, notify);
		return true;
	}

	/** Places the node by a matrix of the scene's geometry. */
	public void setTransform(geometry.Matrix4 matrix)
	{
		setTransform(new Matrix42(matrix));
	}

	public float getOpacity()
	{
		return opacity;
	}

	/** The window of the program the node's dialogs open over. */
	public java.awt.Window getWindow()
	{
		Application2 app = getApplication() != null ? getApplication() : Application2.getInstance();
		return app != null ? app.getWindow() : null;
	}

	/** Records that a property changed from {@code old}: the node counts as modified and the change is kept. */
	public void firePropertyChanged(Object key, Object old)
	{
		if (key instanceof Action2 attribute && java.util.Objects.equals(old, getAttribute(attribute)))
			return;
		setModified(true);
		notifyChange(ChangeType.SPECIFIC_DATA_MODIFIED, true);
	}

	/** Whether the wrapped shape is drawn with the node. */
	public void setVisibleParts(boolean visible)
	{
		partsVisible = visible;
		invalidateCache();
	}

	/** Shows the node again (with {@code showAll}, its parts too). */
	public void activate(boolean showAll)
	{
		if (showAll)
			partsVisible = true;
		invalidateCache();
	}

	/** Hides the node's parts. */
	public void deactivate(boolean keep)
	{
		partsVisible = false;
		invalidateCache();
	}

	/** Whether an attribute can be changed: read-only while the node is locked. */
	public Visibility getAttributeState(Action2 attribute, Object value)
	{
		return isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
	}

	/** Sets an attribute the node knows (its name); false for the others. */
	public boolean setAttribute(Action2 attribute, Object value, boolean isDynamic)
	{
		if (attribute == Attribute.NAME && value != null)
			return rename(String.valueOf(value), !isDynamic);
		return false;
	}

	/** The value of an attribute the node knows (its name); null for the others. */
	public Object getAttribute(Action2 attribute)
	{
		return attribute == Attribute.NAME ? getName() : null;
	}

	/** Records that the attribute changed from {@code old}; with {@code notify} the node is drawn again. */
	public void fireAttributeChanged(Action2 attribute, Object old, boolean notify, boolean adjusting, boolean isDynamic)
	{
		firePropertyChanged(attribute, old);
		if (notify && !adjusting)
			notifyChange(ChangeType.RECALCULATE_SHAPE, isDynamic);
	}

	/** Points can be taken out while the node stands over a region and is not locked. */
	public Visibility getExtractState()
	{
		if (selection == null)
			return Visibility.DISABLED;
		return isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
	}

	public abstract Messages createDescriptor();

	public abstract boolean canExport();

	public abstract boolean hasMesh();

	public abstract boolean isSmoothShaded();

	public abstract boolean hasTexture();

	public abstract int getDimension();

	public abstract boolean writeExtents(java.nio.ByteBuffer destination);

	public abstract int getVertexCount();

	public abstract int getFaceCount();

	public abstract int getEdgeCount();

	public abstract int getTriangleCount();

	public abstract MeshData createMesh(boolean regenerate, boolean checkCache, double angleFilter, int scale,
		double distanceScale, boolean isProject, boolean predraw);

	public abstract boolean pick(AxisHandles handles, Capturable picker);

	public abstract int getMaterialIndex();
}
