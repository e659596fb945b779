/*
 * Shows one locator entry in a point-of-view panel through a renderer that the entry creates, and
 * keeps a back and forward navigation history for the panel. setLocator resolves the entry and its
 * flags, builds a renderer and loads a new history entry into it. changeLocator takes a loaded
 * entry, moves the observer from the old entry to the new one, records history, updates the view
 * renderer and notifies every application instance. Every constructed panel joins a static list,
 * and findVisible uses that list together with an active-instance pointer. The panel also builds
 * view-cone geometry for other views, handles drops, and saves and restores its view as XML child
 * elements.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Coordinate2;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector33;
import geometry.Vector34;

import annotations.NonNull;
import annotations.Nullable;
import annotations.ApiMarker;

import app.resource.ItemObserver;

import core.AppSettings;
import render.Range3;
import resource.ColorMode;
import render.RuntimeFlags;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Besides its own view, the panel acts as a source of scene geometry for other views through
 * createBranchGroup, and as an action listener for its toolbar commands.
 */
public class PovPanel extends AudioSource implements ActionListener, ListUtil
{
	/**
	 * Length of the fade-out that setLocator passes to the new renderer when fading is requested.
	 */
	private static final int FADE_OUT_MS = 1000;
	/**
	 * Length of the fade-in that changeLocator creates when an intro animation is supplied.
	 */
	private static final int FADE_IN_MS = 200;
	private static final long serialVersionUID = 1L;

	/**
	 * Text table used for setting keys, XML element names, log messages and resource paths; code
	 * refers to it only by slot number.
	 */
	private static final String[] strings;

	/**
	 * The table has 67 slots. The first call fills slots from 0 and returns the next free slot,
	 * and the second call appends from that slot.
	 */
	static
	{
		String[] decoded = new String[67];
		int count = decodeStrings("", 7, 33, decoded, 0);
		decodeStrings("", 11, 65, decoded, count);
		strings = decoded;
	}

