package unnamed;

import geometry.Matrix4;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import annotations.NonNull;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;
import scene.TextWriter;

/**
 * A container class that exposes properties of direct manipulator handles to outside clients.
 */
public class AxisHandles
{
    /**
     * Indicates the active status of the manipulator.
     */
    private boolean active = false;
    
    /**
     * Indicates the highlighted status of the manipulator.
     */
    private boolean highlighted = false;
    
    /**
     * Indicates the lock status of the manipulator.
     */
    private boolean locked = false;
    
    /**
     * The pivot point node of the manipulator.
     */
    private Node4 pivot = null;
    
    /**
     * A user-defined reference which can point to an arbitrary object.
     */
    private Object userData = null;
        
    /**
     * A cache of property data for the manipulator.
     */
    private PropertyMap cache = new PropertyMap();
    
    /**
     * Indicates whether motion along the {@code X} axis should be constrained.
     */
    private boolean snapX = false;
    /**
     * Indicates whether motion along the {@code Y} axis should be constrained.
     */
    private boolean snapY = false;
    /**
     * Indicates whether motion along the {@code Z} axis should be constrained.
     */
    private boolean snapZ = false;
    
    /**
     * Indicates whether the manipulator is flipped.
     */
    private boolean flipped = false;
    
    /**
     * The origin of the axis handle.
     */
    private Vector34 origin = null;
    
    /**
     * The bounds of the manipulator.
     */
    private Limits bounds = null;
    
    /**
     * The index of the manipulator.
     */
    public int handleIndex = 0;
    
    /**
     * The number of handles.
     */
    public int handleCount = 0;
    
    /**
     * Indicates the visible status of the manipulator.
     */
    public boolean visible = false;
    
    /**
     * Indicates whether the manipulator can be picked.
     */
    public boolean pickable = false;
    
    /**
     * Indicates the selected status of the manipulator.
     */
    public boolean selected = false;
    
    /**
     * Indicates the dragging status of the manipulator.
     */
    public boolean dragging = false;
    
    /**
     * Indicates the hidden status of the manipulator.
     */
    public boolean hidden = false;
    
    /**
     * Indicates whether the current axis has been inverted.
     */
    private boolean inverted = false;
    
    /**
     * Indicates whether there is an operation currently using these handles.
     */
    private boolean busy = false;
    
    /**
     * The marker shown while the handles are busy.
     */
    private Shape2 marker;
    
    /**
     * The set of listeners that respond to state changes.
     */
    private List<ModelListener> listeners = new CopyOnWriteArrayList<>();
    
    /**
     * A map of the snap points recorded by the last point computation, keyed by axis label.
     */
    public static final PropertyMap DEFAULTS = new PropertyMap();
    
    /**
     * Returns the origin of the axis handle.
     * 
     * @return the origin of the axis handle
     */
    public Vector34 getOrigin()
    {
        return this.origin;
    }
    
    /**
     * Sets the {@code origin} of this axis handle.
     * 
     * @param origin the origin to set
     */
    public void setOrigin(final Vector34 origin)
    {
        this.origin = origin;
    }
    
    /**
     * Sets the bounds of this axis handle.
     * 
     * @param bounds the bounds to set
     */
    public void setBounds(final @NonNull Limits bounds)
    {
        this.bounds = bounds;
    }
    
    /**
     * Returns the bounds of this axis handle.
     * 
     * @return a reference to the current bounds
     */
    public Limits getBounds()
    {
        return this.bounds;
    }
    
    /**
     * Adds the specified {@code listener} unless it is already registered.
     * 
     * @param listener the listener to add
     */
    public void addListener(final ModelListener listener)
    {
        if (this.listeners.contains(listener))
        {
            return;
        }
        this.listeners.add(listener);
    }
    
    /**
     * Removes the specified {@code listener}.
     * 
     * @param listener the listener to remove
     */
    public void removeListener(final ModelListener listener)
    {
        if (this.listeners.contains(listener) == false)
        {
            return;
        }
        this.listeners.remove(listener);
    }
    
    /**
     * Fires an event of the specified {@code type} on all of the listeners assigned to this object.
     * 
     * @param type the type of event to pass along to each of the listeners
     */
    public void fireChange(final @NonNull ChangeType type)
    {
        final ChangeEvent2 event = new ChangeEvent2(this, type);
        for (final ModelListener listener : this.listeners)
        {
            listener.onModelChanged(event);
        }
    }
    
    /**
     * Returns whether the axis handle is currently busy.
     * 
     * @return {@code true} if the axis handle is busy, {@code false} otherwise
     */
    public boolean isBusy()
    {
        return this.busy;
    }
    
