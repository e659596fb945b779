/*
 * Wraps a Dataset as one row of a scan table. ScanItem keeps a non-null origin Dataset and
 * attaches itself to it. getValue answers each column through ColumnField, then SurveyField, then
 * the superclass, and falls back to an empty string. Imported rows go through loadAttributes,
 * which applies each header/value pair and then writes it as a column attribute. publish copies or
 * moves the source file into an export directory and marks the item PUBLISHED; convert works only
 * on UNCONVERTED items and, when it succeeds, links the result into origin and saves.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import app.resource.ScanQuality;

import geometry.Coordinate2;
import geometry.Transform;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import session.ProjectSession;

import org.jogamp.vecmath.Point2d;

public class ScanItem extends Dataset {
	@NonNull
	final Dataset origin;
	/**
	 * Column order for getSettings: locator id, name, status, every ColumnField, comment, then
	 * every SurveyField.
	 */
	private List<Action2> columns;
	// Pinned (handpicked) flag
	private boolean pinned = false;
	/**
	 * Pixel position of a pinned marker; null when unset, and every setPinned call resets it to
	 * null.
	 */
	private Point2d position;
	
	public ScanItem() { this(new Dataset()); }
	
	public ScanItem(@NonNull Dataset origin) {
		this.origin = Objects.requireNonNull(origin);
		attach(origin);
		columns = new ArrayList<>();
		columns.add(FileName.LOC_ID);
		columns.add(Attribute.NAME);
		columns.add(FileName.LOC_STATUS);
		columns.addAll(Arrays.asList(ColumnField.values()));
		columns.add(Attribute.COMMENT);
		columns.addAll(Arrays.asList(SurveyField.values()));
		setup();
	}
	
	/**
	 * If both this item and origin open the path, the result is saved back through origin with a
	 * null config; otherwise the item is built from the path. setup then runs again, after the
	 * call in the delegated constructor.
	 */
	public ScanItem(@NonNull Path source) {
		this();
		if (!open(source, false)) {
			initFrom(source);
		} else saveTo(null);
		setup();
	}

	@Override
	public boolean saveTo(Config config) {
		// Re-attaches to origin only when origin saved; a failed save leaves the current
		// attachment as it was.
		if (origin.saveTo(config)) {
			attach(origin);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean open(@Nullable Path source, boolean resetCache) {
		// Short-circuits: origin is opened only when the superclass open succeeds, so a false
		// result may leave origin untouched.
		return super.open(source, resetCache) && origin.open(source, resetCache);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) return false;
		if (o instanceof ScanItem i) return origin == i.origin;
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same origin that equals compares, so equal items hash alike.
		return Objects.hash(super.hashCode(), origin);
	}
	
	/**
	 * Attaches in the reverse direction from useOrigin and always reports true; convert calls it
	 * before committing.
	 */
	public boolean linkOrigin() {
		origin.attach(this);
		return true;
	}
	
	public boolean useOrigin() {
		attach(origin);
		return true;
	}
	
	@Override
	public Object getValue(Action2 column) {
		Object val = null;
		ColumnField field = column.unwrap(ColumnField.class);
		if (field != null)
			val = valueForField(field);
		if (val == null) {
			SurveyField f = column.unwrap(SurveyField.class);
			if (f != null)
				val = valueForSurveyField(f);
		}
		if (val == null)
			val = super.getValue(column);
		if (val == null)
			val = "";
		return val;
	}
	
	private Object valueForField(ColumnField field) {
		Object val = null;
		switch (field) {
		case LINKED_LOCATOR:
			Dataset linked = getLinked();
			val = linked == null ? null : linked.getIndex();
			break;
		case TYPE:
			val = hasAngle() ? strings[30] : 
				  isEditable() ? strings[15] :
				  strings[13];
			break;
		case NORTH_ANGLE:
			val = hasAngle() ? Angle.toDisplay(getDegrees()) : 0.0D; break;
		case FILENAME:
		case PATH:
		case EXTENSION:
			// Unconverted items report the converted path in these columns. When the chosen path
			// is null, all three stay null and fall through to super.getValue.
			Path target = getStatus() == ImageState.UNCONVERTED ?
					getConvertedPath() : getPath();
			if (target != null)
			val = field == ColumnField.PATH ?
					target.getParent() :
					field == ColumnField.FILENAME ?
							Item.stripExtension(target.getFileName()).toString() :
							field == ColumnField.EXTENSION ?
								FileExtension.of(target).toString() : val;
			break;
		case LEVEL:
			val = getFormat().getLabel(); break;
		case X: 
		case Y:
		case Z:
			// X, Y and Z read the translation column (m03, m13, m23) of the transform built from
			// the coordinate.
			val = ColorUtil.toTransform(getCoordinate());
			val = field == ColumnField.X ? ((Transform)val).m03 :
				field == ColumnField.Y ? ((Transform)val).m13 :
				field == ColumnField.Z ? ((Transform)val).m23 : 
					null;
			break;
		case COLOR:
			Color color = getColor();
			// Red, green and blue come from java.awt.Color as integers in 0–255.
			val = String.format(strings[3],
					color.getRed(),
					color.getGreen(),
					color.getBlue());
			break;
		case HANDPICKED:
			val = String.format(strings[7], pinned); break;
		case PIXEL_X:
			// Math.round of a double gives a long. With no position the value is "" rather than
			// null, so the superclass is not consulted.
			val = position != null ? Math.round(position.x): ""; break;
		case PIXEL_Y:
			val = position != null ? Math.round(position.y): ""; break;
		case PRODUCER_NAME:
			val = getProducerName(); break;
		}
		return val;
	}
	
	/**
	 * Each survey field maps to one stored property; a missing property yields null, and getValue
	 * then asks the superclass.
	 */
	private Object valueForSurveyField(SurveyField field) {
		Object val = null;
		switch (field) {
		case SURVEY_NAME: 	val = getProperty(strings[1]); break;
		case EDF_PALIER:	val = getProperty(strings[0]); break;
		case EDF_CNPE:		val = getProperty(strings[2]); break;
		case EDF_TRANCHE: 	val = getProperty(strings[52]); break;
		case EDF_BATIMENT: 	val = getProperty(strings[42]); break;
		case EDF_PLANCHER:	val = getProperty(strings[44]); break;
		case EDF_LOCAL: 	val = getProperty(strings[22]); break;
		case EDF_INDEX: 	val = getProperty(strings[35]); break;
		case EDF_NIVEAU: 	val = getProperty(strings[49]); break;
		case EDF_DED: 		val = getProperty(strings[38]); break;
		case EDF_DATESCAN: 	val = getProperty(strings[54]); break;
		case SCANNER_MODEL: val = getProperty(strings[16]); break;
		}
		return val;
	}
	
	@Override
	public Stream<Action2> getSettings() { return columns.stream(); }
	
	/**
	 * Pairs each header with the cell at the same position in the given row. The value is applied
	 * first, then registered with Action2, then written through setAttribute when a column matches
	 * the header. Unmatched headers are logged with the item name and skipped.
	 */
	public void loadAttributes(List<String> headers, CheckRule verification, int index) {
		for (int i = 0; i < headers.size(); i++) {
			String header = headers.get(i),
			value = verification.getCell(index, i);
			applyAttribute(header, value);
			Action2.register(this, header, value);
			
			Action2 column = Action2.find(header, this);
			if (column == null) {
				Log.log.error(strings[27]
						+ header + strings[6]
						+ getName());
			} else
				setAttribute(column, value, false);
		}
	}
	
	// Applies one imported column value to this item
	private void applyAttribute(String header, String value) {
		// Empty cells change nothing here, though loadAttributes still passes them to
		// setAttribute.
		if (value.isEmpty()) return;
		if (header.equals(strings[19]))
			setProperty(strings[19], value, false);
		else if (header.equals(strings[23]))
			setPinned(Boolean.parseBoolean(value));
		else if (header.equals(strings[11]))
			setProperty(strings[21], value, false);
		else if (header.equals(strings[39])) {
			setProperty(strings[39], value, false);
			// Keeps the raw value and also stores, under a second key, the same date rewritten
			// from one pattern to another by DateUtils.reformat.
			setProperty(strings[51], DateUtils.reformat(value, strings[26], strings[43]), false);
		}
		else if (header.equals(strings[31]))
			setProperty(strings[31], value, false);
		else if (header.equals(strings[18]))
			setProperty(strings[18], value, false);
		else if (header.equals(strings[28]))
			setProperty(strings[28], value, false);
		else if (header.equals(strings[25]))
			setProperty(strings[25], value, false);
		else if (header.equals(strings[40]))
			setProperty(strings[40], value, false);
		else if (header.equals(strings[5])) {
			// Ignored for items without an angle. Commas become dots, so an input of 12,5 parses
			// as 12.5.
			if (!hasAngle()) return;
			setDegrees(Angle.fromDisplay(Double.parseDouble(value.replace(',', '.'))), true);
		}
		else if (header.equals(strings[53]))
			setColor(Color.decode(value));
		else if (header.equals(strings[10])) {
			// Sets x while keeping any existing y, or 0 when there is no position yet.
			setPosition(Double.parseDouble(value), position != null ? position.y : 0);
			setPosition(position != null ? position.x : 0, Double.parseDouble(value));
			setPinned(Boolean.parseBoolean(value));
		}
		else if (header.equals(strings[20])) {
			setPosition(position != null ? position.x : 0, Double.parseDouble(value));
			setPinned(Boolean.parseBoolean(value));
		}
		else if (header.equals(strings[48]))
			setBaseName(value);
		else if (header.equals(strings[55]))
			setProperty(strings[55], value, false);
		else if (header.equals(strings[46]))
			setProperty(strings[46], value, false);
		else if (header.equals(strings[4]))
			setProperty(strings[4], value, false);
		else if (header.equals(strings[41]))
			setProperty(strings[37], value, false);
	}
	
	/**
	 * Every change of the flag drops the stored pixel position, so a caller that wants one, like
	 * loadFrom, must set it afterwards.
	 */
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
		position = null;
	}
	
	private void setPosition(double x, double y) { position = new Point2d(x, y); }
	public void setStatus(ImageState status) { this.status = status; }
	
	public static ScanItem fromName(String name) {
		return createNamed(name, 0);
	}
	
	/**
	 * Builds an unconverted UHD item around a new named Dataset; finish runs before the status is
	 * set.
	 */
	public static ScanItem createNamed(String name, int index) {
		ScanItem item = new ScanItem(new Dataset(name));
		item.setFeatureType(FeatureType.UHD);
		item.setRenderMode(RenderMode.UHD);
		item.setDefaultIndex(index);
		item.finish();
		item.setStatus(ImageState.UNCONVERTED);
		return item;
	}
	
	/**
	 * Returns true at once for PATCH items. A blank source, or one equal to exportDir, returns
	 * false without changes. Otherwise the item is relocated first. The file is then copied when a
	 * copy is required or the item is not LOC_RAW, and moved for LOC_RAW items. If the file
	 * operation fails, the previous path is restored and false is returned.
	 */
	public boolean publish(ParseContext ctx, Path exportDir) {
		if (hasStatus(ImageState.PATCH))
			return true;
		
		boolean mustCopy = SourceCheck.mustCopy(this);
		if (mustCopy) {
			String message = String.format(strings[17], this);
			Log.log.warn(message);
			ctx.warn(message);
		}
		
		Path location = getSourcePath();
		if (PathUtil.isBlank(location) || exportDir.equals(location))
			return false;
		Log.log.info(strings[24]
				+ location + strings[50] + exportDir);
		Path previousPath = getPath();
		// Relocation must succeed before any file is touched; if it fails, the files stay where
		// they are.
		if (!relocate(exportDir)) return false;
		
		boolean changed = false;
		if (mustCopy || !hasStatus(ImageState.LOC_RAW)) {
			if (FileUtil.copy(location.toFile(), exportDir.toFile(), true))
				changed = true;
		} else if (FileUtil.move(location.toFile(), exportDir.toFile(), true))
			changed = true;
		
		if (!changed) {
			relocate(previousPath);
			return changed;
		}
		
		// The old file name inside exportDir is prepared, and registered when checkFlag(true)
		// holds and it differs from the new path.
		Path postPath = exportDir.resolve(previousPath.getFileName());
		FileUtil.prepare(postPath.toFile(), true);
		if (checkFlag(true) && !postPath.equals(getPath())) {
			FileUtil.register(postPath);
		}
		updateSource(null, getOriginalPath(), null);
		
		setStatus(ImageState.PUBLISHED);
		setDirty(false);
		return changed;
	}
	
	/**
	 * Items that are already PUBLISHED, DE or LOC_RAW, or are dirty, count as done and return
	 * true. Only UNCONVERTED items with a converter go on: PANO and UHD through ConvertRule, POI
	 * through convertWith, and any other type fails.
	 */
	public boolean convert(Converter converter, Job job) {
		if (hasStatus(ImageState.PUBLISHED, ImageState.DE, ImageState.LOC_RAW)
				|| isDirty())
			return true;
		else if (!hasStatus(ImageState.UNCONVERTED)) {
			job.getContext().error(strings[12]
					+ this + strings[33]);
			return false;
		} else if (converter == null) {
			job.getContext().error(strings[9]
					+ this + strings[34]);
			return false;
		}
		
		switch (getType()) {
		case PANO:
		case UHD: if (!ConvertRule.convert(this, converter, job)) return false; break;
		case POI: if (!convertWith(job)) return false; break;
		default: return false;
		}
		// Dirty while the commit runs. The flag is cleared only when the commit succeeds, so a
		// failed commit leaves the item dirty.
		setDirty(true);
		
		if (!linkOrigin()) return false;
		if (getOriginalPath().commit(job.getContext())) {
			// The cached path is cleared before saving, so the next read resolves the committed
			// file.
			cachedPath = null;
			saveTo(null);
			setDirty(false);
			clearTags();
		} else return false;
		
		return true;
	}
	
	/**
	 * Runs a POI project session at 8K quality on the original path, forced, with this item's key
	 * and output. The base name is taken from the session result whether or not it succeeded; only
	 * success moves the status to DE.
	 */
	private boolean convertWith(Job job) {
		job.getContext().status(strings[8],
				new Constants(strings[36] + getName() + strings[45]));
		ProjectSession session = ProjectSession.create(getOriginalPath(),
				getBase(), FeatureType.POI, ScanQuality._8K, getName(), false, true);
		session.key(getKey()).output(getOutput().toString()).force(true);
		boolean res = session.run(
				new ProcessResult(null, null, null, StatusCode.SUCCESS),
				null, job.getContext(), false);
		setBaseName(session.getResultName());
		if (res) {
			job.getContext().status(strings[29], new Constants(strings[32]
					+ getName() + strings[14]));
			setStatus(ImageState.DE);
		}
		else job.getContext().reportMessage(new Constants(strings[47]));
		return res;
	}
	
	/**
	 * Empty item whose ready flag is false.
	 */
	public static ScanItem createEmpty() {
		ScanItem i = new ScanItem();
		i.setReady(false);
		return i;
	}

	@Override
	public boolean isPinned() { return pinned; }
	
	public Point2d getPosition() { return position; }
	
	@Override
	public boolean loadFrom(@Nullable Coordinate2 source) { return loadFrom(source, false); }
	@Override
	public boolean loadFrom(@Nullable Coordinate2 source, boolean pin) {
		// With pin, only PointMarker sources pin the item. A pinned item stores the marker's x and
		// y and returns true without marking itself dirty or calling super.loadFrom. Other sources
		// clear the position and load normally.
		if (pin) {
			setPinned(source instanceof PointMarker);
			if (isPinned()) {
				setPosition(source.getX(), source.getY());
				return true;
			} else position = null;
		}
		setDirty(true);
		return super.loadFrom(source);
	}
	
	@Override
	public boolean setAttribute(Action2 column, Object value, boolean more) {
		super.setAttribute(column, value, more);
		// The return value is the recomputed dirty flag, not the result of the superclass write.
		return refreshFlags();
	}
	
	@Override
	public boolean refreshFlags() {
		// Dirty means not linked to origin. origin can be null only before the constructor assigns
		// it, and the item counts as dirty then.
		return dirty = origin == null ? true : !isLinked(origin);
	}
	
	// Strings
	private static final String[] strings;

	// Decodes the string table
	static {
		// Fills 56 entries in two passes over data strings. Each part's length comes from the
		// character that follows the previous part. Every character is XORed with the pass key
		// combined with a mask chosen by its position modulo 7. When the first data runs out, a
		// second pass starts with new data, part length 12 and key 5; the loop ends when that pass
		// runs out.
		String[] decoded = new String[56];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 10;
		int key = 96;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ (pos % 7 == 0 ? 17 : pos % 7 == 1 ? 115 : pos % 7 == 2 ? 8
						: pos % 7 == 3 ? 78 : pos % 7 == 4 ? 67 : pos % 7 == 5 ? 56 : 67)));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// index lands on the next part's length character, and the increment at the top of the
			// loop steps past it.
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = 12;
			index = -1;
			key = 5;
			lastBlock = true;
		}
		strings = decoded;
	}
}