	/**
	 * Decodes a table of length-prefixed chunks; the first chunk length is given,
	 * every following chunk is preceded by its length character.
	 */
	private static int decodeStrings(String data, int firstLength, int key, String[] out, int count)
	{
		// The first chunk length is passed in; each later length is read from the data itself.
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			// Takes the current chunk as characters so each one can be transformed in place.
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do
			{
				// Each character is XORed with key ^ mask(i), so the mask repeats every seven
				// characters; for i = 8 the mask used is mask(1) = 57. XOR undoes itself, so the
				// same call turns a decoded chunk back into the stored form.
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			}
			while (i < chars.length);
			// Interning makes equal table entries share one String instance.
			out[count++] = new String(chars).intern();
			pos += length;
			// The returned count is the next free slot, which the static block passes to the
			// second call.
			if (pos >= data.length())
				return count;
			// The character value itself is the length of the next chunk, and the length character
			// is skipped before reading that chunk.
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Returns one of seven fixed values chosen by index % 7, so indexes 0, 7 and 14 all give the
	 * same value.
	 */
	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 125;
			case 1:
				return 57;
			case 2:
				return 81;
			case 3:
				return 64;
			case 4:
				return 127;
			case 5:
				return 50;
			default:
				return 69;
		}
	}

	public static final String NAME_PREFIX = strings[12];
	public static final String SEPARATOR = strings[58];
	/**
	 * The same slot is compared with a settings value in createPovGraphics to choose the split
	 * view-cone shape.
	 */
	public static final String KEY_PATH = strings[32];
	
	/**
	 * Entry the panel currently shows. listener is registered on it in changeLocator and removed
	 * in clearLocator, setOpen and changeLocator.
	 */
	private EntryCloser locator;

	/**
	 * Observer that this panel registers on entries; isObserving checks for this same instance.
	 */
	ItemObserver<EntryCloser> listener = ItemObserver.create(this);
	/**
	 * Every panel built by the constructor, in creation order; findVisible and getAllInstances
	 * read it.
	 */
	private static final ArrayList<PovPanel> instances = new ArrayList<>();
	/**
	 * Delay passed to Scheduler.schedule, together with 1000L, whenever an update is scheduled.
	 */
	private static final long UPDATE_DELAY = 150000000L;
	/**
	 * Panel preferred by findVisible. setOpened, setLocator and mouseReleased set it; closing or
	 * destroying the panel clears it.
	 */
	private static PovPanel activeInstance;
	protected IconPanel iconPanel = null;

	/**
	 * Navigation history of this panel, ordered from oldest to newest; historyIndex points at the
	 * entry being shown.
	 */
	private final List<HistoryEntry> history = new ArrayList<>();
	
	/**
	 * Cursor into history. getCurrentEntry accepts only 0 <= historyIndex < history.size() and
	 * logs otherwise.
	 */
	private int historyIndex = 0;
	/**
	 * Per-panel view renderer created in the constructor and handed to the canvas; changeLocator
	 * and clearLocator update it.
	 */
	private RuntimeFlags viewRenderer = null;
	/**
	 * Renderer created by the entry for the current view; null until one is installed and after
	 * clearLocator.
	 */
	private Range2 renderer = null;
	
	/**
	 * While true, isAllowed refuses the mode named by strings[44].
	 */
	private boolean locked = true;
	private boolean linkedToView = false;
	/**
	 * Overwritten in the constructor from the application properties when they exist.
	 */
	private double fieldOfView = 135.0;
	protected boolean initialized;
	private String title = "";
	private int pendingCount = 0;
	/**
	 * Task handed to the scheduler; it runs runScheduledUpdate on this panel.
	 */
	private Runnable updateTask = this::runScheduledUpdate;
	/**
	 * Guards scheduleUpdate only while the Scheduler.schedule call is running.
	 */
	private boolean updateScheduled;
	/**
	 * Set by updatePanelState: true when the document is attached, false when it is detached.
	 */
	private boolean dropping;

	public boolean isObserving(EntryCloser j)
	{
		// True only when this panel's own observer instance is registered on j.
		return j.hasObserver(this.listener);
	}

	public static PovPanel findVisible()
	{
		// Prefers the active panel, then the first open panel, then the first panel ever built,
		// and returns null when no panel exists.
		if (activeInstance != null)
			return activeInstance;
		for (PovPanel p: instances)
		{
			if (p.isOpen())
				return p;
		}
		return instances.size() > 0 ? instances.get(0) : null;
	}

	public List<HistoryEntry> getHistory()
	{
		return history;
	}

	public int getHistoryIndex()
	{
		return historyIndex;
	}
	
	public void setHistoryEntry(int historyIndex, HistoryEntry entry, HistoryEntry fresh)
	{
		// Acts only when the caller's index is still the cursor and fresh differs from entry. A
		// repeated or stale call leaves history unchanged.
		if(this.historyIndex == historyIndex && !fresh.isSameAs(entry))
		{
			// drop all entries after the given index before appending
			while (history.size() > historyIndex + 1 && history.size() > 0)
				history.remove(history.size() - 1);
			// Example: with 5 entries and historyIndex 2, entries 4 and 3 are removed, the cursor
			// becomes 3 and fresh is appended at index 3.
			this.historyIndex = history.size();
			history.add(fresh);
		}
	}

	/**
	 * Installs the entry from a loaded history entry together with its renderer. newRenderer must
	 * be non-null because isAnimating is called on it. The steps run in a fixed order: observers,
	 * position and history first, then the fields, the view renderer and the events, and the scene
	 * is unfrozen last.
	 */
	@Override
	public void changeLocator(HistoryEntry locator, EntryFlags worldFlags, Range2 newRenderer, FadeTransition introAnimation)
	{
		EntryCloser current = locator.getLocator();
		
		// The fade-in transition is created for this panel before the supplied intro animation
		// starts.
		if(introAnimation != null)
		{
			new FadeTransition(this, FadeMode.FADE_IN, FADE_IN_MS, true);
			introAnimation.start();
		}

		EntryCloser old = this.locator;
		// Observers are moved only when the entry really changes, and this includes any linked
		// entry of the old one.
		if (old != null && old != current)
		{
			old.removeObserver(listener);
			EntryCloser linkedContext = old.getLinkedEntry();
			if (linkedContext != null)
				linkedContext.removeObserver(listener);
		}
		if (current != null)
		{
			current.addObserver(listener);
			// Position and distance come from the history entry. The executable is selected in the
			// application, and the entry is recorded as a new history step when it differs from
			// the current one.
			setLocatorFrom(current, locator.getPosition(), locator.getDistance());
			getCanvas().getFlags().setPosition(newRenderer);
			setLocatorCheck(current.getExecutable());
			setHistoryEntry(this.historyIndex, this.getCurrentEntry(), locator);
		}
		// Both fields are replaced even when current is null, so a null entry leaves the panel
		// with no locator.
		this.locator = current;
		this.renderer = newRenderer;
		viewRenderer.update(current, getTitle(), isLinkedToView(), worldFlags);
		// Pauses the renderer just installed.
		pauseRendering();

		updateTagBounds();
		applyScanOptions();
		onLocatorPair(old, current);

		getOptions().dirty = true;
		setDisplayed(true);
		this.setAnimating(newRenderer.isAnimating());
		fireViewEvent(InputEventType.EVT_TYPE_IMAGE_OK);
		// Every application instance hears the locator change first and the after-change event
		// second, both from inside one callback.
		Application2.forEachInstance(y -> {
			y.onLocatorChange(this, old, current);
			y.fire(EditorEvent.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
		});
		scene.setFrozen(false);
		scheduleUpdate();
	}
	
	/**
	 * Selects positionSource in the application only when it is non-null, the default opacity is
	 * above zero and the active capture exists and is open. In every other case it returns false
	 * without selecting.
	 */
	public boolean setLocatorCheck(@Nullable Executable positionSource)
	{
		if (application == null)
			return false;
		ProjectCapture capture = application.getActiveCapture();
		if (positionSource != null && !(DisplayOptions.getDefault().getOpacity() <= 0.0F) && capture != null && capture.isOpen())
			return application.select(positionSource, false, false);
		return false;
	}

	@Nullable
	private HistoryEntry getCurrentEntry()
	{
		// Returns null, after logging the bad index, when the cursor is negative or past the end,
		// for example after the history has been cleared.
		if (history.size() > historyIndex && historyIndex >= 0)
			return history.get(historyIndex);
		Log.log.warn(strings[9], historyIndex);
		return null;
	}

	/**
	 * @param s mapping between old plan ID and new plan. Or null if no mapping should be made.
	 * @return whether the remapped history was kept
	 */
	public boolean filterHistory(EntryFilter s)
	{
		// Works on a snapshot taken under the history lock, so the slow lookups below run without
		// holding the lock.
		ArrayList<HistoryEntry> copy = new ArrayList<>();
		int hIndex;
		synchronized (history)
		{
			copy.addAll(history);
			hIndex = historyIndex;
		}
		ArrayList<HistoryEntry> copyNew = new ArrayList<>();
		// newindex starts at the old cursor and drops by one for each removed entry at or before
		// the cursor.
		int newindex = hIndex;
		if (s != null)
		{
			int i = 0;
			for (HistoryEntry entry : copy)
			{
				EntryCloser current = entry.getLocator();
				// Looks the entry up by name using its original when there is one, and falls back
				// to the entry itself.
				EntryCloser oldE = entry.getLocator().getOriginal();
				if (oldE == null)
					oldE = current;
				boolean isOldPan = current.isSpherical();
				EntryCloser oldByName = oldE != null ? s.findByName(oldE.getName()) : null;
				EntryCloser nE = null;
				// look up by key first
				nE = s.findByKey(current.getKey());
				// fall back to the entry with the same name
				if(nE == null && oldByName != null)
				{
					// When the old entry was spherical, the entry found by name is replaced by its
					// mirror.
					nE = oldByName;
					if (isOldPan)
						nE = nE.getMirror();
				}
				if (nE != null)
				{
					// The new entry keeps the old distance and flags but points at the remapped
					// locator.
					copyNew.add(new HistoryEntry(this, nE, entry.getDistance(), entry.getFlags()));
				}
				else
				{ // This plan does not longer exist. Reduce index of selected entry.
					// Example: history [A,B,C,D] with the cursor at 2 (C). If B is gone, newindex
					// becomes 1 and still points at C in [A,C,D]. If D is gone, the cursor stays
					// at 2.
					if (newindex > 0 && i <= hIndex)
						newindex--;
				}
				i++;
			}
		}
		else
			newindex = 0;
		
		/*
		 * Copy back as we are operating on local copies
		 */
		synchronized (history)
		{
			// moved on meanwhile, or the index falls outside the kept entries: the history stays as it is
			if (this.historyIndex != hIndex || (!copyNew.isEmpty() && newindex >= copyNew.size()))
				return false;
			// The history is cleared before the empty check, so an empty result leaves it empty
			// with the cursor unchanged.
			history.clear();
			if (copyNew.isEmpty())
				return false;
			history.addAll(copyNew);
			this.historyIndex = newindex;
			return true;
		}
	}

	public boolean canClose()
	{
		// A panel can close when it is not open or when it is grayscale.
		if (isOpen() && !isGrayscale())
			return false;
		return true;
	}
	
	@Override
	@ApiMarker
	public String getKindName()
	{
		return PlanKind.POV.name();
	}

	@Override
	public boolean isReady()
	{
		// Not ready when the base class is not ready, when no locator is set, when the locator is
		// spherical or when it has no context. Otherwise the panel is ready once the context can
		// fetch a result.
		if (!super.isReady())
			return false;
		if (getLocator() == null || getLocator().isSpherical())
			return false;
		Context af = getLocator().getContext();
		if (af == null)
		{
			Log.log.error(strings[33]);
			return false;
		}
		else
		{
			if (af.fetchResult(true) != null)
				return true;
			else
				return false;
		}
	}

	@Override
	public boolean isSameLocation(@Nullable AudioSource otherRenderer)
	{
		if (otherRenderer == null)
			return false;
		// A POV panel matches any other POV panel but never itself. A top view matches when this
		// panel's locator is in the top view's group, and every other type never matches.
		switch (otherRenderer.getViewType())
		{
			case VIEW3D:
				return false;
			case POV:
				return otherRenderer != this;
			case TOP_VIEW:
				return isVisibleFor(otherRenderer.getCommand());
			default:
				return false;
		}
	}

	private boolean isVisibleFor(@Nullable Command2 group)
	{
		// False when there is no group or no locator; otherwise the registry decides group
		// membership.
		if (group == null)
			return false;
		EntryCloser j = getLocator();
		if (j == null)
			return false;
		return App.getRegistry().isInGroup(group, j);
	}
	
	@Override
	public BranchGroup createBranchGroup(AudioSource r, BranchGroup branchRoot)
	{
		// Only a ProjectCapture receives geometry; any other view gets null.
		if (r instanceof ProjectCapture)
			return createPovGraphics((ProjectCapture) r, branchRoot);
		return null;
	}

	public BranchGroup createViewGroup()
	{
		SceneBuilder hu = application.getSceneBuilder();
		// A marker is built only for a flat locator, when picking is supported and the application
		// is in panorama or smooth mode.
		if (locator == null || !supportsPick || !isSupported() || locator.isSpherical() || !(application.isPanorama() || application.isSmooth()))
			return null;
		Vector34 currentViewPt = keyBinder.pointer.getPosition();
		if (keyBinder.pointer.isActive())
		{
			BranchGroup ret = hu.createMarker(this.getColor(), getCanvas().getViewTransform(null),
					currentViewPt);
			// Java3D only allows a live branch to be removed when ALLOW_DETACH is set, so the
			// marker can be taken out again.
			ret.setCapability(BranchGroup.ALLOW_DETACH);
			return ret;
		}
		else
			return null;
	}

	public BranchGroup createPovGraphics(final ProjectCapture o, BranchGroup branchRoot)
	{
		// Draws this panel's view cone into another view. Every failed check returns null, so that
		// view simply shows nothing for this panel.
		if (!isVisible())
		{
			return null;
		}
		if (getLocator() == null || isFieldFlag())
			return null;
		DisplayOptions ix = o.getPickResult();
		if (ix == null)
			return null;
		if (!ix.isDetailed() && !ix.isVisibleOnly())
			return null;
		EntryCloser j2 = getLocator();
		// Works on the original entry when there is one. The executable falls back to the
		// original's executable below.
		if (j2.getOriginal() != null)
			j2 = j2.getOriginal();
		Executable object = j2.getExecutable();
		if (!isSameLocation(o))
			return null;
		// The cone radius comes from a setting with a default of 25, and the pick result's scale
		// factor replaces it unless that factor is -1.
		double radius = application.getSettings().getDouble(strings[34], 25.0);
		if (ix.getScaleFactor() != -1)
			radius = ix.getScaleFactor();
		if (object == null)
		{
			if (j2.getOriginal() != null)
				object = j2.getOriginal().getExecutable();
			if (object == null)
				return null;

		}

		ColorRole commandId = ColorRole.UNSELECTED;

		Vector32 aVec = MathUtil.defaultAxis();
		int coloredView = getCanvas().getWidth(),
		eingefugt = getCanvas().getHeight();
		// A zero-sized canvas would make the aspect ratio below divide by zero, so no cone is
		// drawn.
		if (coloredView == 0 || eingefugt == 0)
			return null;
		/**
		 * Create a transformation group to globally alter the position
		 */
		BranchGroup currentBranchRoot = new BranchGroup();
		currentBranchRoot.setCapability(BranchGroup.ALLOW_DETACH);
		Vector3 pos = new Vector3();
		Vector34 currentViewPt = new Vector34();
		Vector3 dir = new Vector3();
		getCanvas().getViewVectors(pos, currentViewPt, dir, null);
		double fov = getCanvas().getViewAngle();
		// Example: an 800x600 canvas gives aspect 1.333. With fov 1.2, beta is 0.6 and sin(0.6) is
		// 0.565, so radius 25 gives xRange of about 10.6.
		double aspect = ((double) coloredView) / ((double) eingefugt);
		double beta = 0.5 * fov;
		double xRange = radius * Math.sin((float) beta) / aspect;
		Vector3 aUp;
		// The axes use dir - pos as the forward direction and dir itself as the up direction.
		Vector3 aDir = MathUtil.subtract(dir, pos);
		aUp = dir;
		Transform no = new Transform();
		// The cone is placed 100 units above the current view point along y.
		no.setPosition((Tuple3d) new Vector34(currentViewPt.x, currentViewPt.y + 100, currentViewPt.z));
		no.setAxes(aDir, aUp, false, false);
		Matrix4 r = no.toMatrix();

		TransformGroup transformGroup = new TransformGroup();

		transformGroup.setTransform(new Transform3D(r));
		transformGroup.setUserData(this);
		currentBranchRoot.setPickable(true);
		currentBranchRoot.setUserData(this);
		currentBranchRoot.addChild(transformGroup);

		Color miniBaseCol = getColor();
		Appearance filledApp = Capturable.createAppearance(commandId,
			strings[54], "", false, null, miniBaseCol, o.getCanvas(), true);
		Appearance noFillApp = Capturable.createAppearance(commandId, "", "", false, null, miniBaseCol, o.getCanvas(), false);

		// When the setting equals KEY_PATH, the cone is built as two tilted sectors with two
		// joining triangles; otherwise a single sector is built.
		String duster = application.getSettings().getText((Object) strings[1], strings[16]);
		if (duster.equals(strings[32]))
		{
			// The upper and lower sectors lean by +xRange and -xRange around the z axis at
			// distance radius.
			Vector3 bVec = new Vector3(0.0, xRange, radius);
			bVec.normalize();
			Vector3 cVec = MathUtil.perpendicular(aVec, bVec);

			Vector3 bVecN = new Vector3(0.0, -xRange, radius);
			bVec.normalize();
			Vector3 cVecN = MathUtil.perpendicular(aVec, bVecN);

			float beta0 = (float) (0.5 * fov);
			// Each sector spans half the field of view, has the given radius and uses 180
			// segments; if either sector cannot be built, no cone is drawn.
			Vec3[] bVerts = GeometryBuilder.buildSector(new Vec3(), true, new Vector32(bVec),
				new Vector32(cVec), beta0, (float) radius, 180);
			Vec3[] bVertsN = GeometryBuilder.buildSector(new Vec3(), true, new Vector32(bVecN),
				new Vector32(cVecN), beta0, (float) radius, 180);
			if (bVertsN == null || bVerts == null)
				return null;

			Shape3D sh;
			sh = new Shape3D();
			// The sector polygon is triangulated before normals are generated and stripified last,
			// which is the usual GeometryInfo order.
			GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			info.setCoordinates(bVerts);
			int[] strips = new int[1];
			strips[0] = bVerts.length;
			info.setStripCounts(strips);
			Triangulator tri = new Triangulator();
			tri.triangulate(info);
			NormalGenerator ng = new NormalGenerator();
			ng.generateNormals(info);
			Stripifier st = new Stripifier();
			st.stripify(info);
			sh.addGeometry(info.getGeometryArray());
			sh.setAppearance(filledApp);
			// Each filled shape is paired with an outline in the unfilled appearance, both in the
			// panel colour.
			Shape3D hull = new Shape3D(GeometryBuilder.buildOutline(bVerts, true, new Vector33(miniBaseCol), 0.0F));
			hull.setAppearance(noFillApp);

			Shape3D sh1;
			sh1 = new Shape3D();
			GeometryInfo info1 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			info1.setCoordinates(bVertsN);
			int[] strips1 = new int[1];
			strips1[0] = bVertsN.length;
			info1.setStripCounts(strips1);
			Triangulator tri1 = new Triangulator();
			tri1.triangulate(info1);
			NormalGenerator ng1 = new NormalGenerator();
			ng1.generateNormals(info1);
			Stripifier st1 = new Stripifier();
			st1.stripify(info1);
			sh1.addGeometry(info1.getGeometryArray());
			sh1.setAppearance(filledApp);
			Shape3D hull1 = new Shape3D(GeometryBuilder.buildOutline(bVertsN, true,
				new Vector33(miniBaseCol), 0.0F));
			hull1.setAppearance(noFillApp);

			Shape3D sh2;
			sh2 = new Shape3D();
			GeometryInfo info2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			// A single triangle joins the last vertex of the upper sector to the first vertices of
			// both sectors, so it skips normal generation and stripifying.
			Vec3[] vX = new Vec3[3];
			vX[0] = bVerts[bVerts.length - 1];
			vX[1] = bVertsN[0];
			vX[2] = bVerts[0];
			info2.setCoordinates(vX);
			int[] strips2 = new int[1];
			strips2[0] = vX.length;
			info2.setStripCounts(strips2);
			sh2.addGeometry(info2.getGeometryArray());
			sh2.setAppearance(filledApp);
			Shape3D hull2 = new Shape3D(GeometryBuilder.buildOutline(vX, true, new Vector33(miniBaseCol),
				0.0F));
			hull2.setAppearance(noFillApp);

			Shape3D sh3;
			sh3 = new Shape3D();
			GeometryInfo info3 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			Vec3[] vX3 = new Vec3[3];

			// A second triangle joins the last two upper vertices with the second-to-last lower
			// vertex.
			vX3[0] = bVerts[bVerts.length - 1];
			vX3[1] = bVerts[bVerts.length - 2];
			vX3[2] = bVertsN[bVertsN.length - 2];

			info3.setCoordinates(vX3);
			int[] strips3 = new int[1];
			strips3[0] = vX3.length;
			info3.setStripCounts(strips3);
			sh3.addGeometry(info3.getGeometryArray());
			sh3.setAppearance(filledApp);
			Shape3D hull3 = new Shape3D(GeometryBuilder.buildOutline(vX3, true, new Vector33(miniBaseCol),
				0.0F));
			hull3.setAppearance(noFillApp);

			// All eight shapes hang under the one transform group, so the matrix computed above
			// moves them together.
			transformGroup.addChild(sh);
			transformGroup.addChild(hull);

			transformGroup.addChild(sh1);
			transformGroup.addChild(hull1);

			transformGroup.addChild(sh2);
			transformGroup.addChild(hull2);

			transformGroup.addChild(sh3);
			transformGroup.addChild(hull3);

			return currentBranchRoot;
		}

		// Single-cone case: one sector facing +z, built like the upper sector above.
		Vector3 bVec = new Vector3(0.0, 0, radius);
		bVec.normalize();
		Vector3 cVec = MathUtil.perpendicular(aVec, bVec);
		float beta0 = (float) (0.5 * fov);
		Vec3[] bVerts = GeometryBuilder.buildSector(new Vec3(), true, new Vector32(bVec),
				new Vector32(cVec), beta0, (float) radius, 180);
		if (bVerts == null)
			return null;
		Shape3D sh;
		sh = new Shape3D();
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(bVerts);
		int[] strips = new int[1];
		strips[0] = bVerts.length;
		info.setStripCounts(strips);
		Triangulator tri = new Triangulator();
		tri.triangulate(info);
		NormalGenerator ng = new NormalGenerator();
		ng.generateNormals(info);
		Stripifier st = new Stripifier();
		st.stripify(info);
		sh.addGeometry(info.getGeometryArray());
		sh.setAppearance(filledApp);

		Shape3D hull = new Shape3D(GeometryBuilder.buildOutline(bVerts, true, new Vector33(miniBaseCol),
				0.0F));
		hull.setAppearance(noFillApp);

		transformGroup.addChild(sh);

		return currentBranchRoot;
	}

	/**
	 * Pauses the current renderer, if there is one.
	 */
	public void pauseRendering()
	{
		// Does nothing when no renderer is installed.
		if (renderer == null)
			return;
		renderer.pause();
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		// Changing the lock releases the canvas focus and schedules an update so the new state is
		// shown.
		this.locked = locked;
		getCanvas().releaseFocus();
		scheduleUpdate();
	}

	public boolean isRendererActive()
	{
		if(renderer != null) return renderer.isActive();
		// With no renderer, the static default decides whether the panel reports an active
		// renderer.
		return Range2.defaultActive;
	}

	/**
	 * Enables or disables the renderer; interaction is turned off while it is enabled.
	 *
	 * @param enabled whether the renderer is enabled
	 */
	public void setDisplayEnabled(boolean enabled)
	{
		if(renderer != null) renderer.setActive(enabled);
		getViewContext().options.interactive = !enabled;
	}

	public ShaderAttributeValue getShaderAttribute(String attrib)
	{
		return null;
	}

	public boolean isLinkedToView()
	{
		return linkedToView;
	}

	public void setLinkedToView(boolean linkedToView)
	{
		this.linkedToView = linkedToView;
	}

	public double getFieldOfView()
	{
		return fieldOfView;
	}

	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Get head title
	 *
	 * @return head title
	 */
	@Override
	public String getTitle()
	{
		return title;
	}
	
	@Override
	protected void setFlags(EntryFlags flags, boolean ignoreChange, boolean lockOnSetBounds)
	{
		if (flags == null)
		{
			Log.log.error(strings[25]);
			return;
		}
		if (!ignoreChange && getCurrentFlags() != null && getCurrentFlags().equals(flags))
			return;
		// viewFlags is replaced before the lockOnSetBounds return, so the flags are remembered
		// even when the view is not reloaded.
		viewFlags = flags;
		if (lockOnSetBounds)
			return;
		if (isGrayscale() && flags.getMode() == ColorMode.GRAY)
			return;
		synchronized (this)
		{
			// Records the renderer's active state under the panel lock before the reload replaces
			// the renderer.
			if(renderer != null) renderState.rendererActive = renderer.isActive();
		}
		EntryFlags derived = flags.withFlag(false);
		// keepView goes into setLocator's fade argument, so the reload fades out when there is no
		// locator or when the locator does not listen to the derived flags.
		boolean keepView = locator == null || !locator.isListenedBy(derived, false);
		// The reload is forced and keeps the current view angle.
		setLocator(locator, null, null, keepView, getCanvas().getViewAngle(), flags, true);
	}

	private void applyScanOptions()
	{
		// Only a spherical locator is handled, and its image is cleared before checking whether
		// scanning is enabled.
		if (!AppSettings.isAvailable() || !getLocator().isSpherical())
			return;
		getLocator().setImage((BufferedImage) null, false);

		AppSettings scanSettings = AppSettings.getInstance();
		if (!scanSettings.isEnabled())
			return;
		Document3 o = App.castTo(locator, Document3.class);
		if (o == null)
		{
			Log.log.error(strings[39]);
			return;
		}
		ProjectFile2 p = o.getProjectFile();
		if(p == null)
		{
			Log.log.error(strings[15]);
			return;
		}
		// Scan settings are applied with a flag that is true only when the scene flag is set and
		// the project file is loaded.
		scanSettings.applyTo(this, ((Boolean)Application2.getOrDefault(Application2::isSceneFlag, false)).booleanValue() && p.isLoaded());
	}

	/**
	 * Only logs a warning when debug logging is enabled.
	 */
	public void onScaleChanged(double dFactor)
	{
		if (!Application2.debugLogging)
			return;
		Log.log.warn(strings[56]);
	}

	/**
	 * Create a panel for viewing the given locator.
	 */
	public PovPanel(EntryCloser j, Application2 y, boolean debugAlways, boolean forceGrayscale)
	{
		// Built as a POV view. The property map can override quality and field of view; the
		// field-of-view property must hold a Double because it is unboxed into a primitive field.
		super(y, forceGrayscale, true, ViewType.POV);
		this.iconPanel = new IconPanel(null);
		add(this.iconPanel);
		getCanvas().setOverlayEnabled(false);
		this.renderQuality = ViewQuality.DEFAULT;
		if (y != null)
		{
			PropertyMap kr = y.getProperties();
			if (kr != null)
			{
				this.renderQuality = parseQuality((String) kr.get(strings[38]));
				fieldOfView = (Double) kr.get(strings[26]);
				if (kr.has(strings[63]))
				{
					double mpl = (Double) kr.get(strings[4]);
					// A value of 0 selects the standard flags and any other value selects the
					// extended ones.
					viewFlags = mpl == 0 ? EntryFlags.STANDARD : EntryFlags.EXTENDED;
				}
			}
		}

		this.getCanvas().setPanEnabled(true);
		this.setAutoUpdate(false);
		getCanvas().setZoomEnabled(true);
		this.setCompact(true);
		this.setTransparent(true);
		this.setCentered(true);
		this.setViewAction(CameraEvent.CHANGE_CAMERA_FIELD_OF_VIEW);

		getCanvas().setRotateEnabled(false);
		getCanvas().setFixedCenter(true);

		getCanvas().setColors(AppearanceFactory2.blackColor, AppearanceFactory2
			.blackColor);

		BorderLayout borderLayout = new BorderLayout();
		setLayout(borderLayout);
		add(strings[24], getCanvas());
		// The view renderer is built with the title field, which is still empty at this point.
		this.viewRenderer = new RuntimeFlags(j, viewFlags, title, debugAlways);
		getCanvas().setViewRenderer(this.viewRenderer);

		Document3 fframe = j != null ? j.getDocument() : null;
		// The canvas takes its transform from the view renderer and the entry's document, or null
		// when no entry was given.
		getCanvas().setTransform(viewRenderer.getTransform(), fframe, false);
		this.setSource((LocatorSource) null);
		if (getLocator() != null)
		{
			Vector34 wCenter = new Vector34(getLocator().getCenter());
			getCanvas().setCenter(wCenter, getLocator().getDocument());
		}
		// A failure to load the icon is logged and construction continues.
		try
		{
			iconPanel.setIcon(ResourceLocator.toUrl(strings[57]));
			iconPanel.addMouseListener(new IconMouseListener(this, this, y));
		}
		catch (Exception e)
		{
			Log.log.error(strings[2]);
			Log.log.error(Log.stackTrace(e));
		}

		setModeEnabled(RenderMode.SCAN, Application2.scanEnabled, false);
		setModeEnabled(RenderMode.UHD, Application2.uhdEnabled, false);
		// The combined mode is enabled when either scan or UHD is enabled.
		setModeEnabled(RenderMode.SCANUHD, Application2.scanEnabled || Application2.uhdEnabled, false);
		getCanvas().setGridVisible(false);
		getCanvas().initialize();
		if (getControlPanel() != null)
		{
			EntryCloser j2 = getCanvas().getViewRenderer().getLocator();
			if (j2 != null && y != null)
			{
				Executable o = j2.getExecutable();
				if (o != null)
				{
					getControlPanel().setBounds(panelOrigin.x, panelOrigin.y, 200, 200);
					getControlPanel().setSelection(o.getOwnLevel());
					getControlPanel().showLocation(j2.getCenter(), 
						j2.getDocument(), 3.0F, 5.0f);
					getControlPanel().applyNodeInSiteLevelComponent(o.getOwnLevel());
				}
			}
			// The control panel stays hidden unless the panel is at least 500 pixels in both
			// directions.
			if (getWidth() < 500 || getHeight() < 500)
			{
				getControlPanel().setVisible(false);
			} else {
				getControlPanel().setVisible(true);
			}
		}
		// Registration and the render ticker come last, after the canvas has been initialised.
		instances.add(this);
		getCanvas().addTicker((Ticker) this::handleRenderEvent);
		setStationState(NavigationState.STATIONNARY);
		setAlignment(Alignment.CENTER);
	}

	/**
	 * Lets the renderer prepare before rendering and update itself after rendering.
	 */
	@Override
	protected boolean handleRenderEvent(RenderPhase event)
	{
		// Before rendering the renderer prepares itself. After rendering, when rendering is
		// enabled, the renderer updates the view first and the base class handles the event only
		// when that update reports false. The method returns false only when neither one handles
		// the event.
		if(renderer != null && event == RenderPhase.PRE_RENDER)
		{
			renderer.beforeRender();
		}

		if (Range2.renderEnabled && event == RenderPhase.POST_RENDER && renderer != null)
		{
			if (!renderer.updateView(getCanvas(), false) &&
					!super.handleRenderEvent(event))
				return false;
		}
		else if(!super.handleRenderEvent(event)) return false;
		return true;
	}

	/**
	 * Moves through the history by the given offset, if an entry exists there.
	 */
	@Override
	public void moveHistory(int offset)
	{
		if (CollectionUtil.isEmpty(history))
			return;
		// The target index is clamped to the history bounds. Example: with 4 entries at index 3,
		// offset +1 stays at 3 and offset -5 from index 2 gives 0.
		int predecessorIndex = historyIndex + offset;
		if (predecessorIndex < 0)
			predecessorIndex = 0;
		if (predecessorIndex >= history.size())
			predecessorIndex = history.size() - 1;
		HistoryEntry predecessorEntry = null;
		if (history.size() > predecessorIndex)
			predecessorEntry = history.get(predecessorIndex);
		if (predecessorEntry != null)
		{
			PropertyMap kr = new PropertyMap();
			kr.put(strings[23], this);
			kr.put(strings[47], predecessorEntry.getLocator());
			kr.put(strings[48], Boolean.valueOf(true));
			kr.put(strings[20], predecessorEntry.getPosition());
			kr.put(strings[42], predecessorEntry.getDistance());
			// The panel switch goes through an application event, and the cursor moves only when
			// that event returns a non-null result.
			Object tf = application.fire(EditorEvent.SET_POV_PANEL, kr);
			if(tf != null)
			{
				historyIndex = predecessorIndex;
			}
		}
	}

	/**
	 * @return labels of the entries before the current one, nearest first
	 */
	@Override
	public String[] getBackHistory()
	{
		synchronized (this)
		{
			// Example: with the cursor at 2, this returns the labels of entries 1 and then 0. At
			// cursor 0 the array is empty.
			int nArray = historyIndex;

			if (nArray <= 0)
				nArray = 0;

			String[] ret = new String[nArray];

			for (int i = 0; i < nArray; i++)
			{
				ret[i] = history.get(historyIndex - i - 1).getLabel();
			}

			return ret;
		}
	}

	/**
	 * @return labels of the entries after the current one, nearest first
	 */
	@Override
	public String[] getForwardHistory()
	{
		synchronized (this)
		{
			// Example: with 4 entries and the cursor at 1, this returns the labels of entries 2
			// and 3.
			int nArray = history.size() - (historyIndex + 1);

			if (nArray <= 0)
				nArray = 0;

			String[] ret = new String[nArray];

			for (int i = 0; i < nArray; i++)
			{
				ret[i] = history.get(historyIndex + i + 1).getLabel();
			}

			return ret;
		}
	}

	/**
	 * Removes all history entries that refer to the given locator.
	 */
	public void removeFromHistory(EntryCloser secondary)
	{
		boolean changed = false;
		// Walks backwards so a removal never shifts an entry not yet visited. Example: [A,B,A]
		// with cursor 2, removing A, gives [B] with cursor 0. Removing the entry at index 0 while
		// the cursor is 0 makes the cursor -1.
		for (int i = history.size() - 1; i >= 0; i--)
		{
			if (history.get(i).getLocator().refersTo(secondary))
			{
				if (historyIndex >= i)
					historyIndex--;
				history.remove(i);
				changed = true;
			}
		}
		if (changed)
		{
			fireViewEvent(InputEventType.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	/**
	 * Decide if this renderer's type is same as current settings
	 *
	 * @return if equal
	 */
	@Override
	public boolean isSameType()
	{
		boolean result = getTypeFor(getLocator());
		return result;
	}

	private boolean getTypeFor(EntryCloser j)
	{
		// Spherical entries follow the spherical-view setting and all others follow the flat-view
		// setting.
		if (j != null && j.isSpherical())
			return UserSettings.sphericalViewEnabled;
		return UserSettings.flatViewEnabled;
	}

	/**
	 * Update the icon
	 *
	 * @param animated if animated
	 */
	@Override
	public void updateIcon(boolean animated)
	{
		if (iconPanel == null)
			return;

		URL url;

		// The animated icon wins, then the grayscale icon, then the normal icon.
		if (animated)
			url = ResourceLocator.toUrl(strings[66]);
		else
		{
			if (isGrayscale())
			{
				url = ResourceLocator.toUrl(strings[62]);
			}
			else
				url = ResourceLocator.toUrl(strings[60]);
		}

		// URLs are compared by reference, so an equal but newly built URL still calls setIcon.
		if (iconPanel.getIcon() != url)
			iconPanel.setIcon(url);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String s = e.getActionCommand();
		if (s.equals(strings[14]))
		{
			// no action for this command
		}
	}

	@Override
	public Vector3 getUpVector()
	{
		Vector3 aUp = new Vector3(0, 1.0, 0);
		// Falls back to +y when the canvas has no view renderer or that renderer has no locator.
		if(getCanvas().getViewRenderer() != null && getCanvas().getViewRenderer().getLocator() != null) aUp = getCanvas().getViewRenderer().getLocator().getUpDirection();
		return aUp;
	}

	/**
	 * Panel is closing
	 */
	@Override
	public void dispose()
	{
		// Releases the renderer before the base class disposes the panel.
		if(renderer != null) renderer.release();
		super.dispose();
	}

	public boolean isDropping()
	{
		return dropping;
	}

	@Override
	public void scheduleUpdate()
	{
		if (!updateScheduled)
		{
			// The flag is reset in finally, so it blocks only re-entry during the schedule call
			// itself and not until the task has run.
			updateScheduled = true;
			try
			{
				Scheduler.schedule(updateTask, UPDATE_DELAY, 1000L);
			} finally
			{
				updateScheduled = false;
			}
		}
	}

	protected void runScheduledUpdate()
	{
		// The icon is animated while the panel is closed or still loading.
		updateIcon(!isOpen() || renderState != null && renderState.loading);
		boolean canScan = UserSettings.autoScanEnabled;
		// The scan refresh needs a renderer, a finished load, auto-scan enabled and the locator
		// type matching the current settings.
		if (renderer != null && renderState != null && !renderState.loading && canScan && isSameType())
			renderer.refreshScan();
		super.scheduleUpdate();
	}

	@Override
	public void setOpen(boolean b)
	{
		// An invisible panel ignores this call. Otherwise the observer is removed, and opening
		// reapplies the current flags with ignoreChange so the view reloads.
		if (!isVisible())
			return;
		if (locator != null)
			locator.removeObserver(listener);
		if (b)
			setFlags(getCurrentFlags(), true, false);
		if(renderer != null) renderer.applyFlags(getCurrentFlags());
	}

	@Override
	public void setOpened(boolean b)
	{
		boolean before = isOpen();
		super.setOpened(b);
		// The first panel opened becomes active, and closing the active panel clears it.
		if (b && activeInstance == null)
			activeInstance = this;
		if (!b)
		{
			if (activeInstance == this)
				activeInstance = null;
		}
		fireViewEvent(b ? InputEventType.EVT_TYPE_OPEN : InputEventType.EVT_TYPE_CLOSE);
		// Closing clears the locator through setLocator(null). Opening a panel that was closed
		// forces the current locator to load again.
		if (!b && before){
			setLocator(null, null, null, false, 0d, null, true);
		}
		if (b && !before)
			setLocator(locator, null, null,false, null, null, true);
	}

	@Override
	public void onDestroy()
	{
		// Clears the active pointer so findVisible no longer returns a destroyed panel.
		if (activeInstance == this)
			activeInstance = null;
		super.onDestroy();
	}

	/**
	 * Restores the panel state from the given XML element.
	 */
	public void loadFromXml(Element paramList, Job uf)
	{
		if (paramList == null || application == null)
			return;

		int ver = 0;
		// The field-of-view and direction children must exist, because their text is parsed with
		// no null check.
		ver = XmlUtils.getChildInt(paramList, strings[8]);
		setVersion(ver);
		String panID = XmlUtils.getChildText(paramList, strings[37]);
		String panType = XmlUtils.getChildText(paramList, strings[10]);
		String pticoString = XmlUtils.getChildText(paramList, strings[18]);
		double fotz = Double.parseDouble(pticoString);
		String lidetrsify = XmlUtils.getChildText(paramList, strings[51]);
		// The direction text holds three numbers separated by single spaces.
		String[] lidHas = lidetrsify.split(" ");
		// x is negated, the last two components are swapped
		double mConvI = -Double.parseDouble(lidHas[0].trim());
		// Example: "0.5 0.2 -1" becomes (-0.5, -1, 0.2); this is the same negate-and-swap that
		// saveToXml applies, and the operation reverses itself.
		double uppoSuffit = Double.parseDouble(lidHas[2].trim());
		double ullodetri = Double.parseDouble(lidHas[1].trim());
		String newTitle = XmlUtils.getChildText(paramList, strings[21]);
		getCanvas().setViewAngle(fotz);
		if(renderer != null) renderer.updateView(getCanvas(), true);

		// The type text decides whether the panel is restored open or closed.
		if (panType.equals(PovPanel.strings[7]))
		{
			setOpened(true);
			if (panID != null && !panID.trim().equals(""))
			{
				if (newTitle != null)
					setDisplayTitle(newTitle, false);
				EntryCloser j = App.getRegistry().findById(panID);
				linkedToView = false;
				// Panels for spherical entries are restored as linked to the view.
				if(j != null && j.isSpherical()) linkedToView = true;
				Vector34 xPos = null;
				if (j != null)
				{
					// The stored direction is turned into world space by the entry's document and
					// added to the entry's centre to give the look-at point.
					Vector3 p = j.getDocument().toWorldDirection(new Vector3(mConvI, uppoSuffit,
							ullodetri));
					xPos = Geometry2.plus((Coordinate) j.getCenter(), (Direction) p);
				}
				// A missing entry reaches setLocator as null, which clears the view.
				setLocator(j, xPos, null,false, fotz, null, true);
			}
			if (newTitle != null) setDisplayTitle(newTitle, true);
		}
		else
		{
			setOpened(false);
		}
	}

	/**
	 * Saves the panel state as a child of the given element.
	 */
	public void saveToXml(Document document, Element element)
	{
		// Writes the version, the title when non-empty, the entry id (empty when there is no
		// locator), the open state, the view angle and the view direction as child elements.
		String[] result;
		String gresult = strings[30];
		Element panelElement = document.createElement(gresult);
		element.appendChild(panelElement);

		RuntimeFlags pp3D = this.getCanvas().getViewRenderer();
		EntryCloser locator = pp3D.getLocator();
		gresult = strings[64];
		Element prop = document.createElement(gresult);
		prop.appendChild(document.createTextNode(String.valueOf(panelVersion)));
		panelElement.appendChild(prop);
		if (getTitle() != null && !getTitle().equals(""))
		{
			gresult = strings[17];
			prop = document.createElement(gresult);
			prop.appendChild(document.createTextNode(String.valueOf(getTitle())));
			panelElement.appendChild(prop);
		}
		String savePannoramaID = "";
		if (null != locator)
		{
			savePannoramaID = App.getRegistry().getId(locator);
		}
		gresult = strings[27];
		prop = document.createElement(gresult);
		prop.appendChild(document.createTextNode(savePannoramaID));
		panelElement.appendChild(prop);

		gresult = strings[5];
		result = isOpen() ?
				new String[] { strings[49] }
				: new String[] { strings[35] };
		prop = document.createElement(gresult);
		prop.appendChild(document.createTextNode(result[0]));
		panelElement.appendChild(prop);

		int currentRounding = 3;
		// Rounds to three decimals; for example 1.2345678 becomes 1.235.
		float pto = (float) ((Math.round(getCanvas().getViewAngle() * Math.pow(10, currentRounding)) / Math
			.pow(10, currentRounding)));
		gresult = strings[46];
		prop = document.createElement(gresult);
		prop.appendChild(document.createTextNode(Float.toString(pto)));
		panelElement.appendChild(prop);

		Vector3 dir = new Vector3();
		Vector3 aUp = new Vector3();
		Vector34 pos = new Vector34();
		getCanvas().getViewVectors(dir, pos, aUp, null);

		double fp = 1000;
		// Example: (0.12345, 0.5, -0.8) is rounded to (0.123, 0.5, -0.8) and written as "-0.123",
		// "-0.8", "0.5".
		float y = Math.round(dir.x * fp) / (float) fp;
		float z = Math.round(dir.y * fp) / (float) fp;
		float mpl = Math.round(dir.z * fp) / (float) fp;
		// x is negated, the last two components are swapped
		result = new String[3];
		result[0] = String.valueOf(-y);
		result[1] = String.valueOf(mpl);
		result[2] = String.valueOf(z);
		String pedexTemplate = strings[65];

		// The three components are formatted into the template from the table.
		pedexTemplate = MessageFormat.format(pedexTemplate, result[0], result[1],
				result[2]);

		gresult = strings[3];
		prop = document.createElement(gresult);
		prop.appendChild(document.createTextNode(pedexTemplate));
		panelElement.appendChild(prop);
	}

	@Override
	public boolean isAllowed(String mode)
	{
		// Only the mode named by strings[44] depends on the lock; every other mode is allowed.
		if (mode.equals(strings[44]))
			return !locked;
		return true;
	}

	@Override
	protected boolean doRefresh(boolean close)
	{
		// Without an application, the panel reloads the locator from the key binder's source,
		// keeping the current angle and flags, and reports whether it could.
		if (application == null)
		{
			LocatorSource os = this.keyBinder != null ? this.keyBinder.source : null;
			if (os != null)
			{
				setLocator(os.getLocator(), null, null,true, getCanvas().getViewAngle(), getCurrentFlags(), false);
				return true;
			}
			return false;
		}
		// On the event dispatch thread the refresh is handed to the executor and true is returned
		// at once; on any other thread it runs inline.
		if (SwingUtilities.isEventDispatchThread())
		{
			getExecutor().submit(() -> super.doRefresh(close));
			return true;
		}
		return super.doRefresh(close);
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		// Keeps the icon in the top-right corner. Example: width 800, icon width 32 and margin 8
		// give x 760 and y 8.
		super.componentResized(e);
		// on resize, recalc iconPanel size
		if (iconPanel != null)
			iconPanel.setBounds(getWidth() - iconPanel.iconWidth -
					iconPanel.margin, iconPanel.margin, iconPanel.iconWidth, iconPanel.iconHeight);
		if (renderer != null)
			renderer.updateView(getCanvas(), true);
	}

	public void onReady()
	{	
	}

	private void updatePanelState(EntryCloser locator)
	{
		// The document is attached or detached according to the user setting, and dropping records
		// which of the two happened.
		if (UserSettings.keepDocumentAttached)
		{
			this.dropping = true;
			attachDocument((Document3) null);
		}
		else
		{
			this.dropping = false;
			detachDocument((Document3) null);
		}
	}

	/**
	 * Loads j into a new renderer; a null j clears the panel. The entry and flags are resolved,
	 * the call returns early when nothing changed, and a renderer is created that loads a fresh
	 * history entry. locator and renderer are not assigned here; changeLocator sets both fields.
	 */
	public void setLocator(EntryCloser j, @Nullable Vector34 flagVec, 
		Camera m, boolean fade, Double fovValue, @Nullable EntryFlags flags, boolean force)
	{
		if (j == null)
		{
			clearLocator();
			return;
		}
		EntryCloser current = this.locator;
		// Because == binds tighter than |, this is force or no current entry.
		boolean changed = force | current == null;
		j = resolveLocator(j, flags);
		
		if (current != null)
			changed |= current.isSpherical() ^ j.isSpherical();

		EntryFlags finalFlags = resolveView(j, flags);
		// A null flags result shows the error dialog and leaves the view as it is.
		if(finalFlags == null) 
		{
			showError(j);
			return;
		}
		EntryFlags mapFlags = finalFlags.withFlag(false);
		HistoryEntry currentEntry = getCurrentEntry();
		HistoryEntry freshEntry = new HistoryEntry(this, j, fovValue, mapFlags);
		
		// Re-showing the same entry without a forced change only logs the old and new names.
		if(!changed && freshEntry.isSameAs(currentEntry))
		{
			String old = getCurrentName();
			String updated = j.getName();
			Log.log.debug(PovPanel.strings[22], old, updated);
			return;
		}
		
		Vector34 stWorld = flagVec;
		// Without an explicit position, the look-at point is the entry centre plus the current
		// view direction.
		if (stWorld == null)
		{
			Vector3 outDir = new Vector3();
			getCanvas().getViewVectors(outDir, null, null, m);
			if (j != null)
				stWorld = Geometry2.plus((Coordinate) j.getCenter(), (Direction) outDir);
		}
		if (stWorld != null)
		{
			// The old and the new history entries both take the same look-at point.
			if (currentEntry != null)
				currentEntry.setPosition(stWorld);
			freshEntry.setPosition(stWorld);
		}
		EntryCloser resolved = j;
		synchronized (this)
		{
			viewFlags = finalFlags;
			// renderState is reset against the old renderer before the new renderer is created,
			// all under the panel lock.
			renderState.reset(this.renderer);
			boolean showOn = getTypeFor(resolved) && UserSettings.overlayEnabled;
			Range2 newRenderer = createScene(resolved, showOn);
			// If the entry cannot create a renderer, an error is logged and the view keeps its
			// state.
			if (newRenderer == null)
			{
				Log.log.error(PovPanel.strings[52]);
				return;
			}
			FadeTransition anim = null;
			// The fade-out is created only when fade is set and is passed to load.
			if(fade) anim = new FadeTransition(this, FadeMode.FADE_OUT, FADE_OUT_MS, false);
			long time = newRenderer.load(freshEntry, mapFlags, showOn, anim);
			// Null names fall back to table texts; the time returned by load is logged with the
			// old and new names.
			String sub = (String) CollectionUtil.mapValue(current, EntryCloser::getName, strings[50]);
			String next = CollectionUtil.mapValue(resolved, EntryCloser::getName, strings[0]);
			Log.logTiming(CollectionUtil.format(strings[45],
					sub, next, time), System.currentTimeMillis());
			setDisplayed(false);
			updateIcon(true);
			activeInstance = this;
		}
	}

	private EntryFlags resolveView(EntryCloser j, EntryFlags flags)
	{
		// Explicit flags win over the panel's flags, and the entry's context may then transform
		// the result.
		EntryFlags result = (flags == null) ? this.viewFlags : flags;
		Context af = j != null ? j.getContext() : null;

		if (af != null)
			result = af.applyTransform(result);
		return result;
	}
	
	private EntryCloser resolveLocator(EntryCloser j, EntryFlags e)
	{
		// The derived entry is linked when no flags are given and the panel is linked to the view,
		// or when a spherical entry is asked for the spherical view. In every other case it is not
		// linked.
		j = EntryCloser.derive(j, e == null ? isLinkedToView() :
			j != null && j.isSpherical() ? EntryFlags.SPHERICAL_VIEW.equals(e) : false);
		return j;
	}

	private Range2 createScene(EntryCloser j, boolean debugAlways)
	{
		return j == null ? null : j.createRenderer(this, debugAlways);
	}

	/**
	 * Reports that the given locator cannot be shown.
	 */
	public static void showError(EntryCloser j)
	{
		// A known entry produces a log line and an information dialog; with no main window the
		// dialog has a null parent. A null entry is only logged.
		if (j != null)
		{
			String name = j.getName();
			Log.log.error(PovPanel.strings[61], name);
			String title = Messages.format(PovPanel.strings[19]);
			String message = Messages.format(PovPanel.strings[43], name);
			JOptionPane.showMessageDialog(Application2.getCurrent() == null ? null : Application2.getCurrent()
					.getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Log.log.error(PovPanel.strings[11]);
	}

	private void clearLocator()
	{
		Log.log.debug(String.format(strings[29], this));
		// The renderer is stopped and dropped under the panel lock, then the view renderer is
		// reset to an empty entry.
		synchronized (this)
		{
			if(renderer != null)
			{
				renderer.stop();
				renderer = null;
			}
		}
		RuntimeFlags pp3D = getCanvas().getViewRenderer();
		if (pp3D != null)
		{
			pp3D.reset();
			pp3D.update(null, title, isLinkedToView(), getCurrentFlags());
		}
		if (locator != null)
			locator.removeObserver(listener);
		locator = null;
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Clicking a panel makes it the one findVisible prefers.
		activeInstance = this;
		super.mouseReleased(e);
	}

	@Override
	public void setRefreshing(boolean refreshing)
	{
		// Marks the state as refreshed and mirrors the refreshing flag as animation.
		renderState.refreshed = true;
		this.setAnimating(refreshing);
		super.setRefreshing(refreshing);
	}

	@Override
	public void onRendererChanged(@NonNull Range2 source)
	{
		// Changes are ignored while the state is suppressed or while notification is off.
		// Otherwise the animation follows the source, and a Range3 source is refreshed.
		final boolean animOnly = renderState.suppressed;
		if (animOnly)
			return;
		final boolean fireOk = renderState.notifyEnabled;
		if (!fireOk)
			return;
		this.setAnimating(source.isAnimating());
		if (source instanceof Range3)
			((Range3) source).refresh();
	}

	public static PovPanel[] getAllInstances()
	{
		// Returns a snapshot, so later changes to the instance list do not affect the caller's
		// array.
		final PovPanel[] r = new PovPanel[instances.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = instances.get(i);
		return r;
	}

	@Override
	public List<HitItem> getHitsAt(final HitQuery event)
	{
		// Returns null when there is no application or no menu item factory.
		if (application == null)
			return null;
		MenuItemFactory he = application.getMenuItemFactory();
		if (he == null)
			return null;
		return he.findHits(event.at(getMousePosition()));
	}

	public void onLocatorChanged(RemovalEvent e)
	{
		String deleteId = e.getId();
		// Objects.equals treats two nulls as equal, so a null id also matches a panel with no
		// locator.
		if (Objects.equals(App.idOf((Object) getLocator()), deleteId))
			closeIfRequested();
	}

	/**
	 * Closes this window if the close request is accepted.
	 */
	private void closeIfRequested()
	{
		PropertyMap kr = new PropertyMap();
		kr.put(strings[59], this);
		// The before-close event must return a Boolean, because its result is unboxed; the panel
		// closes only when that result is true.
		boolean allowed = (Boolean)application.fire(EditorEvent.BEFORE_CLOSE_POV_WINDOW, kr);
		if (allowed)
			application.fire(EditorEvent.CLOSE_POV_WINDOW, kr);
	}

	public void onImageReady(@Nullable CaptureResult ap, @Nullable BufferedImage image, boolean existing)
	{
		// Only an image for the current locator is passed on to the renderer, and an existing
		// image also refreshes the canvas.
		if (ap != null && ap.getTarget() != getLocator())
			return;
		if (ap == null)
			return;
		if(renderer != null) renderer.showImage(ap, image, existing);
		if (existing)
		{
			getCanvas().refreshImage(null);
		}
	}

	@Override
	protected Document3 getPanoramaOptions()
	{
		EntryCloser j = getLocator();
		// The entry's document wins over the base class's options.
		if (j != null)
			return j.getDocument();
		return super.getPanoramaOptions();
	}
	
	@Override
	public EntryCloser getLocator()
	{
		return locator;
	}

	public void switchLocatorMode(Vector34 stationPos)
	{
		// Only an open panel with an application fires the mode switch, and the station position
		// is included only when it is given.
		if (application == null)
			return;
		if (!isOpen())
			return;
		PropertyMap kr = new PropertyMap();
		kr.put(strings[23], this);
		if(stationPos != null) kr.put(strings[41], stationPos);
		application.fire(EditorEvent.SWITCH_LOCATOR_SCANUHDMODE, kr);
	}

	@Override
	public MapMarker pick(int x, int y, CacheSizer maxDist, boolean useGhosts, boolean pointFilter, int precision, boolean worldFrame)
	{
		// Compares the base pick with a hit on the locator along the ray through (x, y) and
		// returns whichever lies closer to the ray origin. If only one exists, that one is
		// returned.
		MapMarker nearest = super.pick(x, y, maxDist, useGhosts, pointFilter, precision, worldFrame);
		MapMarker host = null;
		Point2 start = null;
		Point2 end = new Point2(x, y);
		DragHelper mk = new DragHelper(scene, start, end, null);
		Point2 miniPos = null;
		EntryCloser j = getLocator();
		/**
		* Try picking locator
		*/
		if (j != null)
		{
			Vector3 dirz = Camera.toLocal(mk.direction, j.getDocument());
			Vector34 nearestSignet = PickHelper.findHit(j, dirz, maxDist);
			if (nearestSignet != null)
			{
				// The hit is mapped back to world space, and the screen point is stored as the
				// marker's attachment.
				nearestSignet = Camera.toWorld(nearestSignet, j
					.getDocument());
				miniPos = j.toScreenPoint(dirz, Math.PI);
				ExtendedPoint jc = new ExtendedPoint(nearestSignet);
				host = new MapMarker(jc);
				host.setData(j, PanoramaMode.PANORAMIC);
				host.attachment = miniPos;
			}
		}

		if (host == null && nearest == null)
			return null;
		if (host == null)
			return nearest;
		if (nearest == null)
			return host;
		double closerDist = Geometry2.distance((Coordinate) mk.origin, (Coordinate) host
			.getPosition());
		double normalDist = Geometry2.distance((Coordinate) mk.origin, (Coordinate) nearest
			.getPosition());
		return closerDist < normalDist ? host : nearest;
	}

	public synchronized void setHighlighted(List<Camera> cameras, boolean value)
	{
		// Highlighting sets the list and then detaches the renderer's branch; un-highlighting
		// reattaches the branch and then clears the list.
		this.highlighted = value;
		if(value)
		{
			setHighlightedList(cameras, true);
			updateBranch(false);			
			return;
		}
		updateBranch(true);
		setHighlightedList(cameras, false);
	}

	private synchronized void updateBranch(boolean isRenderedById)
	{
		// Does nothing when there is no renderer or it has no branch.
		BranchGroup node = CollectionUtil.mapValue(this.renderer, current -> current.branch, null);
		if (node == null)
			return;
		if (isRenderedById)
			{
				// Java3D does not allow a node that already has a parent to be added again, so the
				// branch is added only when it is detached.
				if(node.getParent() == null) scene.getRoot().addChild(node);

				return;
			}
		node.detach();
	}

	public EntryCloser getCurrentLocator()
	{
		return locator;
	}

	@Override
	public boolean onFinished()
	{
		// Clears the finished flag and schedules another update.
		getOptions().finished = false;
		scheduleUpdate();
		long freeMem = Runtime.getRuntime().freeMemory();
		long freeFreeMemory = Runtime.getRuntime().maxMemory();
		long totalFreeMemory = Runtime.getRuntime().maxMemory();
		// Both limits are read from maxMemory, so the first test holds whenever the maximum is
		// positive. Example: a maximum of 1000 MB with 250 MB free gives 250 < 300, so a
		// collection is requested.
		if (totalFreeMemory > 0.8 * freeFreeMemory && freeMem < 0.3 * totalFreeMemory)
			System.gc();
		setAnimating(renderer != null && renderer.isAnimating());
		fireViewEvent(InputEventType.EVT_TYPE_FINISHED);
		return true;
	}

	//  Tag bounds
	private void updateTagBounds()
	{
		// Selects the current object's level on the control panel only when it differs, and always
		// shows the current locator's location.
		ControlPanel tg = getControlPanel();
		if (Application2.getCurrent() == null || tg == null)
			return;
		Executable cCO = getCurrentObject();

		Command2 go = cCO != null ? cCO.getOwnLevel() : null;
		boolean relevant = tg.getSelection() != go;
		if (relevant)
			tg.setSelection(go);

		if (relevant)
			tg.applyNodeInSiteLevelComponent(go);

		if (getCurrentLocator() != null)
		{
			tg.showLocation(getCurrentLocator().getCenter(),
				getCurrentLocator().getDocument(), 3.0F, 10.0f);
		}

	}

	@Nullable private Executable getCurrentObject()
	{
		// Null when there is no locator.
		return CollectionUtil.mapValue(locator, j -> j.getExecutable(), null);
	}

	public synchronized void onLocatorPair(EntryCloser oldLocator, EntryCloser newLocator)
	{
		// Reloads the document only when the panel is attached and ready to render; a failure is
		// logged with the current name and not rethrown.
		if (!isAttached() || !isReadyToRender())
			return;

		try
		{
			reloadDocument((Document3) null);
		}
		catch (Exception e)
		{
			Log.log.error(strings[31] + getCurrentName());
			Log.log.error(Log.stackTrace(e));
		}
	}
	
	public double getDistance(@NonNull EntryCloser j)
	{
		// The pointer must be over the panel, because new Point(Point) fails on the null that
		// getMousePosition returns otherwise.
		Point mousePos = new Point(getMousePosition());
		Vector3 dir = getCanvas().getDirectionAt(mousePos.x, mousePos.y, j.getDocument());
		return j.distanceTo(dir);
	}

	@Override
	protected void setPositionFlags(Vector34 sPos, Operation mode, boolean registerHistory)
	{
		// The base class always gets a null mode and no history registration; the operation is
		// applied here only when registerHistory is set.
		super.setPositionFlags(sPos, null, false);
		if (registerHistory)
		{
			applyOperation(mode);
		}
	}
	
	@Override
	protected boolean handleDrop(DropTargetDropEvent ev)
	{		
		// A transfer that cannot be read as a node wrapper is logged and rejected.
		Transferable tr = ev.getTransferable();
		NodeWrapper nLoval;
		try
		{
			nLoval = (NodeWrapper) tr.getTransferData(NodeWrapper.DATA_FLAVOR);
		}
		catch (Exception e1)
		{
			Log.log.debug(Log.stackTrace(e1));
			return false;
		}
		if (!nLoval.isValid())
			return false;
		Application2 y = Application2.getCurrent();
		if (y == null)
			return false;
		Object val = nLoval.getValue();
		if (val instanceof Executable)
		{
			// An executable dropped on a panel that is not a POV view is accepted without action.
			// On a POV view, a veto from the before event also ends with acceptance but no switch.
			if(getViewType() != ViewType.POV) return true;
			LocatorSource os = ((Executable) val).getSource();
			PropertyMap kr = new PropertyMap();
			kr.put(strings[23], this);
			kr.put(strings[53], os);
			kr.put(strings[28], os.getLocator());
			kr.put((Object) strings[6], (Object) null);
			kr.put((Object) strings[13], (Object) null);
			boolean tmpAllowed = Application2.allowPovDrop;
			kr.put(PovPanel.strings[55], Boolean.valueOf(tmpAllowed));
			if (!(Boolean) y.fire(EditorEvent.BEFORE_SET_POV_PANEL, kr))
				return true;
			y.fire(EditorEvent.SET_POV_PANEL, kr);
			return true;
		}
		// A panorama source applies itself to this panel; any other valid value is accepted
		// unchanged.
		if (val instanceof PanoramaSource)
		{
			((PanoramaSource) val).applyTo(this);
			return true;
		}
		return true;
	}
	
	@Override
	protected boolean handleFilesDrop(DropTargetDropEvent evt, final List<File> filez, @NonNull ErrorSink temperr)
	{
		Document3 o = Workspace.getDocument();
		MediaFolder d = new MediaFolder(getCaptureContext(), o);
		// The folder is placed in the direction picked at the drop point, relative to the current
		// locator.
		PickHit closest = Scheduler.pickAt(evt.getLocation().x,
				evt.getLocation().y,
				d,
				getCaptureContext(),
				getCanvas(),
				true,
				false,
				getCanvas().getPickTolerance(CacheSizer.PICK_PRECISE),
				true);
		EntryCloser locator = getLocator();

		d.setDate(new Date());
		String dirName = "";
		// Only files that pass the media filter are added. The folder is named after the first
		// accepted file, so "scan01.jpg" gives "scan01"; with no accepted file the name stays
		// empty.
		for (File f : filez)
		{
			if (!MediaFolder.fileFilter.accept(f))
				continue;
			if (dirName.equals(""))
				dirName = FilenameUtils.getBaseName(f.getName());
			d.addFile(f.toPath(), false,true);
		}
		d.setName(dirName, false);
		d.setPlacement(Camera.toLocal(closest.getDirection(), d.getDocument()), locator, true);

		AssetDescriptor session = Workspace.getSession(true).getRootAsset();
		// The folder is added to the document root under the session asset, and a group change is
		// broadcast.
		o.getRoot().add(d, session, new LoadFlags(false, true, false), true, -1, null);
		session.getBroadcaster().fireChange(ChangeType.GROUP_MODIFIED, session, false);
		return true;
	}
	
	@Override
	public void resetView()
	{
		// Pauses rendering, then looks along +z.
		pauseRendering();
		this.lookAt(new Vector3(0, 0, 1));
	}

	public void lookAt(Vector3 dir)
	{
		// The new target is the current view point plus dir.
		Vector34 current = new Vector34();
		getCanvas().getViewVectors(null, current, null, null);
		Vector34 axis = Geometry2.plus((Coordinate)current, 
			(Direction)dir);
		setPositionFlags(axis, null, false);
	}
	
	@Override
	protected List<ToolAction2> getToolbarItems()
	{
		List<ToolAction2> items = new ArrayList<>();
		items.add(ToolAction2.ZOOM);
		items.add(ToolAction2.RESET_VIEW);
		items.add(ToolAction2.SEPARATOR);
		items.add(ToolAction2.DISPLAY_STATIONS);
		items.add(ToolAction2.FOREIGN_STATIONS);
		items.add(ToolAction2.LOCALIZE_ON_2D);
		// Screenshot and station switching appear only when the touch-screen feature is off.
		if(!Feature.TOUCH_SCREEN.isEnabled())
		{
			items.add(ToolAction2.SCREENSHOT);
			items.add(ToolAction2.SWITCH_STATIONS);
		}
		return items;
	}

	@Override
	public void updateZoom()
	{
		// Zoom returns to the canvas default view angle.
		double angle = getCanvas().getDefaultViewAngle();
		getCanvas().setViewAngle(angle);
	}

	public void refreshScene()
	{
		if(renderer !=null) renderer.redraw();
	}

	public boolean hasPanorama()
	{
		// Both return false when no flags are set.
		return viewFlags != null && viewFlags.isPanorama();
	}

	public boolean isColor()
	{
		return viewFlags != null && viewFlags.getMode() == ColorMode.COLOR;
	}

	@Override
	public void onEvent(ModelChangeEvent ev)
	{
		// Adds the scene builder carried in an item event's properties; other events are ignored.
		if (ev instanceof ItemEvent2)
		{
			ItemEvent2 ii = (ItemEvent2) ev;
			PropertyMap kr = ii.getProperties();
			if (kr == null)
				return;
			SceneBuilder hu = (SceneBuilder) kr.get(strings[36]);
			scene.addObject(hu);
		}
	}

	// The view as the dockable that holds it uses it

	/** Shows the given entry (a new step of the history); null clears the view. */
	public void setDocument(EntryCloser j)
	{
		// Not forced and without a fade, so showing the current entry again leaves the view as it
		// is.
		setLocator(j, null, null, false, null, null, false);
	}

	/** Steps back to the entry shown before, if there is one. */
	public void stepBack()
	{
		// At the first entry the clamp re-requests entry 0.
		moveHistory(-1);
	}

	/** Steps forward to the entry shown after, if there is one. */
	public void stepForward()
	{
		moveHistory(1);
	}

	/** Shows the entry with other flags: recorded where changed and redrawn. */
	public void setFlags(EntryFlags flags)
	{
		setFlags(flags, false, false);
	}

	/** The view goes into a holder (the dockable showing it): the holder hears the view's events. */
	public void openObject(PropertyListener holder)
	{
		listenerList.add(PropertyListener.class, holder);
	}

	/**
	 * The view leaves the holder it was shown for: the holder no longer hears its events.
	 *
	 * @return whether the view was shown for that holder
	 */
	public boolean isVisibleFor(PropertyListener holder)
	{
		// Unlike the private group check, this overload also unregisters the holder; the result
		// reflects registration before the removal.
		boolean shown = java.util.Arrays.asList(listenerList.getListeners(PropertyListener.class)).contains(holder);
		listenerList.remove(PropertyListener.class, holder);
		return shown;
	}
}
