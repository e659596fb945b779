/*
 * Base class for exporters that turn a tree of NodeValue objects into DetailedRow or ImportOptions
 * hierarchies, bound to one PluginDescriptor session whose settings, event bus, context, error
 * report and output file the getters pass through. Static recursive helpers build the row trees
 * depth-first, recording each node in a PropertyMap so later passes can find its row. processTree
 * builds a root through ModelLoader2, walks the tree to attach or solve every graphic, then logs
 * totals and per-type counts. Subclasses supply createRoot, and the success and error counters
 * feed logStatistics.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public abstract class AbstractTreeExporter {
	/**
	 * When true, processTree attaches every graphic to the root row instead of the row looked up
	 * per node; the static initializer sets it false.
	 */
	protected static boolean decoded;

	public Document2 getSettings() {
		return getSession().getSettings();
	}

	public EventBus getDocument() {
		return getSession().getEventBus();
	}

	@NonNull
	public PluginDescriptor getSession() {
		return session;
	}

	/**
	 * Set once by the constructor; every session getter reads through getSession, so it must be
	 * non-null before any of them is called.
	 */
	protected @NonNull PluginDescriptor session;

	/**
	 * Protected so subclasses can update it; logStatistics prints this, then successCount minus
	 * errorCount, then errorCount.
	 */
	protected int successCount = 0;

	protected int errorCount = 0;

	public boolean skipEmpty = false;

	public boolean autoSave = false;

	protected Palette style = null;

	/**
	 * Never null: setProgressListener swaps a null listener for NO_PROGRESS.
	 */
	protected BiConsumer<Long, Long> progressListener
			= AbstractSceneLoader.NO_PROGRESS;

	private static final String[] strings;

	// Unpacks the encoded string table
	static {
		String[] decodedStrings = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 21;
		int pos = -1;
		int key = 64;
		boolean lastPart = false;
		while (true) {
			pos++;
			String part = packed.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 110;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 95;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decodedStrings[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 2;
			pos = -1;
			key = 9;
			lastPart = true;
		}
		// The table is published only after the loop has filled it, and the log calls below index
		// into it by fixed positions.
		strings = decodedStrings;
		decoded = false;
	}

	public void setStyle(Palette style) {
		this.style = style;
	}

	public File getOutputFile() {
		return getSession().getOutputFile();
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public Context getLayout() {
		return getSession().getContext();
	}

	public ErrorReport getTarget() {
		return getSession().getErrorReport();
	}

	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Without a task the current listener stays as it is; otherwise progress becomes a whole
	 * percentage, e.g. 250 of 1000 gives 25.
	 */
	protected void reportProgress(PluginDescriptor target) {
		Task handler = target.getTask();
		if (handler == null) return;
		setProgressListener((progress, total) -> {
			int p2 = (int) (progress * 100.f / total);
			handler.getMonitor().setProgress(p2);
		});
	}

	void setProgressListener(BiConsumer<Long, Long> listener) {
		{
			if (listener != null) {
				this.progressListener = listener;
			} else {
				this.progressListener = AbstractSceneLoader.NO_PROGRESS;
			}
		}
	}

	protected void logStatistics() {
		logLine(Context.logTag, new Messages(strings[11]).toString() + successCount);
		logLine(Context.logTag, new Messages(strings[17]).toString() + (successCount - errorCount));
		logLine(Context.logTag, new Messages(strings[18]).toString() + errorCount);
	}

	public AbstractTreeExporter(PluginDescriptor session) {
		this.session = session;
	}

	public abstract DetailedRow createRoot();

	public void logLine(String src, String messages) {
		getTarget().log(src, messages);
	}

	/**
	 * Builds depth-first: each row is attached to its parent before its children are visited, and
	 * is stored in the table under the node's property value, not the node itself. Its level comes
	 * from the node's own properties.
	 */
	protected static DetailedRow buildNode(NodeValue n, DetailedRow parent,
										   Context layout,
										   PropertyMap table) {
		if (n == null) return null;
		PropertyMap p = n.getProperties();
		int level = (Integer) p.get(strings[16]);
		DetailedRow row = new DetailedRow(null);
		row.setLabel(n.getName(), false);
		row.setLevel(level);
		Color color = (Color) n.getProperties().get(strings[8]);
		if (color != null) row.setColor(color);
		if (parent != null) parent.addChild(row);
		table.put(n.getProperties().get(strings[9]), row);
		if (n.getChildren() == null) return row;
		for (NodeValue _n : n.getChildren()) {
			buildNode(_n, row, layout, table);
		}
		return row;
	}

	/**
	 * The level is cumulative: counts[0] takes currLevel plus its old value at each visited node,
	 * so with currLevel 1 and counts[0] 0, successive nodes get levels 1, 2, 3. Each row goes into
	 * the parent's child list, and the row and its options are recorded in map for the node.
	 */
	protected static ImportOptions buildEntry(NodeValue node, LightSettings h,
											  ImportOptions parent, Color color,
											  Context layout, PropertyMap map,
											  int[] counts, int currLevel) {
		if (node == null) return null;
		DetailedRow nr = new DetailedRow(null);
		nr.setLabel(node.getName(), false);
		int currLevel2 = currLevel + counts[0];
		nr.setLevel(currLevel2);
		counts[0] = currLevel2;
		if (color != null) {
			nr.setColor(color);
		} else {
			nr.setColor(Palette.defaultColor);
		}
		Date date = new Date();
		nr.setKind(0);
		nr.setCreated(date);
		nr.setTimestamp(date, false);
		if (parent != null) parent.getChildren().add(nr);
		ImportOptions m = new ImportOptions(h);
		m.setRow(nr);
		if (parent != null) parent.addChild(m);
		map.putEntry(node, nr, m);
		if (node.getChildren() == null) return m;
		for (NodeValue n2 : node.getChildren()) {
			buildEntry(n2, h, m, color, layout, map, counts, currLevel);
		}
		return m;
	}

	/**
	 * The new LightSettings' root options act as the parent of the top entry, so the returned
	 * settings hold the whole built tree.
	 */
	public static LightSettings buildTree(NodeValue n, Color color,
										  Context layout, PropertyMap table,
										  int[] counts, int currLevel) {
		LightSettings h = new LightSettings(false, null);

		if (n == null) return null;
		ImportOptions root = h.getRootOptions();

		buildEntry(n, h, root, color, layout, table, counts, currLevel);
		return h;
	}

	public static void writeToFile(DetailedRow row, String f) throws IOException {
		Log2.logger.info(strings[14]);
		File file = new File(f);
		TreeFileWriter.write(row, file);
	}

	/**
	 * Returns at once when there is no console, such as when input is redirected.
	 */
	public static void waitForEnter() {
		Console c = System.console();
		if (c != null) {
			c.format(strings[7]);
			c.readLine();
		}
	}

	/**
	 * counts is only read here, for logging; index 0 is the total and higher indices are per-level
	 * figures.
	 */
	public DetailedRow processTree(EventBus eventBus, NodeValue tree,
								   ImportOptions rootM, Color color,
								   boolean ctw, boolean performOcclusion,
								   @NonNull ErrorReport report,
								   int[] counts, boolean debug, ProcessOptions.Debug debugOpts) {
		Log2.logger.debug(strings[4]);
		PropertyMap table = new PropertyMap();
		CameraSolver solverCache = AppContext3.solverFor(rootM);
		DetailedRow root = ModelLoader2.buildRoot(
				null, tree, eventBus, rootM, color, ctw, performOcclusion, report, table);
		if (ctw) {
			Log2.logger.debug(strings[19]);
		} else {
			Log2.logger.debug(strings[0]);
		}
		PropertyMap typeCounts = new PropertyMap();
		// An AtomicInteger is used because the lambda below cannot change a local int.
		AtomicInteger count = new AtomicInteger(0);

		tree.forEach(n -> {
			List<Graphic> gs = n.getGraphics();
			if (gs == null) return;
			DetailedRow row;
			ImportOptions m;
			// The usual path looks up the row and options that ModelLoader2 recorded for this node
			// in table.
			if (decoded) {
				row = root;
				m = row.getOptions();
			} else {
				row = (DetailedRow) table.get(n);
				m = (ImportOptions) table.getOptions(n);
			}
			for (Graphic g : gs) {
				int count2 = count.incrementAndGet();
				// The solver runs only when ctw is set and a solver is present; otherwise the
				// graphic is set directly on the row.
				if (ctw && solverCache != null && solverCache.getSolver() != null) {
					solverCache.getSolver().solve(g, m, debugOpts, performOcclusion, -1, null);
				} else {
					row.setGraphic(g);
				}

				typeCounts.put(g.getId(),
						typeCounts.getOrDefault(g.getId(), 0) + 1);

				// Debug progress is logged every 5000 graphics, e.g. at the 5000th and 10000th.
				if (count2 % 5000 == 0) {
					Log2.logger.debug(count2 + strings[12]);
				}
			}
		});

		if (counts != null) {
			logLine(Context.logTag,
					new Messages(strings[2]).toString()
							+ strings[10]
							+ counts[0]);
			for (int i = 1; i < counts.length; i += 1) {
				// Levels with a zero count are skipped, so only levels that have entries are
				// logged.
				if (counts[i] > 0) {
					logLine(Context.logTag,
							new Messages(strings[15]).toString()
									+ strings[20] + i + strings[6] + counts[i]);
				}
			}
		}
		logLine(Context.logTag,
				new Messages(strings[1]).toString()
						+ strings[13]
						+ count.get());
		// One summary line per graphic id, showing its type name and how many times it occurred in
		// the walk.
		for (Map.Entry<Integer, Integer> e : typeCounts.entries()) {
			int type = e.getKey();
			int cnt = e.getValue();
			logLine(Context.logTag,
					new Messages(strings[3]).toString()
							+ strings[21]
							+ Graphic.typeName(type)
							+ strings[5]
							+ cnt);
		}
		return root;
	}
}
