package unnamed;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.function.Function;

import org.w3c.dom.NodeList;

/**
 * Small null-safe helpers for collections, texts, numbers and enums.
 */
public final class CollectionUtil {

	/** The action of a menu entry that does nothing. */
	public static final Runnable NO_OP = () -> {
	};

	private static Settings5[] settings;
	private static Settings5[] flags;

	private CollectionUtil() {
	}

	public static Settings5[] getSettings() {
		return settings;
	}

	public static Settings5[] getFlags() {
		return flags;
	}

	public static void setFlags(Settings5[] value) {
		flags = value;
	}

	/** Loads the texts of the program's language where the language was changed since they were loaded. */
	public static void ensureLoaded() {
		// Reloads only on a change; refreshLocale reloads every time.
		if (!java.util.Locale.getDefault().equals(Messages.getLocale())) {
			Messages.load(java.util.Locale.getDefault());
		}
	}

	// ---- emptiness

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	/** Same as {@link #isEmpty(Collection)}. */
	public static boolean a(Collection<?> c) {
		return isEmpty(c);
	}

	public static boolean isEmptyCollection(Collection<?> c) {
		return isEmpty(c);
	}

	public static boolean isEmptyArray(Object[] a) {
		return isEmpty(a);
	}

	public static boolean isNullOrEmpty(Collection<?> c) {
		return isEmpty(c);
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isNullOrEmpty(NodeList nodes) {
		return nodes == null || nodes.getLength() == 0;
	}

	public static boolean isEmptyText(String s) {
		return isEmpty(s);
	}

	/** @return whether the text is null, empty or only white space */
	public static boolean isBlank(String s) {
		// trim() drops only characters up to U+0020, so U+0000 counts as blank here but U+2003
		// does not; the CharSequence overload below, using isBlank(), judges both the other way.
		return s == null || s.trim().isEmpty();
	}

	/** @return whether the text holds something (after trimming, when {@code trim} is set) */
	public static boolean hasValue(String s, boolean trim) {
		return s != null && !(trim ? s.trim() : s).isEmpty();
	}

	public static boolean hasValue(String s) {
		return hasValue(s, false);
	}

	/** @return whether the value's text (a message, a label) holds something */
	public static boolean hasValue(Object value) {
		return value != null && hasValue(value.toString(), false);
	}

	/** @return whether the text holds something (after trimming, when {@code trim} is set) */
	public static boolean hasValue(Messages text, boolean trim) {
		return text != null && hasValue(text.toString(), trim);
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static boolean isMissing(Object o) {
		return o == null;
	}

	/** @return whether the path is null or the empty path */
	public static boolean isEmptyPath(Path p) {
		return p == null || p.toString().isEmpty();
	}

	public static boolean isEmpty(Path p) {
		return isEmptyPath(p);
	}

	/** @return whether the value is null or holds no path */
	public static boolean isEmpty(Data d) {
		return d == null || isEmptyPath(d.getPath());
	}

	public static boolean isNullOrEmpty(Path p) {
		return isEmptyPath(p);
	}

	public static boolean isUnset(Path p) {
		return isEmptyPath(p);
	}

	/** @return whether a path is given: neither null nor the empty path */
	public static boolean isPresent(Path p) {
		return !isEmptyPath(p);
	}

	/** @return whether the file type is null or names no extension (a file name without one) */
	public static boolean isDefault(FileExtension e) {
		return e == null || isEmpty(e.getSuffix());
	}

	// ---- comparison

	/** Null-safe equality; arrays are compared by content. */
	public static boolean isEqual(Object a, Object b) {
		// Nested arrays are compared by content too; two nulls are equal.
		return Objects.deepEquals(a, b);
	}

	public static boolean areEqual(String a, String b) {
		return Objects.equals(a, b);
	}

	public static boolean nearlyEquals(double a, double b, double tolerance) {
		// Inclusive; a NaN on either side is never near anything.
		return Math.abs(a - b) <= tolerance;
	}

	// ---- values

	@SafeVarargs
	public static <T> T firstNonNull(T... values) {
		for (T v : values) {
			if (v != null) return v;
		}
		return null;
	}

	/** @return the value mapped by {@code f}, or {@code fallback} when the value is null */
	public static <T, R> R mapValue(T value, Function<? super T, ? extends R> f, R fallback) {
		// The fallback is only for a null value; a null result from f is returned as is, where
		// valueOrDefault replaces it too.
		return value == null ? fallback : f.apply(value);
	}

	/** @return an action doing {@code action}, its I/O errors thrown on as {@link java.io.UncheckedIOException} */
	public static <T> java.util.function.Consumer<T> unchecked(IOConsumer<T> action) {
		return value -> {
			try {
				action.accept(value);
			} catch (java.io.IOException e) {
				// Lets I/O actions serve as a Consumer, e.g. in forEach; the IOException is kept
				// as the cause.
				throw new java.io.UncheckedIOException(e);
			}
		};
	}

	/**
	 * @return the value as the given type; null when it is not one, unless {@code strict}, which throws
	 */
	public static <T> T asType(Object value, Class<T> type, boolean strict) {
		if (type.isInstance(value)) return type.cast(value);
		// A null value is no instance, so strict throws for null too; castTo returns null for it.
		if (strict) throw new ClassCastException(value + " is not a " + type.getName());
		return null;
	}

	public static <T> T first(Collection<T> c) {
		if (isEmpty(c)) return null;
		Iterator<T> it = c.iterator();
		// First in iteration order, which for a hash-based collection is not insertion order.
		return it.next();
	}

	// ---- lists

	/** @return a modifiable list of the values */
	@SafeVarargs
	public static <T> List<T> listOf(T... values) {
		// Copied because Arrays.asList alone is fixed-size.
		return new ArrayList<>(Arrays.asList(values));
	}

	@SafeVarargs
	public static <T> List<T> asList(T... values) {
		return listOf(values);
	}

	/** @return a new list with the items of both lists (a null list counts as empty) */
	public static <T> List<T> concat(Collection<? extends T> a, Collection<? extends T> b) {
		List<T> list = new ArrayList<>();
		if (a != null) list.addAll(a);
		if (b != null) list.addAll(b);
		return list;
	}

	// ---- texts and numbers

	/** Puts the arguments into the pattern ({@link MessageFormat} style). */
	/** A length as shown in the tables: at most three decimals, no trailing zeros. */
	public static String format(float value) {
		// 2.5f gives "2.5" and 1000f gives "1000", since toPlainString avoids "1E+3". NaN or
		// infinity makes BigDecimal.valueOf throw NumberFormatException.
		return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** A length of double precision as shown in the tables: as {@link #format(float)}. */
	public static String format(double value) {
		return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	public static String format(String pattern, Object... args) {
		// Single quotes are escapes in MessageFormat: a literal apostrophe must be written twice.
		return MessageFormat.format(pattern, args);
	}

	/** Joins the items of an array (also of primitives) or an iterable with the separator. */
	public static String join(Object values, String separator) {
		StringJoiner joiner = new StringJoiner(separator);
		if (values == null) return "";
		if (values.getClass().isArray()) {
			// Through reflection, so primitive arrays work too: int[] {1, 2} with ", " gives "1,
			// 2".
			for (int i = 0; i < Array.getLength(values); i++) joiner.add(String.valueOf(Array.get(values, i)));
		} else if (values instanceof Iterable<?> it) {
			for (Object o : it) joiner.add(String.valueOf(o));
		} else {
			joiner.add(String.valueOf(values));
		}
		return joiner.toString();
	}

	public static String join(Object first, Object second, Object third, String separator) {
		return first + separator + second + separator + third;
	}

	/** Rounds half up to the given number of decimals. */
	public static double round(double value, int decimals) {
		// NaN and infinities have no BigDecimal form, so they pass through unchanged.
		if (Double.isNaN(value) || Double.isInfinite(value)) return value;
		// valueOf takes the shortest decimal text, so round(2.345, 2) is 2.35, not the 2.34 the
		// binary value would give. Negative decimals round to tens: round(1234.5, -2) is 1200.0.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Appends the value rounded half up to {@code decimals} decimals, without exponent; {@code pad} keeps
	 * the trailing zeros up to that many decimals, otherwise they are left off.
	 */
	public static void appendPadded(double value, int decimals, StringBuilder out, boolean pad) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			out.append(value);
			return;
		}
		BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
		if (!pad) {
			// Zero always prints as "0"; BigDecimal has no negative zero, so -0.0 gives "0" too.
			rounded = rounded.signum() == 0 ? BigDecimal.ZERO : rounded.stripTrailingZeros();
		}
		out.append(rounded.toPlainString());
	}

	public static float clamp(float value, float min, float max) {
		// When min exceeds max the result is min; NaN passes through unchanged.
		return Math.max(min, Math.min(max, value));
	}

	public static double parseDouble(String s) {
		// Null throws NullPointerException. Not locale-aware: "1,5" throws NumberFormatException,
		// while "1e3" and "NaN" parse.
		return Double.parseDouble(s.trim());
	}

	/** The translated texts follow the default locale again (after it was changed). */
	public static void refreshLocale() {
		Messages.load(java.util.Locale.getDefault());
	}

	public static double parseNumber(String s) {
		return parseDouble(s);
	}

	/** @return the constant named by the text (case ignored), or null */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
		return parseEnum(type, name, null);
	}

	/** @return the constant named by the text (case ignored), or {@code fallback} */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		if (name == null) return fallback;
		// Trimmed and case-ignored; an unknown name gives the fallback instead of an exception as
		// Enum.valueOf would.
		String key = name.trim();
		for (E e : type.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(key)) return e;
		}
		return fallback;
	}

	/** Whether the path can't be traced to a drive: none given, or one without a root. */
	public static boolean isExcluded(java.nio.file.Path path) {
		// A relative path has no root, so it counts as excluded.
		return path == null || path.getRoot() == null;
	}

	/** Whether the two are equal, two nulls included. */
	public static boolean objectsEqual(Object a, Object b) {
		return java.util.Objects.equals(a, b);
	}

	/** Takes the entries the test refuses out of the collection (a null collection stays as it is). */
	public static <T> void filter(Collection<T> entries, java.util.function.Predicate<? super T> keep) {
		if (entries != null) {
			// The collection must allow removal; an immutable one throws.
			entries.removeIf(entry -> !keep.test(entry));
		}
	}

	/** @return whether the file is null or holds no path */
	public static boolean isBlank(java.io.File f) {
		return f == null || f.getPath().isEmpty();
	}

	/** The bits with the mask's bits set or cleared. */
	public static int setFlag(int bits, int mask, boolean on) {
		// Bits 0b0101 with mask 0b0100 give 0b0001 when off and 0b0101 when on.
		return on ? bits | mask : bits & ~mask;
	}

	/** A new list that can grow, holding the values in order (empty for none). */
	@SafeVarargs
	public static <T> List<T> toList(T... values) {
		List<T> list = new ArrayList<>();
		if (values != null) {
			// A null array gives an empty list.
			list.addAll(Arrays.asList(values));
		}
		return list;
	}

	/**
	 * The value as the type; null when it is of another type, or, when {@code strict}, an
	 * exception.
	 */
	public static <T> T castTo(Object value, Class<T> type, boolean strict) {
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		// A null value returns null even when strict.
		if (strict && value != null) {
			throw new ClassCastException(value.getClass().getName() + " is no " + type.getName());
		}
		return null;
	}

	/** Whether a vector is unset: null, or all its coordinates 0. */
	public static boolean isEmptyVector(org.jogamp.vecmath.Tuple3d v) {
		// -0.0 == 0 holds, so negative zeros count as unset; NaN does not.
		return v == null || (v.x == 0 && v.y == 0 && v.z == 0);
	}

	/** Whether a quaternion is unset: null, or all its components 0 (no rotation can be made of it). */
	public static boolean isEmptyQuaternion(org.jogamp.vecmath.Tuple4d q) {
		return q == null || (q.x == 0 && q.y == 0 && q.z == 0 && q.w == 0);
	}

	/** The function's result for the value, or the default where the value is null. */
	public static <T, R> R mapOrDefault(T value, java.util.function.Function<? super T, ? extends R> function, R defaultValue) {
		return value != null ? function.apply(value) : defaultValue;
	}

	/** The function's result for the value, or the default where the value or the result is null. */
	public static <T, R> R valueOrDefault(T value, java.util.function.Function<? super T, ? extends R> function, R defaultValue) {
		R result = value != null ? function.apply(value) : null;
		return result != null ? result : defaultValue;
	}

	/** The text with its white space (no-break spaces too) as single plain spaces, trimmed. */
	public static String normalize(String text) {
		// Java's \s matches only ASCII white space, hence the no-break spaces listed: a, no-break
		// space, space, b becomes "a b".
		return text.replaceAll("[\\s\\u00A0\\u202F]+", " ").trim();
	}

	/** The text without control characters, trimmed. */
	public static String clean(String text) {
		// \p{Cntrl} covers tabs and line breaks too, so a tab between a and b gives "ab", not "a
		// b".
		return text.replaceAll("\\p{Cntrl}", "").trim();
	}

	/** The lines, each behind the prefix, one a line. */
	public static String indent(String prefix, List<String> lines) {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			// Separated by '\n' with no trailing break; describe uses the platform separator
			// instead.
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(prefix).append(line);
		}
		return text.toString();
	}

