/*
 * Exposes performance and culling options of the 3D viewer as rows of settings, reading and
 * writing each value through getValue and setValue keyed by SettingId. Values live partly on the
 * first 3D viewer found in the current application, partly in static holders such as Tuning,
 * LayerRenderer and Viewer3D2, and partly in this object for the histogram options. Observers
 * register with an internal PrefStore; while enabled, scheduleUpdate notifies PERF and HISTO
 * listeners, redraws the histogram icon and reschedules itself. Row labels, the panel name and the
 * statistics format come from the texts table built at class load.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PerfSettingsPanel implements Accessor
{
	/**
	 * Displays the rendered histogram; updateIcon swaps in a new icon.
	 */
	JLabel label = new JLabel("");
	/**
	 * Gates the repeating refresh: once false, the running cycle ends without scheduling another.
	 */
	private boolean enabled = false;
	/**
	 * Histogram spike fraction, held in 0..1 by setValue and handed to the histogram renderer.
	 */
	private double fraction = 0.0;
	/**
	 * Backs the HISTO_POINTS setting and is passed as a render flag.
	 */
	private boolean autoUpdate = false;
	private final PrefStore prefs = new PrefStore();

	private void scheduleUpdate()
	{
		// Listeners for PERF and HISTO are told to re-read on every cycle, even the last one after
		// disabling.
		prefs.notifyObservers(SettingId.PERF, "");
		prefs.notifyObservers(SettingId.HISTO, "");
		if (enabled)
		{
			updateIcon();
			Scheduler.schedule(this::scheduleUpdate, 1000000000L, 1000000L);
		}
	}

	private void updateIcon()
	{
		// With no 3D viewer present the label keeps its previous icon; otherwise the histogram is
		// drawn capped by the budget's maximum point count.
		findView().ifPresent(m -> label.setIcon(new ImageIcon(m
			.getHistogram()
			.render(
				150, null, autoUpdate, 3, fraction, 0L, m
					.getBudget()
					.getMaxPoints(), false))));
	}

	/**
	 * Enabling starts the refresh loop at once; disabling only prevents the next reschedule.
	 */
	public void setEnabled(final boolean newEnabled)
	{
		enabled = newEnabled;
		if (enabled)
		{
			scheduleUpdate();
		}
	}

	@Override
	public void addObserver(final Action2 action, final Observer observer)
	{
		prefs.addObserver(action, observer);
	}

	@Override
	public void removeObserver(Action2 action, Observer observer)
	{
		prefs.removeObserver(action, observer);
	}

	@Override
	public String getName()
	{
		return texts[25];
	}

	public Node2[] getRows()
	{
		// One LayoutBuilder is shared by all three groups in the returned rows.
		var layout
			= new LayoutBuilder(texts[4], texts[23], texts[24]);
		// A fresh array is built on each call, and every row uses this object as its accessor, so
		// edits come back through setValue.
		return new Node2[] //
		{
		new EnumSetting<>(new Constants(texts[2]), SettingId.METHOD, this,
			BoundsMode::values, BoundsMode::name, null),
		new EnumSetting<>(new Constants(texts[17]), SettingId.WALK_METHOD, this,
			ShadingMode::values, ShadingMode::name, null),
		new PropertyItem(new Constants(texts[1]), SettingId.OLD_SORT,
			this),
		new PropertyItem(new Constants(texts[15]), SettingId.RANGE_START, this),
		new PropertyItem(new Constants(texts[13]), SettingId.RANGE_END,
			this),
		new Group2(new Constants(
			texts[18]), 0, layout, new PropertyItem(new Constants(
				texts[8]), SettingId.OVERLAP, this),
			new PropertyItem(new Constants(texts[3]), SettingId.INFLATE, this),
			new PropertyItem(new Constants(texts[9]), SettingId.GO_BEHIND,
				this),
			new PropertyItem(new Constants(texts[7]), SettingId.BY_TAN, this)),
		new PropertyItem(new Constants(texts[21]), SettingId.MAX_POINTS, this),
		new Group2(new Constants(texts[0]), 0,
			layout, new PropertyItem(new Constants(texts[19]),
				SettingId.HISTO_POINTS, this),
			new PropertyItem(new Constants(texts[5]), SettingId.HISTO_SPIKES,
				this)),
		new ViewSetting(this, new Constants(texts[20]), SettingId.HISTO, this),
		new Group2(new Constants(texts[6]),
			0, layout,
			new PropertyItem(new Constants(texts[11]), SettingId.FREEZE_UPDATE,
				this),
			new PropertyItem(new Constants(texts[10]), SettingId.SHOW_FRUSTUM,
				this),
			new PropertyItem(new Constants(texts[12]), SettingId.SHOW_BB, this),
			new PropertyItem(new Constants(texts[14]), SettingId.COLORIZE_NODES,
				this)),
		new PropertyItem(new Constants(texts[22]), SettingId.PERF, this) };
	}

	@Override
	public Stream<Action2> getSettings()
	{
		// Advertises every SettingId constant as a setting key.
		return Stream.of(SettingId.values());
	}

	@Override
	public Object getValue(Action2 key)
	{
		// Keys that SettingId.from does not map, and ids without a case such as HISTO, fall
		// through to the Accessor default.
		var id = SettingId.from(key);
		var found = findView();
		if (id != null)
			switch (id)
			{
				case MAX_POINTS : {
					// Without a viewer each case answers a fixed default, here 10,000,000 points.
					return found.map(Viewer3D2::getBudget).map(Budget::getMaxPoints)
						.orElse(10000000L);
				}
				case WALK_METHOD : {
					return found.map(Viewer3D2::getWalkMethod)
						.orElse(ShadingMode.DEFAULT);
				}
				case RANGE_END : {
					return found.map(Viewer3D2::getRangeEnd).orElse(50);
				}
				case PERF : {
					// Viewer statistics report NaN when no 3D viewer is found.
					var map = found.map(Viewer3D2::getUpdateStatistics)
						.map(DoubleSummaryStatistics::getAverage).orElse(
							Double.NaN);
					var dot = found.map(Viewer3D2::getPaintStatistics)
						.map(DoubleSummaryStatistics::getAverage).orElse(
							Double.NaN);
					var time = FileNode.getPaintTimes()
						.getAverage();
					// Rate is derived from the average; for example an average of 0.002 gives 0.5
					// here and 2000 for the scaled time in the format call.
					var hz = 1000.0 / time / 1E06;
					var remaining = FileNode.getRenderTimes()
						.getAverage();
					var dotHz
						= 1000.0 / remaining / 1E06;
					return String.format(
						texts[16], map, dot,
						time * 1E06, hz, remaining * 1E06, dotHz);
				}
				case FREEZE_UPDATE : {
					return Viewer3D2.freezeUpdate.get();
				}
				case COLORIZE_NODES : {
					return Viewer3D2.isColorizeNodes();
				}
				case SHOW_BB : {
					// Reads the flag from the viewer budget, false without a viewer.
					return found.isPresent()
						? found.get().getBudget().isShowBoundingBox()
						: false;
				}
				case SHOW_FRUSTUM : {
					return Viewer3D2.isShowFrustum();
				}
				case OLD_SORT : {
					return found.map(Viewer3D2::isOldSort).orElse(false);
				}
				case METHOD : {
					return found.map(Viewer3D2::getBoundsMode)
						.orElse(BoundsMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
				}
				case HISTO_POINTS : {
					return autoUpdate;
				}
				case RANGE_START : {
					return found.map(Viewer3D2::getRangeStart).orElse(0);
				}
				case INFLATE : {
					return LayerRenderer.getZoom();
				}
				case BY_TAN : {
					return Tuning.isByTan();
				}
				case GO_BEHIND : {
					return Tuning.getGoBehind();
				}
				case HISTO_SPIKES : {
					return fraction;
				}
				case OVERLAP : {
					return Tuning.getOverlap();
				}
			}
		return Accessor.super.getValue(key);
	}

	@Override
	public boolean setValue(
		final Action2 key, final Object value, final boolean broadcast)
	{
		// Casts value to the type each setting uses, so a value of another type throws
		// ClassCastException.
		var id = SettingId.from(key);
		final Optional<Viewer3D2> mr = findView();
		if (id != null)
		{
			switch (id)
			{
				case WALK_METHOD :
					mr.ifPresent(
						m -> m.setWalkMethod((ShadingMode) value));
					break;
				case SHOW_FRUSTUM :
					Viewer3D2.setShowFrustum(
						(boolean) value);
					break;
				case GO_BEHIND :
					Tuning.setGoBehind(((Number) value).doubleValue());
					break;
				case HISTO_SPIKES :
					// Clamps into 0..1 and redraws the icon at once instead of waiting for the
					// next cycle.
					fraction = Statistics.clamp(
						((Number) value).doubleValue(),
						0, 1);
					updateIcon();
					break;
				case COLORIZE_NODES :
					Viewer3D2.setColorizeNodes((boolean) value);
					break;
				case HISTO_POINTS :
					autoUpdate = (boolean) value;
					updateIcon();
					break;
				case INFLATE :
					LayerRenderer.setZoom(((Number) value).doubleValue());
					break;
				case RANGE_START :
					mr.ifPresent(m -> m.setRangeStart(((Number) value).intValue()));
					break;
				case OLD_SORT :
					mr.ifPresent(
						m -> m.setOldSort((boolean) value));
					break;
				case BY_TAN :
					Tuning.setByTan((boolean) value);
					break;
				case RANGE_END :
					mr.ifPresent(m -> m.setRangeEnd(((Number) value).intValue()));
					break;
				case FREEZE_UPDATE :
					Viewer3D2.freezeUpdate.set((boolean) value);
					break;
				case SHOW_BB :
					// Invalidates the viewer budget with true.
					if (mr.isPresent()) mr.get().getBudget().invalidate(true);
					break;
				case MAX_POINTS :
					// Converts the point count to a scale by dividing by one million, with 1 as
					// the floor: 25,000,000 gives 25, while 500,000 gives 1.
					final double pps = ((Number) value).doubleValue() / 1E06;
					if (pps > 1) Optional.ofNullable(Application2.current())
						.ifPresent(y -> y.setPointScale(pps, true));
					else Optional.ofNullable(Application2.current())
						.ifPresent(y -> y.setPointScale(1, true));
					break;
				case OVERLAP :
					Tuning.setOverlap(((Number) value).doubleValue());
					break;
				case METHOD :
					// Values that are not a BoundsMode leave the viewer's mode unchanged, though
					// the rebuild below still runs.
					if (value instanceof BoundsMode && mr.isPresent()) mr
						.get().setBoundsMode((BoundsMode) value, true);
					break;
				default :
					return false;
			}
		}
		else return false;
		// Every handled id rebuilds and then refreshes the viewer; unknown keys returned false
		// above without touching it.
		mr.ifPresent(Viewer3D2::rebuild);
		mr.ifPresent(Viewer3D2::refresh);
		return true;
	}

	public Visibility getState(final Action2 key, final Object value)
	{
		// Every setting is reported enabled regardless of key or value.
		return Visibility.ENABLED;
	}

	private Optional<Viewer3D2> findView()
	{
		// Scans the current application's 3D views in order and returns the first non-null canvas
		// viewer; empty if no application is current or no view has a viewer, since the null from
		// map becomes an empty Optional.
		return Optional.ofNullable(Application2.current()).map(
			y -> //
			{
				for (AudioSource m : y.getViews(
					ViewType.VIEW3D))
				{
					var v = m.getCanvas().getViewer();
					if (v != null) return v;
				}
				return null;
			});
	}

	/**
	 * Filled once at class load; indices 0 through 25 are read by getRows, getName and the PERF
	 * format.
	 */
	private static final String[] texts = decodeTexts();

	// The texts are stored as two runs of length-prefixed segments, each run masked with its own key
	private static String[] decodeTexts()
	{
		final String[] strings = new String[26];
		// The first run fills slots from 0 and reports where it stopped, so the second run
		// continues from that index.
		final int count = decodeRun("", 17, 124, strings, 0);
		decodeRun("", 16, 4, strings, count);
		return strings;
	}

	private static int decodeRun(
		final String encoded, final int firstLength, final int key,
		final String[] strings, final int start)
	{
		// Segments are read back to back: the first has length firstLength, each later one is
		// preceded by one char whose code is its length. With firstLength 3 and input "abc", char
		// 2, "de", slots get "abc" and "de" and start plus 2 is returned.
		int stringIndex = start;
		int charCode = firstLength;
		int j = 0;
		while (true)
		{
			strings[stringIndex++] = unmask(encoded.substring(j, j + charCode), key);
			j += charCode;
			// Stops once the read position reaches the end, returning the index after the last
			// slot written.
			if (j >= encoded.length())
			{
				return stringIndex;
			}
			charCode = encoded.charAt(j);
			j++;
		}
	}

	/**
	 * XORs each char with key combined with a value cycling every seven positions; the operation
	 * is its own inverse, and the result is interned.
	 */
	private static String unmask(final String segment, final int key)
	{
		final char[] segmentChars = segment.toCharArray();
		for (int i = 0; i < segmentChars.length; i++)
		{
			final int mask;
			switch (i % 7)
			{
				case 0 :
					mask = 109;
					break;
				case 1 :
					mask = 20;
					break;
				case 2 :
					mask = 42;
					break;
				case 3 :
					mask = 63;
					break;
				case 4 :
					mask = 126;
					break;
				case 5 :
					mask = 55;
					break;
				default :
					mask = 85;
					break;
			}
			segmentChars[i] = (char) (segmentChars[i] ^ (key ^ mask));
		}
		return new String(segmentChars).intern();
	}
}