    /**
     * Sets the busy status of the axis handle and shows a marker while it is busy.
     * 
     * @param busy {@code true} if an operation is currently using the axis handle, 
     *             {@code false} otherwise
     * @param a0 the first geometry named in the marker text
     * @param a1 the second geometry named in the marker text
     */
    public void setBusy(final boolean busy, final Geometry3 a0, final Geometry3 a1)
    {
        if (this.busy != busy)
        {
            Application2.getScene().removeMarker(marker);
        }

        this.busy = busy;
        if (this.busy == true && (marker == null || Application2.getScene().getCurrentMarker() != marker))
        {
            final String text = Messages.format(labels[9], a1.getCoordinates(), a0.getCoordinates());
            TextMarker m = new TextMarker(text, 100, 15);
            m.setColor(Color.red.darker());
            this.marker = m;
            Application2.getScene().addMarker(this.marker);
        }
    }
    
    /**
     * Returns whether this axis handle is in the translate or rotate mode.
     * 
     * @return {@code true} if such a mode is active, {@code false} otherwise
     */
    public boolean isModeActive()
    {
        final ManipMode stateCache = this.mode;
        if (stateCache == null)
        {
            return false;
        }
        switch (stateCache)
        {
            case TRANSLATE:
            case ROTATE:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }
    
    /**
     * Returns whether the axis handle is currently flipped.
     * 
     * @return {@code true} if the axis handle is flipped, {@code false} otherwise
     */
    public boolean isFlipped()
    {
        return this.flipped;
    }
    
    /**
     * Sets the {@code flipped} status of the axis handle to the specified value.
     * 
     * @param flipped {@code true} if the axis handle is flipped, {@code false} otherwise
     */
    public void setFlipped(final boolean flipped)
    {
        this.flipped = flipped;
    }
    
    /**
     * Returns whether the axis handle is active or its manipulator can be picked in the given context {@code c}.
     * 
     * @param c a reference to the context to check
     * @return {@code true} if the axis handle is hit, {@code false} otherwise
     */
    public boolean hitTest(@NonNull Context2 c)
    {
        boolean hit = false;
        final Actor actor = getManipulator();
        if (actor != null)
        {
            if (this.pickable == true)
            {
                hit = checkPick(actor, c);
            }
        }
        return isActive() || hit;
    }
    
    /**
     * Returns whether the specified actor {@code actor} can be picked in the given context {@code c}.
     * 
     * @param actor a reference to the actor to check
     * @param c the context to check with
     * @return {@code true} if actor can be picked, {@code false} otherwise
     */
    public boolean checkPick(final Actor actor, final @NonNull Context2 c)
    {
        boolean valid = true;
        final PropertyNode selection = c.getPropertyNode();
        if (actor == null || selection == null || selection.enabled == false)
        {
            return false;
        }
        boolean isInScope = c.isInScope(actor);
        if (isInScope == false)
        {
            return false;
        }
        final boolean isSelected = selection.selected;
        if (isSelected == false)
        {
            return false;
        }
        
        // picking requires bounds that are set, non-empty and not degenerate
        boolean allowPick = this.bounds != null && this.bounds.isSet()
                && this.bounds.isEmpty() == false && this.bounds.isDegenerate() == false;
        if (allowPick == false)
        {
            return false;
        }
        
        if (Checks.isRestricted(getMode()))
        {
            valid = actor.isSelectable();
        }
        else
        {
            valid = actor.isVisibleTo(c, true, true);
        }
        if (valid == false)
        {
            return false;
        }
        if (actor instanceof Node4 && ((Node4) actor).isAnchored())
        {
            if (getMode() == ManipMode.DEFAULT)
            {
                return true;
            }
        }
        else
        {
            if (actor.isSolid())
            {
                return true;
            }
        }
        if (getMode() != ManipMode.DEFAULT)
        {
            return true;
        }
        
        if (isLocked())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns whether this axis handle is inverted.
     * 
     * @return {@code true} if the axis handle is inverted, {@code false} otherwise
     */
    public boolean isInverted()
    {
        return this.inverted;
    }
    
    /**
     * Sets the {@code inverted} state of the axis handle to the specified value.
     * 
     * @param inverted {@code true} if the axis handle is inverted, {@code false} otherwise
     */
    public void setInverted(final boolean inverted)
    {
        this.inverted = inverted;
    }
    
    /**
     * Returns the {@code active} state of the axis handle.
     * 
     * @return {@code true} if the axis handle is active, {@code false} otherwise
     */
    public boolean isActive()
    {
        return this.active;
    }
    
    /**
     * Returns whether the axis handle is highlighted.
     * 
     * @return {@code true} if the axis handle is highlighted, {@code false} otherwise
     */
    public boolean isHighlighted()
    {
        return this.highlighted;
    }
    
    /**
     * Returns whether the axis handle is locked.
     * 
     * @return {@code true} if the axis handle is locked, {@code false} otherwise
     */
    public boolean isLocked()
    {
        return this.locked;
    }
    
    /**
     * Returns whether the axis is constrained to the {@code X} axis.
     * 
     * @return true if the axis is constrained to the {@code X} axis, false otherwise
     */
    public boolean isSnapX()
    {
        return this.snapX;
    }
    
    /**
     * Returns whether the axis is constrained to the {@code Y} axis.
     * 
     * @return true if the axis is constrained to the {@code Y} axis, false otherwise
     */
    public boolean isSnapY()
    {
        return this.snapY;
    }
    
    /**
     * Returns whether the axis is constrained to the {@code Z} axis.
     * 
     * @return true if the axis is constrained to the {@code Z} axis, false otherwise
     */
    public boolean isSnapZ()
    {
        return this.snapZ;
    }
    
    /**
     * Sets the {@code active} state of the axis handle to the specified value.
     * 
     * @param active {@code true} if the axis handle is active, {@code false} otherwise
     */
    public void setActive(final boolean active)
    {
        this.active = active;
    }
    
    /**
     * Sets the {@code highlighted} state of the axis handle to the specified value.
     * 
     * @param highlighted {@code true} if the axis handle is highlighted, {@code false} otherwise
     */
    public void setHighlighted(final boolean highlighted)
    {
        this.highlighted = highlighted;
    }
    
    /**
     * Sets the {@code locked} state of the axis handle to the specified value.
     * 
     * @param locked {@code true} if the axis handle is to be locked,
     *               {@code false} otherwise
     */
    public void setLocked(final boolean locked)
    {
        this.locked = locked;
    }
    
    /**
     * Returns a copy of the current snap flags.
     * 
     * @return a copy of the current snap flags
     */
    public boolean[] getSnapFlags()
    {
        final boolean[] state = new boolean[3];
        state[0] = isSnapX();
        state[1] = isSnapY();
        state[2] = isSnapZ();
        
        // all three axes selected means no constraint
        if (state[0] && state[1] && state[2])
        {
            state[0] = false;
            state[1] = false;
            state[2] = false;
        }
        
        return state;
    }
    
    /**
     * Sets the {@code X} constraint of the axis handle to the specified value.
     * 
     * @param snapX {@code true} if the {@code X} axis is enabled, {@code false} otherwise
     */
    public void setSnapX(final boolean snapX)
    {
        this.snapX = snapX;
        fireChange(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }
    
    /**
     * Sets the {@code Y} constraint of the axis handle to the specified value.
     * 
     * @param snapY {@code true} if the {@code Y} axis is enabled, {@code false} otherwise
     */
    public void setSnapY(final boolean snapY)
    {
        this.snapY = snapY;
        fireChange(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }
    
    /**
     * Sets the {@code Z} constraint of the axis handle to the specified value.
     * 
     * @param snapZ {@code true} if the {@code Z} axis is enabled, {@code false} otherwise
     */
    public void setSnapZ(final boolean snapZ)
    {
        this.snapZ = snapZ;
        fireChange(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }
    
    /**
     * Returns a reference to the pivot used by this axis handle.
     * 
     * @return a reference to the pivot used by this axis handle
     */
    public Node4 getPivot()
    {
        return this.pivot;
    }
    
    /**
     * Sets the pivot used by this axis handle to the specified {@code node}.
     * 
     * @param node a reference to the pivot to use
     */
    public void setPivot(final Node4 node)
    {
        this.pivot = node;
    }
    
    /**
     * Returns a reference to the user data object attached to this axis handle.
     * 
     * @return a reference to the user data object attached to this axis handle
     */
    public Object getUserData()
    {
        return this.userData;
    }
    
    /**
     * Attaches a reference to the specified {@code data} object to this axis handle.
     * 
     * @param data a reference to the data object to attach
     */
    public void setUserData(final Object data)
    {
        this.userData = data;
    }
    
    /**
     * Returns the {@link PropertyMap} cache of this axis handle.
     * 
     * @return a cache of property data for this axis handle
     */
    public PropertyMap getCache()
    {
        return this.cache;
    }
    
    /**
     * Returns a reference to the current {@link Actor}.
     * 
     * @return a reference to the current {@link Actor}
     */
    public Actor getManipulator()
    {
        return AppContext3.getCurrentActor();
    }
    
    /**
     * Returns the current manipulation mode, or {@link ManipMode#DEFAULT} if none is set.
     * 
     * @return the current mode
     */
    public ManipMode getMode()
    {
        return CollectionUtil.valueOrDefault(this, tc -> tc.mode, ManipMode.DEFAULT);
    }
    
    /**
     * Returns a reference to the shared instance of this class, creating it on first use.
     * 
     * @return a reference to the shared instance of this class
     */
    public static @NonNull AxisHandles getInstance()
    {
        if (instance == null)
        {
            instance = new AxisHandles();
        }

        return instance;
    }
    
    public static ManipMode getGlobalMode()
    {
        return getInstance().mode;
    }
    
    private static AxisHandles instance;
    
    /**
     * The {@link ManipMode} currently associated with these handles.
     */
    public ManipMode mode = ManipMode.DEFAULT;

    /**
     * Creates a new instance of the axis handles.
     */
    public AxisHandles()
    {
        Log.logger.debug(labels[29]);
    }
    
    /**
     * Resets the properties of this axis handles instance to a default condition.
     */
    public void reset()
    {
        this.active = false;
        this.highlighted = false;
        this.locked = false;
        this.pivot = null;
        this.userData = null;
        this.cache.clear();
        setBusy(false, null, null);
    }
    
    /**
     * Draws a construction line at the first or last handle of the given set.
     * 
     * @param set the set of handles
     * @param axis the handle index
     * @param showLabels if {@code true}, nothing is drawn
     * @param renderer the group that receives the shapes
     * @param color unused
     * @param flags a reference to the flag set to use
     */
    public void renderHandle(final HandleSet set, final int axis, boolean showLabels, final Group renderer, final Color color, final Capturable flags)
    {
        List<?> ends = set.lookup(labels[13], (Matrix4) null);
        if (axis < 0 || axis >= ends.size() || showLabels == true || axis != 0 && axis != ends.size() - 1)
        {
            return;
        }
        Vec3 from = (Vec3) ends.get(axis);
        int ptr = axis == 0 ? axis : Math.max(0, ends.size() - 2);
        drawSegment(renderer, from, set.lookupAt(labels[10], ptr, null), AppearanceFactory2.whiteColor, labels[2], flags, "");
    }
    
    /**
     * Draws the snap guides recorded in {@link #DEFAULTS}.
     * 
     * @param renderer the group that receives the shapes
     * @param flags a reference to the flag set to use
     * @param showLabels unused
     * @param picked unused
     * @param key the key passed to the drawn shapes
     * @param highlight the color to use
     * @param transform if not null, then this transform will be applied to all points and axes
     * @param context the geometry whose axes are used
     */
    public static void renderAll(final Group renderer, final Capturable flags, final boolean showLabels, final boolean picked, final String key, final Color highlight, final Matrix4 transform, final Geometry3 context)
    {
        if (AxisHandles.DEFAULTS == null || AxisHandles.DEFAULTS.size() == 0)
        {
            return;
        }
        
        Transform base = AppContext3.transformOf(context);
        
        Vector32 x = base.getXAxis();
        Vector32 y = base.getYAxis();
        Vector32 z = base.getZAxis();
        
        if (transform != null)
        {
            x = new Vector32(x);
            transform.transform(x);
            y = new Vector32(y);
            transform.transform(y);
            z = new Vector32(z);
            transform.transform(z);
        }

        String registry = labels[30];
        for (int i = 0; i < DEFAULTS.size(); i++)
        {
            String obj = (String) DEFAULTS.keyAt(i);
            registry += obj + labels[24];
            if (labels[18].equals(obj) || labels[15].equals(obj) || labels[38].equals(obj))
            {
                // single axis: one point and one axis
                Vec3 p = (Vec3) DEFAULTS.get(obj);
                if (p != null)
                {
                    String decal;
                    if (labels[18].equals(obj))
                    {
                        decal = labels[40];
                    }
                    else if (labels[15].equals(obj))
                    {
                        decal = labels[7];
                    }
                    else
                    {
                        decal = labels[4];
                    }

                    Vector32 ax = labels[18].equals(obj) ? x : labels[15].equals(obj) ? y : z;

                    Vec3 p0 = p;
                    if (transform != null)
                    {
                        p0 = new Vec3(p);
                        transform.transform(p0);
                    }
                    
                    drawSegment(renderer, p0, ax, highlight, decal, flags, key);
                }
            }
            else if (labels[0].equals(obj) || labels[41].equals(obj) || labels[11].equals(obj))
            {
                // axis pair: two points and two axes
                Vec3[] points = (Vec3[]) DEFAULTS.get(obj);
                if (points != null)
                {
                    String p, n;
                    if (labels[41].equals(obj))
                    {
                        p = labels[19];
                        n = labels[28];
                    }
                    else if (labels[0].equals(obj))
                    {
                        p = labels[19];
                        n = labels[7];
                    }
                    else
                    {
                        p = labels[7];
                        n = labels[28];
                    }

                    Vector32 v1, v2;
                    if (labels[41].equals(obj))
                    {
                        v1 = x;
                        v2 = z;
                    }
                    else if (labels[0].equals(obj))
                    {
                        v1 = x;
                        v2 = y;
                    }
                    else
                    {
                        v1 = y;
                        v2 = z;
                    }

                    Vec3 p0 = points[0];
                    Vec3 q0 = points[1];
                    if (transform != null)
                    {
                        p0 = new Vec3(points[0]);
                        transform.transform(p0);
                        q0 = new Vec3(points[1]);
                        transform.transform(q0);
                    }
                    
                    drawArrowPair(renderer, p0.x, p0.y, p0.z, q0.x, q0.y, q0.z, v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, highlight, p, n, flags, key);
                }
            }
        }
    }
    
    /**
     * Draws a long line through the point {@code a0} along the direction {@code a1}.
     * 
     * @param renderer a reference to the target group
     * @param a0 a point on the line
     * @param a1 the direction of the line
     * @param highlight the color to use
     * @param label the label to use
     * @param type unused
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawSegment(final Group renderer, final Vector34 a0, final Vector3 a1, final Color highlight, final String label, ViewType type, Capturable flags, final String key)
    {
        if (a0 == null || a1 == null)
        {
            return;
        }
        
        drawLine(renderer, a0.x, a0.y, a0.z, a1.x, a1.y, a1.z, highlight, label, flags, key);
    }
    
    /**
     * Draws a long line through the point {@code a0} along the direction {@code a1}.
     * 
     * @param renderer a reference to the target group
     * @param a0 a point on the line
     * @param a1 the direction of the line
     * @param highlight the color to use
     * @param label the label to use
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawSegment(final Group renderer, final Vector34 a0, final Vector32 a1, final Color highlight, final String label, final Capturable flags, final String key)
    {
        if (a0 == null || a1 == null)
        {
            return;
        }
        drawLine(renderer, a0.x, a0.y, a0.z, a1.x, a1.y, a1.z, highlight, label, flags, key);
    }
    
    /**
     * Draws a long line through the point {@code a0} along the direction {@code a1}.
     * 
     * @param renderer a reference to the target group
     * @param a0 a point on the line
     * @param a1 the direction of the line
     * @param highlight the color to use
     * @param label the label to use
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawSegment(final Group renderer, final Vec3 a0, final Vector32 a1, final Color highlight, final String label, final Capturable flags, final String key)
    {
        if (a0 == null || a1 == null)
        {
            return;
        }
        
        drawLine(renderer, a0.x, a0.y, a0.z, a1.x, a1.y, a1.z, highlight, label, flags, key);
    }
    
    /**
     * Draws a long line through the point {@code a0} along the direction {@code a1}.
     * 
     * @param renderer a reference to the target group
     * @param a0 a point on the line
     * @param a1 the direction of the line
     * @param highlight the color to use
     * @param label the label to use
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawSegment(final Group renderer, final Vec3 a0, final Vector3 a1, final Color highlight, final String label, final Capturable flags, final String key)
    {
        if (a0 == null || a1 == null)
        {
            return;
        }
        
        drawLine(renderer, a0.x, a0.y, a0.z, a1.x, a1.y, a1.z, highlight, label, flags, key);
    }
    
    /**
     * Draws a line through the point {@code (x1, y1, z1)} along the direction {@code (x2, y2, z2)},
     * extended 1000 direction lengths to both sides.
     * 
     * @param renderer a reference to the target group
     * @param x1 the X coordinate of the point
     * @param y1 the Y coordinate of the point
     * @param z1 the Z coordinate of the point
     * @param x2 the X component of the direction
     * @param y2 the Y component of the direction
     * @param z2 the Z component of the direction
     * @param highlight the color to use
     * @param label the label to use
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawLine(final Group renderer, final double x1, final double y1, final double z1, final double x2, final double y2, final double z2, final Color highlight, final String label, final Capturable flags, final String key)
    {
        final double span = 1000;
        
        TextWriter.writeLine(
              renderer
            , x1 - span * x2
            , y1 - span * y2
            , z1 - span * z2
            , x1 + span * x2
            , y1 + span * y2
            , z1 + span * z2
            , highlight
            , label
            , false
            , 0.0f
            , false
            , flags
            , false
            , false
            , false
            , key
        );
    }
    
    /**
     * Draws two axis lines through {@code a0} and the projections of {@code a1} onto them.
     * 
     * @param renderer a reference to the target group
     * @param a0 the apex point
     * @param a1 the point to project
     * @param n the first axis direction
     * @param dir the second axis direction
     * @param highlight the color to use
     * @param label0 the label of the first axis line
     * @param label1 the label of the second axis line
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawAngle(final Group renderer, final Vec3 a0, final Vec3 a1, final Vector32 n, final Vector32 dir, final Color highlight,
            final String label0, final String label1, final Capturable flags, final String key)
    {
        if (a0 == null || a1 == null || n == null || dir == null)
        {
            return;
        }

        drawSegment(renderer, a0, n, highlight, label0, flags, key);
        drawSegment(renderer, a0, dir, highlight, label1, flags, key);

        final Vector32 d2 = MathUtil.directionBetween(a0, a1);

        double t0 = MathUtil.dotProduct(d2, n);
        double t1 = MathUtil.dotProduct(d2, dir);

        final Vec3 p0 = new Vec3(a0.x + (float) t0 * n.x, a0.y + (float) t0 * n.y, a0.z + (float) t0 * n.z);
        final Vec3 p1 = new Vec3(a0.x + (float) t1 * dir.x, a0.y + (float) t1 * dir.y, a0.z + (float) t1 * dir.z);

        TextWriter.writeLine(renderer, a1.x, a1.y, a1.z, p0.x, p0.y, p0.z, highlight, labels[35], false, 0.0f, false, flags, false, false, false, key);
        TextWriter.writeLine(renderer, a1.x, a1.y, a1.z, p1.x, p1.y, p1.z, highlight, labels[12], false, 0.0f, false, flags, false, false, false, key);

        final List<Vec3> pa = new ArrayList<>();

        pa.add(new Vec3(a0));
        pa.add(p0);
        pa.add(a1);
        pa.add(p1);

        TextWriter.writePolyline(renderer, pa, highlight, labels[3], false, true, flags, false, false, false, key);
    }
    
    /**
     * Draws two axis lines through {@code (x1, y1, z1)} along the two directions, and the projections
     * of {@code (x2, y2, z2)} onto them.
     * 
     * @param renderer a reference to the target group
     * @param x1 the first point X
     * @param y1 the first point Y
     * @param z1 the first point Z
     * @param x2 the second point X
     * @param y2 the second point Y
     * @param z2 the second point Z
     * @param dir1X the first direction X
     * @param dir1Y the first direction Y
     * @param dir1Z the first direction Z
     * @param dir2X the second direction X
     * @param dir2Y the second direction Y
     * @param dir2Z the second direction Z
     * @param highlight the color to use
     * @param label1 the label to use for the first line
     * @param label2 the label to use for the second line
     * @param flags a reference to the flag set to use
     * @param key the specified key value
     */
    public static void drawArrowPair(final Group renderer, final double x1, final double y1, final double z1, final double x2, final double y2, final double z2,
            final double dir1X, final double dir1Y, final double dir1Z, final double dir2X, final double dir2Y, final double dir2Z,
            final Color highlight, final String label1, final String label2, final Capturable flags, final String key)
    {
        drawLine(
            renderer, x1, y1, z1, dir1X, dir1Y, dir1Z, highlight, label1, flags, key);
        drawLine(
            renderer, x1, y1, z1, dir2X, dir2Y, dir2Z, highlight, label2, flags, key);
        
        // project the second point onto both normalized directions
        final double length1 = Math.sqrt((dir1X * dir1X) + (dir1Y * dir1Y) + (dir1Z * dir1Z));
        final double length2 = Math.sqrt((dir2X * dir2X) + (dir2Y * dir2Y) + (dir2Z * dir2Z));
        final double norm1X = dir1X / length1;
        final double norm1Y = dir1Y / length1;
        final double norm1Z = dir1Z / length1;
        final double norm2X = dir2X / length2;
        final double norm2Y = dir2Y / length2;
        final double norm2Z = dir2Z / length2;
        final double scale1 = MathUtil.dotProduct(x2 - x1, y2 - y1, z2 - z1, norm1X, norm1Y, norm1Z);
        final double scale2 = MathUtil.dotProduct(x2 - x1, y2 - y1, z2 - z1, norm2X, norm2Y, norm2Z);
        final double line1X = x1 + (scale1 * norm1X);
        final double line1Y = y1 + (scale1 * norm1Y);
        final double line1Z = z1 + (scale1 * norm1Z);
        final double line2X = x1 + (scale2 * norm2X);
        final double line2Y = y1 + (scale2 * norm2Y);
        final double line2Z = z1 + (scale2 * norm2Z);

        TextWriter.writeLine(renderer, x2, y2, z2, line1X, line1Y, line1Z, highlight, labels[12], false, 0.0f, false, flags, false, false, false, key);
        TextWriter.writeLine(renderer, x2, y2, z2, line2X, line2Y, line2Z, highlight, labels[12], false, 0.0f, false, flags, false, false, false, key);
        final ArrayList<Vec3> pa = new ArrayList<>();

        pa.add(new Vec3((float) x1, (float) y1, (float) z1));
        pa.add(new Vec3((float) line1X, (float) line1Y, (float) line1Z));
        pa.add(new Vec3((float) x2, (float) y2, (float) z2));
        pa.add(new Vec3((float) line2X, (float) line2Y, (float) line2Z));
        TextWriter.writePolyline(renderer, pa, highlight, labels[32], false, false, flags, false, false, false, key);
    }
    
    /**
     * Returns the end and start points of this axis handle.
     * 
     * @param s the start point
     * @param e the end point
     * @param a0 the point to project onto the handle line, or {@code null} to use the plane intersections
     * @param a the plane normal used when {@code a0} is {@code null}
     * @param a1 the plane point used when {@code flip} is {@code false}
     * @param m the geometry whose axes are used for snapping
     * @param flip whether {@code p2} is used to find the plane point
     * @param p2 the point used when {@code flip} is {@code true}
     * @return an array containing the end point and the start point
     */
    public Vector34[] computeHandles(final Vec3 s, final Vec3 e, final Vector34 a0, final Vector3 a, final Vector34 a1, final Geometry3 m, final boolean flip, final Vector34 p2)
    {
        Vector34 e2;
        Vector34 s2;
        
        final Vector3 directionVector = new Vector3(e.x - s.x, e.y - s.y, e.z - s.z);

        // a zero-length direction falls back to the unit X direction
        Vector3 normDirectionVector = new Vector3(directionVector);
        if (directionVector.lengthSquared() != 0.0)
        {
            normDirectionVector.normalize();
        }
        else
        {
            normDirectionVector = new Vector3(1.0, 0.0, 0.0);
        }
        
        final Transform relative = AppContext3.transformOf(m);
        final Vector32 x = relative.getXAxis();
        final Vector32 y = relative.getYAxis();
        final Vector32 z = relative.getZAxis();
        
        if (a0 != null)
        {
            s2 = MathUtil.projectPoint(a0, s, normDirectionVector, false);

            if (MathUtil.findIntersection(s, s2) != null)
            {
                final boolean makeInverse = this.isFlipped();
                boolean fsx = makeInverse ? false : isSnapX();
                boolean fsy = makeInverse ? false : isSnapY();
                boolean fsz = makeInverse ? false : isSnapZ();

                // only the first snapped axis applies
                if (fsx)
                {
                    s2 = MathUtil.intersectPlane(s2, x, s, x);
                    DEFAULTS.put(labels[37], new Vec3(s));
                }
                else if (fsy)
                {
                    s2 = MathUtil.intersectPlane(s2, y, s, y);
                    DEFAULTS.put(labels[42], new Vec3(s));
                }
                else if (fsz)
                {
                    s2 = MathUtil.intersectPlane(s2, z, s, z);
                    DEFAULTS.put(labels[5], new Vec3(s));
                }
            }
            
            e2 = new Vector34(s2.x + directionVector.x, s2.y + directionVector.y, s2.z + directionVector.z);
        }
        else
        {
            if (flip)
            {
                e2 = MathUtil.intersectPlane(e, normDirectionVector, MathUtil.intersectPlane(e, a, p2, a), normDirectionVector);
            }
            else
            {
                e2 = MathUtil.intersectPlane(e, normDirectionVector, a1, a);
            }
            
            s2 = MathUtil.offsetPoint(e2, directionVector, -1.0);
        }
        
        return new Vector34[]{e2, s2};
    }
    
    /**
     * Computes the snapped point for the given endpoints using the axes of {@code m} and the current snap flags.
     * 
     * @param s the start point to use
     * @param e the end point to use
     * @param m the geometry whose axes are used
     * @return the computed point
     */
    @Deprecated
    public Vector34 computeEndpoints(final Vec3 s, final Vec3 e, final Geometry3 m)
    {
        return computePoint(s, e, AppContext3.transformOf(m), isSnapX(), isSnapY(), isSnapZ(), isFlipped());
    }
    
    /**
     * Computes a point from the endpoints {@code a} and {@code v2} snapped to the enabled axes,
     * and records the used snap points in {@link #DEFAULTS}.
     * 
     * @param a the first endpoint
     * @param v2 the second endpoint
     * @param transform the transformation providing the axes, or {@code null} to use the default axes
     * @param snapX true if the {@code X} axis is enabled, false otherwise
     * @param snapY true if the {@code Y} axis is enabled, false otherwise
     * @param snapZ true if the {@code Z} axis is enabled, false otherwise
     * @param flipped true to disable all axis snapping
     * @return a newly computed point
     */
    public static Vector34 computePoint(final Vec3 a, final Vec3 v2, final Transform transform, final boolean snapX, final boolean snapY, final boolean snapZ, final boolean flipped)
    {
        final double go = 0.1;
        
        Vec3 v = a;
        
        Vector32 x = (transform != null) ? transform.getXAxis() : MathUtil.defaultX();
        Vector32 y = (transform != null) ? transform.getYAxis() : MathUtil.defaultY();
        Vector32 z = (transform != null) ? transform.getZAxis() : MathUtil.defaultZ();

        final Vector3 h = MathUtil.vectorFromPoints(v2.x, v2.y, v2.z, a.x, a.y, a.z);
        
        DEFAULTS.clear();
        if (h != null)
        {
            boolean ox = flipped ? false : snapX;
            boolean oy = flipped ? false : snapY;
            boolean oz = flipped ? false : snapZ;
            
            // a pair of snapped axes replaces the single-axis flags
            boolean sxy = false;
            if (ox && oy)
            {
                sxy = true;
                ox = false;
                oy = false;
                oz = false;
            }
            boolean sxz = false;
            if (ox && oz)
            {
                sxz = true;
                ox = false;
                oy = false;
                oz = false;
            }
            boolean syz = false;
            if (oy && oz)
            {
                syz = true;
                ox = false;
                oy = false;
                oz = false;
            }
            
            final double dx = MathUtil.axisDeviation(a.x, a.y, a.z, v2.x, v2.y, v2.z, x.x, x.y, x.z);
            final double dy = MathUtil.axisDeviation(a.x, a.y, a.z, v2.x, v2.y, v2.z, y.x, y.y, y.z);
            final double dz = MathUtil.axisDeviation(a.x, a.y, a.z, v2.x, v2.y, v2.z, z.x, z.y, z.z);
            
            if (ox)
            {
                final Vector34 hit = MathUtil.intersectPlane(a, x, v2, x);
                v = hit != null ? new Vec3(hit) : null;
                DEFAULTS.put(labels[18], v2);
            }
            else if (oy)
            {
                final Vector34 hit = MathUtil.intersectPlane(a, y, v2, y);
                v = hit != null ? new Vec3(hit) : null;
                DEFAULTS.put(labels[15], v2);
            }
            else if (oz)
            {
                final Vector34 hit = MathUtil.intersectPlane(a, z, v2, z);
                v = hit != null ? new Vec3(hit) : null;
                DEFAULTS.put(labels[38], v2);
            }
            else if (sxy)
            {
                if (dy < go)
                {
                    final Vector34 hit = MathUtil.intersectPlane(a, y, v2, y);
                    v = hit != null ? new Vec3(hit) : null;
                    DEFAULTS.put(labels[15], v2);
                }
                else if (dx < go)
                {
                    final Vector34 hit = MathUtil.intersectPlane(a, x, v2, x);
                    v = hit != null ? new Vec3(hit) : null;
                    DEFAULTS.put(labels[18], v2);
                }
                else
                {
                    v = MathUtil.projectPoint(a, v2, z, false);
                    DEFAULTS.put(labels[20], new Vec3[]{v2, new Vec3(v)});
                }
            }
            else if (sxz)
            {
                if (dx < go)
                {
                    final Vector34 hit = MathUtil.intersectPlane(a, x, v2, x);
                    v = hit != null ? new Vec3(hit) : null;
                    DEFAULTS.put(labels[18], v2);
                }
                else if (dz < go)
                {
                    final Vector34 hit = MathUtil.intersectPlane(a, z, v2, z);
                    v = hit != null ? new Vec3(hit) : null;
                    DEFAULTS.put(labels[38], v2);
                }
                else
                {
                    v = MathUtil.projectPoint(a, v2, y, false);
                    DEFAULTS.put(labels[8], new Vec3[]{v2, new Vec3(v)});
                }
            }
            else if (syz)
            {
                if (dy < go)
                {
                    final Vector34 hit = MathUtil.intersectPlane(a, y, v2, y);
                    v = hit != null ? new Vec3(hit) : null;
                    DEFAULTS.put(labels[15], v2);
                }
                else if (dz < go)
                {
                    final Vector34 hit = MathUtil.intersectPlane(a, z, v2, z);
                    v = hit != null ? new Vec3(hit) : null;
                    DEFAULTS.put(labels[38], v2);
                }
                else
                {
                    v = MathUtil.projectPoint(a, v2, x, false);
                    DEFAULTS.put(labels[33], new Vec3[]{v2, new Vec3(v)});
                }
            }
        }

        return new Vector34(v);
    }
    
    /**
     * Returns a string representation of this axis handle.
     * 
     * @return a string representation of this axis handle
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        for (final Field f : AxisHandles.class.getDeclaredFields())
        {
            final String val = describeField(f.getName());
            if (val != null)
            {
                sb.append("\n");
                sb.append(f.getName());
                sb.append(labels[36]);
                sb.append(val);
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns the value of the field with the given name as text, or {@code null} if the field is not described.
     * 
     * @param name the field name
     * @return the value as text, or {@code null}
     */
    private String describeField(final String name)
    {
        if (name == null)
        {
            return null;
        }
        if (labels[21].equals(name))
        {
            return Boolean.toString(highlighted);
        }
        if (labels[39].equals(name))
        {
            return Boolean.toString(visible);
        }
        if (labels[6].equals(name))
        {
            return Boolean.toString(locked);
        }
        if (labels[1].equals(name))
        {
            return Integer.toString(handleIndex);
        }
        if (labels[31].equals(name))
        {
            return Integer.toString(handleCount);
        }
        if (labels[22].equals(name))
        {
            return Boolean.toString(selected);
        }
        if (labels[16].equals(name))
        {
            return Boolean.toString(hidden);
        }
        if (labels[14].equals(name))
        {
            return Boolean.toString(pickable);
        }
        if (labels[34].equals(name))
        {
            return bounds != null ? bounds.toString() : labels[26];
        }
        if (labels[23].equals(name))
        {
            return Boolean.toString(dragging);
        }
        if (labels[27].equals(name))
        {
            return pivot != null ? pivot.toString() : labels[17];
        }
        if (labels[25].equals(name))
        {
            return Boolean.toString(active);
        }
        return null;
    }

    private static final String[] labels;

    public static final String AXIS_KEY_A;
    public static final String AXIS_KEY_B;
    public static final String AXIS_KEY_C;
    public static final String AXIS_KEY_D;
    public static final String AXIS_KEY_E;
    public static final String AXIS_KEY_F;

    static
    {
        // decodes the string table from length-prefixed segments, each character xored with a seed and a position mask
        final String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int length = data.length();
        char segmentLength = '\r';
        int pos = -1;
        int seed = 52;
        boolean lastBlock = false;
        while (true)
        {
            final char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
            int j = 0;
            do
            {
                final int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            }
            while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length)
            {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            data = "";
            length = data.length();
            segmentLength = '\r';
            pos = -1;
            seed = 60;
            lastBlock = true;
        }
        labels = decoded;
        AXIS_KEY_F = labels[11];
        AXIS_KEY_B = labels[15];
        AXIS_KEY_D = labels[0];
        AXIS_KEY_E = labels[41];
        AXIS_KEY_A = labels[18];
        AXIS_KEY_C = labels[38];
    }
}