	/** Two rule values are equal when they hold the same texts in the same order. */
	public static boolean valuesEqual(Value a, Value b) {
		// Two nulls are not equal here.
		return a != null && b != null && a.getStrings().equals(b.getStrings());
	}

	/** An icon of the program's resources at its own size (none when it is missing). */
	public static javax.swing.Icon loadIcon(String path) {
		java.net.URL url = ResourceLocator.toUrl(path);
		return url != null ? new javax.swing.ImageIcon(url) : null;
	}

	/** Loads the program's texts again, in the language chosen last. */
	public static void reset() {
		Messages.load(Messages2.getLocale());
	}

	/** The value; the fallback where it is null. */
	public static <T> T orDefault(T value, T fallback) {
		return value != null ? value : fallback;
	}

	/** Whether two texts are equal (null-safe), ignoring case when asked. */
	public static boolean textEquals(String a, String b, boolean ignoreCase) {
		if (a == null || b == null) {
			// True here only when both are null.
			return a == b;
		}
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/** The items of {@code a}, then those of {@code b}, in one array. */
	public static <T> T[] concat(T[] a, T[] b) {
		// The result has a's runtime type, so an element of b that does not fit it throws
		// ArrayStoreException.
		T[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/** Whether the text (a builder's too) is null or holds only white space. */
	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().isBlank();
	}

	/** Whether the two dates are the same instant (two nulls are; one null is not). */
	public static boolean equalDates(java.util.Date a, java.util.Date b) {
		// Millisecond instants only: a Timestamp's finer nanoseconds are not compared.
		return a == null ? b == null : b != null && a.getTime() == b.getTime();
	}

	/** A length in metres as text in the unit: rounded to the decimals (no trailing zeros), then the unit's name. */
	public static String a(double metres, int decimals, Units unit) {
		StringBuilder text = new StringBuilder();
		// 1234.5 metres in a unit of factor 1000 with 2 decimals gives 1.2345, written "1.23".
		appendPadded(metres / unit.getFactor(), decimals, text, false);
		return text.append(' ').append(unit.unitSuffix(unit)).toString();
	}

	/** A consumer that takes a value and does nothing with it (a listener where none is set). */
	public static <T> java.util.function.Consumer<T> noOp() {
		return value -> {
		};
	}

	/** True when the iterable is null or has no element. */
	public static boolean isEmptyIterable(Iterable<?> items) {
		return items == null || !items.iterator().hasNext();
	}

	/**
	 * A reader of the x, y, z of the elements of the iterable, of the kind its first element is (a Tuple3d, a
	 * Tuple3f, a Sample or a double[]): it fills the buffer and answers true, false for an element of another
	 * kind. Null when the first element is of none of those kinds.
	 */
	public static java.util.function.BiPredicate<Object, double[]> coordinateReader(Iterable<?> items) {
		if (isEmptyIterable(items)) return null;
		// The iterable is iterated twice, here and in isEmptyIterable, so it must give a fresh
		// iterator each call.
		Object first = items.iterator().next();
		if (first instanceof org.jogamp.vecmath.Tuple3d) {
			// The kind is fixed by the first element; later elements of another kind answer false
			// and leave xyz as it was. xyz needs room for three values.
			return (o, xyz) -> {
				if (!(o instanceof org.jogamp.vecmath.Tuple3d)) return false;
				((org.jogamp.vecmath.Tuple3d) o).get(xyz);
				return true;
			};
		}
		if (first instanceof org.jogamp.vecmath.Tuple3f) {
			return (o, xyz) -> {
				if (!(o instanceof org.jogamp.vecmath.Tuple3f)) return false;
				org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) o;
				xyz[0] = t.x;
				xyz[1] = t.y;
				xyz[2] = t.z;
				return true;
			};
		}
		if (first instanceof Sample) {
			return (o, xyz) -> {
				if (!(o instanceof Sample)) return false;
				Sample s = (Sample) o;
				xyz[0] = s.getX();
				xyz[1] = s.getY();
				xyz[2] = s.getZ();
				return true;
			};
		}
		if (first instanceof double[]) {
			return (o, xyz) -> {
				// A shorter array is refused; only the first three values are read.
				if (!(o instanceof double[]) || ((double[]) o).length < 3) return false;
				System.arraycopy((double[]) o, 0, xyz, 0, 3);
				return true;
			};
		}
		return null;
	}

	/** A vector as "(x, y, z)", each at most {@code decimals} decimals, no trailing zeros. */
	public static String format(geometry.Vector3 vector, int decimals) {
		StringJoiner joiner = new StringJoiner(", ", "(", ")");
		for (double value : new double[] { vector.x, vector.y, vector.z }) {
			joiner.add(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
		}
		return joiner.toString();
	}

	/** The lines as one text, each on a line of its own (none: empty). */
	public static String describe(List<String> lines) {
		// Null gives ""; lines are joined with the platform's separator.
		return lines == null ? "" : String.join(System.lineSeparator(), lines);
	}

	/** The text, or "" for none. */
	public static String nullToEmpty(String text) {
		return text != null ? text : "";
	}

	/** The number with at most maxDecimals decimals and at least minDecimals (trailing zeros
	 * beyond those dropped). */
	public static String formatDecimal(double value, int maxDecimals, int minDecimals) {
		// (2.5, 3, 2) strips to 2.5, then widens to "2.50"; (1000, 2, 0) strips to 1E+3 with scale
		// -3, set back to scale 0.
		BigDecimal d = BigDecimal.valueOf(value).setScale(maxDecimals, RoundingMode.HALF_UP).stripTrailingZeros();
		if (d.scale() < minDecimals) {
			// Only widens the scale, so no rounding mode is needed.
			d = d.setScale(minDecimals);
		}
		return d.toPlainString();
	}

	/** The number with at most {@code maxDecimals} decimals, trailing zeros dropped. */
	public static String formatDecimal(double value, int maxDecimals) {
		return formatDecimal(value, maxDecimals, 0);
	}

	/**
	 * Marks a step's working files: an empty file of the name in the folder (made first
	 * when {@code create} is set); nothing where there is no folder. Whether the file is there.
	 */
	public static boolean touch(Path folder, String name, boolean create) {
		if (folder == null || name == null) {
			return false;
		}
		try {
			if (create) {
				java.nio.file.Files.createDirectories(folder);
			}
			Path file = folder.resolve(name);
			// An existing file is left as it is. Without create, a missing folder makes createFile
			// fail: logged, and false.
			if (!java.nio.file.Files.exists(file)) {
				java.nio.file.Files.createFile(file);
			}
			return true;
		} catch (java.io.IOException e) {
			Log.log.warn("Not written: " + folder.resolve(name) + " (" + e.getMessage() + ")");
			return false;
		}
	}

	/**
	 * The items mapped one by one, in their order; with {@code skipNulls}
	 * the items mapped to null are left out. An empty list for no items.
	 */
	public static <T, R> List<R> map(Collection<? extends T> items, Function<? super T, ? extends R> f, boolean skipNulls) {
		List<R> result = new ArrayList<>();
		if (items == null)
			return result;
		for (T item : items) {
			// f is applied to null items too; skipNulls filters only the results.
			R value = f.apply(item);
			if (value != null || !skipNulls)
				result.add(value);
		}
		return result;
	}
}
