/*
 * Writes an Actor's scene or document to files in several forms: an XML tree of element names,
 * plain-text reports built line by line, per-name data and header files, and a serialized stream.
 * It also formats single values, points and lengths as text for these files. Most writers follow
 * one path: collect nodes through Document2.collectNodes or forEachNode, optionally group them by
 * name with groupByName, then hand each group to a per-file writer and stop at the first failure.
 * Fixed text such as labels, patterns and file names comes from a private string table built once
 * in the static initializer, before any other static field reads it. Value formatting goes through
 * format2, which picks a branch by the value's runtime type and, for quantities, by a lazily
 * cached map from unit kind to a conversion case.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import formats.Surface;
import geometry.ClipPlane;
import geometry.Matrix4;
import geometry.RotationMatrix;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportWriter {
    /**
     * Locale that putFormatted and put hand to format2, so every value stored through them is
     * formatted the same way.
     */
    private final static Locale LOCALE_FRENCH;
    private static final int DECIMAL_PLACES = 5;
    public static final Messages unitC;
    public static final Messages unitD;
    public static final Messages unitE;
    public static final Messages unitF;
    public static final Messages unitG;
    public static final Messages unitH;
    public static final Messages unitI;
    public static final Messages unitJ;
    public static final Messages unitK;
    public static final Messages unitL;
    public static final Messages unitM;
    public static final Messages unitN;
    public static final Messages unitO;
    public static final Messages unitP;
    public static final Messages unitQ;
    public static final Messages unitR;
    public static final Messages unitS;
    public static final Messages unitT;
    public static final Messages unitU;
    public static final String headerTitle;
    public static final String reportTitle;
    public static final String sectionTitle;
    public static final String sectionLabel;
    public static final String footerText;
    public static final String EMPTY = "";
    public static final String BLANK = "";
    public static final String NO_TEXT = "";
    /**
     * Joins report lines in writeDetailedReport with "\n" on every platform, unlike
     * LINE_SEPARATOR, which takes the running system's separator.
     */
    public static final String NEWLINE = "\n";
    public static final String dateLabel;
    public static final String LINE_SEPARATOR;
    public static final String TAB = "\t";
    public static final String versionLabel;
    public static final FileExtension formatI;
    public static final FileExtension formatJ;
    public static final FileExtension formatK;
    public static final FileExtension formatL;
    public static final FileExtension formatM;
    public static final FileExtension formatN;
    public static final FileExtension formatO;
    public static final FileExtension formatP;
    public static final FileExtension formatQ;
    public static final FileExtension formatR;
    public static final FileExtension formatS;
    public static final FileExtension formatT;
    public static final FileExtension formatU;
    public static final FileExtension formatV;
    public static final FileExtension formatW;
    public static final FileExtension formatX;
    public static final FileExtension formatY;
    public static final FileExtension formatZ;
    public static final FileExtension formatAa;
    public static final FileExtension formatAb;
    public static final FileExtension formatAc;
    public static final FileExtension formatAd;
    public static final FileExtension formatAe;
    public static final FileExtension formatAf;
    public static final FileExtension formatAg;
    public static final FileExtension formatAh;
    public static final FileExtension formatAi;
    public static final FileExtension formatAj;
    public static final FileExtension formatAk;
    public static final FileExtension formatAl;
    public static final FileExtension formatAm;
    public static final FileExtension formatAn;
    public static final FileExtension formatAo;
    public static final FileExtension formatAp;
    public static final FileExtension formatAq;
    public static final FileExtension formatAr;
    public static final FileExtension formatAs;
    public static final FileExtension formatAt;
    public static final FileExtension formatAu;
    public static final FileExtension formatAv;
    public static final FileExtension formatAw;
    /**
     * Chosen once in the static initializer from Compositing.isEnabled() at class-load time; later
     * changes to that setting do not change it.
     */
    public static final FileExtension defaultFormat;
    /**
     * Table of fixed text, read by index throughout the class; the static initializer fills it
     * before any field that reads it.
     */
    private static final String[] strings;
    public static final Surface[] defaultTypes;
    /**
     * Cache for unitKindOrdinals; being volatile, a thread that sees a non-null array also sees
     * its filled contents.
     */
    private static volatile int[] unitKindOrdinalMap;
    
    /**
     * The class holds only static members, so no instances are made.
     */
    private ReportWriter() {
    }

    /**
     * Builds a DOM with one root element, appends one child element per node, and writes it to
     * file through an identity Transformer; true on success, false after a debug log when the
     * parser or the transform fails.
     */
    public static boolean writeXml(final File file, final Actor actor, final RotationMatrix rotMat) {
        try {
            final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element root = doc.createElement(ReportWriter.strings[15]);
            doc.appendChild(root);
            // Elements for the labels visited by forEachNode come first, then those for the names
            // from collectNodes, all directly under the same root. A label or name that is not a
            // legal XML name makes createElement throw DOMException, which this catch does not
            // handle.
            if (actor instanceof Document2) {
                ((Document2)actor).forEachNode(node -> root.appendChild(doc.createElement(node.getLabel())));
            }
            for (final Node4 node2 : Document2.collectNodes(actor)) {
                root.appendChild(doc.createElement(node2.getName()));
            }
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Both output property keys and their values are read from the string table by index.
            transformer.setOutputProperty(ReportWriter.strings[24], ReportWriter.strings[68]);
            transformer.setOutputProperty(ReportWriter.strings[22], "");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
            return true;
        }
        catch (ParserConfigurationException | TransformerException ex) {
            Log.log.debug(Log.stackTraceOf(ex));
            return false;
        }
    }

    /**
     * Looked up by name on each call, so every reader and writer opened through this class uses
     * the same charset.
     */
    private static Charset charset() {
        return Charset.forName(ReportWriter.strings[21]);
    }
    
    public static BufferedWriter openWriter(final Path path) throws IOException {
        // The target file gets formatJ's extension through resolveFile; FileWriter with a charset
        // creates or truncates it.
        return new BufferedWriter(new FileWriter(resolveFile(path), charset()));
    }
    
    private static File resolveFile(final Path path) {
        return ReportWriter.formatJ.withExtension(path, true).toFile();
    }
    
    /**
     * Opens the same resolved file name that openWriter writes, with the same charset, so text
     * written by one reads back through the other.
     */
    public static BufferedReader openReader(final Path path) throws IOException {
        return new BufferedReader(new FileReader(resolveFile(path), charset()));
    }
    
    public static List<String> readLines(final Path path) throws IOException {
        // Unlike openReader, reads path exactly as given, without formatJ's extension, and loads
        // every line into memory at once.
        return Files.readAllLines(path, charset());
    }
    
    /**
     * Saves each name's nodes through ReportFormatter.saveToFile. The first failing group stops
     * the loop, so groups saved before it stay on disk and later ones are not tried; the order is
     * the map's iteration order.
     */
    public static boolean writeEntries(final Path path, final Map<String, List<Node4>> grouped) {
        for (final Map.Entry<String, List<Node4>> entry : grouped.entrySet()) {
            final String name = entry.getKey();
            final List<Node4> values = entry.getValue();
            Log.log.info(ReportWriter.strings[12], name);
            if (!ReportFormatter.saveToFile(path, name, values, MergeMode.DEFAULT)) {
                Log.log.error(ReportWriter.strings[129], name);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Stores value under key as text from format2, with the French locale and five decimals; a
     * null value stores null.
     */
    public static void putFormatted(final Action2 key, final Object value, final Map<Action2, String> result) {
        result.put(key, format2(value, ReportWriter.LOCALE_FRENCH, 5));
    }
    
    /**
     * Turns a value into report text by runtime type: quantities through formatMeasure, colours as
     * hex, numbers as integer or decimal text, and a few plain types through toString.
     */
    public static String format2(Object value, final Locale locale, final int decimals) {
        // Null in gives null out, not an empty string, so callers that store the result may store
        // null.
        if (value == null) {
            return null;
        }
        String result;
        if (value instanceof Quantity) {
            result = formatMeasure((Quantity<?>)value, locale, decimals);
        }
        else if (value instanceof Color) {
            result = Digits.toHex((Color)value);
        }
        else if (value instanceof Number) {
            final Number number = (Number)value;
            // Numbers that Digits.isInteger accepts print through toString, e.g. Integer 42 as
            // "42"; the rest go through NumberFormats with the given decimal count and locale.
            if (Digits.isInteger(number)) {
                result = number.toString();
            }
            else {
                result = NumberFormats.format(number, decimals, 1, locale);
            }
        }
        else if (value instanceof Data) {
            result = value.toString();
        }
        else {
            // Strings, booleans, paths and enum constants return early and skip the
            // CollectionUtil.normalize step that the other branches' results go through.
            if (value instanceof String) {
                return (String)value;
            }
            if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
                return value.toString();
            }
            // A value of any other type is logged as an error but still formatted with toString
            // and normalized, so an unexpected type never makes the call fail.
            Log.log.error(ReportWriter.strings[114], value);
            result = value.toString();
        }
        return CollectionUtil.normalize(result);
    }
    
    /**
     * Converts a quantity to one base unit for its kind, then formats it with the given decimals
     * and locale.
     */
    private static String formatMeasure(final Quantity<?> value, final Locale locale, final int decimals) {
        // unitKindOrdinals maps the kind's ordinal to a case: LENGTH to 1 (metres), SURFACE to 2,
        // VOLUME to 3, ANGLE to 4 (radians), TIME to 5 (seconds). MASS, PERCENT and NONE map to 6,
        // 7 and 8, and a kind without a mapping reads 0; all of these take the default branch and
        // format in the quantity's own unit.
        switch (unitKindOrdinals()[value.getKind().ordinal()]) {
            case 1: {
                return value.convert(Units.METRE).format(decimals, locale);
            }
            case 2: {
                return value.convert(AreaUnit.METRE2).format(decimals, locale);
            }
            case 3: {
                return value.convert(VolumeUnit.METRE3).format(decimals, locale);
            }
            case 4: {
                return value.convert(AngleUnits.RADIAN).format(decimals, locale);
            }
            case 5: {
                return value.convert(Unit.SECONDS).format(decimals, locale);
            }
            default: {
                return value.format(decimals, locale);
            }
        }
    }
    
    /**
     * Collects the actor's nodes, then groups them by name as the list overload does.
     */
    public static Map<String, List<Node4>> groupByName(final Actor actor) {
        return groupByName(Document2.collectNodes(actor));
    }

    /**
     * Builds a fresh map from node name to the nodes carrying it; a null list gives an empty map.
     */
    public static Map<String, List<Node4>> groupByName(final List<Node4> nodes) {
        final Map<String, List<Node4>> grouped = new HashMap<>();
        if (nodes != null) {
            for (final Node4 node : nodes) {
                final String name = node.getName();
                // The first node with a name creates that name's list and later ones append, so
                // each list keeps input order, e.g. names a, b, a give a → [first, third] and b →
                // [second].
                if (grouped.get(name) == null) {
                    grouped.put(name, new ArrayList<>());
                }
                grouped.get(name).add(node);
            }
        }
        return grouped;
    }

    /**
     * Writes a one-file text report: a header with application name, version and current date,
     * fixed lines from the table, then the actor's own lines, then closing lines. Returns false
     * after logging if the file cannot be written.
     */
    public static boolean writeReport(final File file, final Actor actor, final ArrayList<Color> colors, final RotationMatrix rotMat) {
        final List<String> lines = new ArrayList<>();
        final Application2 app = Application2.current();
        final String appName = app.getName();
        final String version = app.getVersion();
        lines.add(ReportWriter.strings[107] + appName + ReportWriter.strings[77] + version + "");
        lines.add("");
        lines.add(new SimpleDateFormat(ReportWriter.strings[73]).format(new Date()));
        lines.add(ReportWriter.strings[34]);
        lines.add(ReportWriter.strings[17]);
        lines.add(ReportWriter.strings[82]);
        lines.add(ReportWriter.strings[130]);
        lines.add(ReportWriter.strings[2]);
        // The actor's label opens its section, then the actor appends its own lines starting at
        // depth 0, passing itself as the root along with the colours and rotation.
        lines.add("" + actor.getLabel());
        actor.appendLines(lines, 0, actor, colors, rotMat);
        lines.add(ReportWriter.strings[54]);
        lines.add(ReportWriter.strings[109]);
        // The trailing empty entry makes the joined text end with a newline after the last closing
        // line.
        lines.add("");
        final String joined = String.join("\n", lines);
        // This FileWriter uses the platform default charset, not charset(); it creates or
        // truncates the file, and try-with-resources closes it even when writing fails.
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(joined);
        }
        catch (IOException ex) {
            Log.log.error(ReportWriter.strings[59] + Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }
    
    /**
     * The Surface overload checks MSZ and VSZ only; the Item overload below also accepts MSZ2.
     */
    public static boolean isSpecialType(final Surface type) {
        return ExportFormat.MSZ.equals(type) || ExportFormat.VSZ.equals(type);
    }
    
    public static boolean isSpecialType(final Item item) {
        return ExportFormat.MSZ.accepts(item) || ExportFormat.MSZ2.accepts(item) || ExportFormat.VSZ.accepts(item);
    }
    
    public static boolean writeReportDefault(final File file, final Actor actor, final RotationMatrix rotMat) {
        // The colour list handed to writeReport starts with exactly one null element; the capacity
        // of 64 only presizes it.
        final ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeReport(file, actor, colors, rotMat);
    }
    
    /**
     * Runs writeDetailedReport but drops its result, so the caller cannot tell whether either file
     * was written.
     */
    public static void writeFile(final File file, final Actor actor, final RotationMatrix rotMat, final boolean includeColors) {
        writeDetailedReport(file, actor, rotMat, includeColors);
    }

    /**
     * Writes a main text report, then, when the actor is a measurement or a document holding
     * measurements, a second file listing each measurement's segments. Returns true only when
     * every file it attempted was written.
     */
    public static boolean writeDetailedReport(final File file, final Actor actor, final RotationMatrix rotMat, final boolean includeArrows) {
        final SimpleDateFormat fmt = new SimpleDateFormat(ReportWriter.strings[127]);
        final List<String> lines = new ArrayList<>();
        // Without a current AppContext the default name alone is used; with one, its name is
        // followed directly by its version.
        String appInfo = AppContext.defaultName();
        final AppContext ctx = AppContext.current();
        if (ctx != null) {
            appInfo = ctx.getName() + "" + ctx.getVersion();
        }
        lines.add(ReportWriter.strings[13]);
        final String appName = Application2.current().getName();
        lines.add(ReportWriter.strings[1] + appName);
        lines.add(ReportWriter.strings[104]);
        lines.add(ReportWriter.strings[71]);
        final String dateStr = fmt.format(new Date());
        lines.add(ReportWriter.strings[18] + dateStr);
        lines.add(ReportWriter.strings[120] + appInfo);
        lines.add(ReportWriter.strings[32]);
        lines.add(ReportWriter.strings[28]);
        actor.appendLines(lines, 0, actor, rotMat, ReportWriter.strings[41], includeArrows);
        final String joined = String.join(NEWLINE, lines);
        // A failed main write leaves this false, but the measurement file is still attempted
        // below.
        boolean mainWritten = false;
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(joined);
            mainWritten = true;
        }
        catch (IOException ex) {
            Log.log.error(ReportWriter.strings[117] + Log.stackTraceOf(ex));
        }
        Document2 document = null;
        final List<Progress> measurements = new ArrayList<>();
        // A Progress actor is the only measurement, and its own document supplies the target
        // units; for a Document2 actor every Progress node visited by forEachNode is collected,
        // and the actor itself is the document.
        if (actor instanceof Progress) {
            document = ((Progress)actor).getDocument();
            measurements.add((Progress)actor);
        }
        else if (actor instanceof Document2) {
            final Document2 doc = (Document2)actor;
            doc.forEachNode(node -> {
                if (node instanceof Progress) {
                    measurements.add((Progress)node);
                }
            });
            document = doc;
        }
        boolean measurementsWritten = true;
        // With no measurements or no document, no second file is made; measurementsWritten is
        // still true here, so the result is just mainWritten.
        if (CollectionUtil.isEmpty((Collection<?>)measurements) || document == null) {
            return mainWritten && measurementsWritten;
        }
        final String NO_SPACE = "";
        final String TAB = "\t";
        boolean hasValidMeasurements = false;
        final List<String> segmentLines = new ArrayList<>();
        segmentLines.add(ReportWriter.strings[39]);
        final String appName2 = Application2.current().getName();
        segmentLines.add(ReportWriter.strings[100] + appName2);
        segmentLines.add(ReportWriter.strings[119]);
        segmentLines.add(ReportWriter.strings[20]);
        final String dateStr2 = fmt.format(new Date());
        segmentLines.add(ReportWriter.strings[123] + dateStr2);
        segmentLines.add(ReportWriter.strings[128] + appInfo);
        segmentLines.add(ReportWriter.strings[0]);
        for (final Progress p : measurements) {
            // Disabled measurements and those with fewer than two points give no line, and only a
            // measurement past both checks sets hasValidMeasurements.
            if (!p.isEnabled()) {
                continue;
            }
            final List<? extends Tuple3f> pts = p.getPoints(false);
            if (CollectionUtil.isEmpty((Collection<?>)pts) || pts.size() < 2) {
                continue;
            }
            hasValidMeasurements = true;
            // The unit suffix is derived from the measurement's own document units relative to the
            // reporting document's units, so measurements from other documents state their units.
            final String srcUnit = p.getDocument().getUnits().unitSuffix(document.getUnits());
            // Spaces are removed from the label so it stays one token on the tab-separated line.
            final String label = p.getLabel().replaceAll(" ", "");
            final String description = stripNewlines(p.getNote());
            // The header line has the label and unit; the description field is added only when the
            // note is non-blank after newlines are stripped.
            String lineLabel = ReportWriter.strings[63] + label + TAB + ReportWriter.strings[27] + NO_SPACE + srcUnit + NO_SPACE;
            if (!CollectionUtil.isBlank(description)) {
                lineLabel = lineLabel + TAB + ReportWriter.strings[83] + NO_SPACE + description.replace(NO_SPACE, "") + NO_SPACE;
            }
            segmentLines.add(lineLabel);
            // A closed outline gets one more segment back to its first point.
            for (int segCount = pts.size() + (p.isClosed() ? 1 : 0), s = 0; s < segCount - 1; ++s) {
                final ClipPlane pt1 = new ClipPlane(pts.get(s));
                // With three points open, segCount is 3 and s runs 0..1, giving 0→1 and 1→2;
                // closed, segCount is 4, s reaches 2 and (2+1)%3 wraps to point 0. The modulo only
                // matters on that closing segment.
                final ClipPlane pt2 = new ClipPlane(pts.get((s + 1) % pts.size()));
                final String start = formatPoint(pt1, p.getCamera(), rotMat, null);
                final String end = formatPoint(pt2, p.getCamera(), rotMat, null);
                // Width is twice the line width, then multiplied by rotMat's scale and by 1000 in
                // formatScaled; it is recomputed for every segment line.
                final String width = formatScaled(2.0f * p.getLineWidth(false), rotMat);
                segmentLines.add(ReportWriter.strings[84] + TAB + ReportWriter.strings[93] + start + TAB + ReportWriter.strings[33] + end + TAB + ReportWriter.strings[64] + NO_SPACE + width + NO_SPACE);
            }
        }
        // The second file is written only when at least one measurement gave a line; otherwise
        // nothing more is written and measurementsWritten stays true.
        if (hasValidMeasurements) {
            final String parentDir = FileUtil.parentDir(file.getAbsolutePath());
            // The name is the parent directory text joined to one fixed table entry, so every
            // detailed report in the same directory targets the same second file, and a later call
            // overwrites an earlier one's.
            final File secondFile = new File(parentDir + ReportWriter.strings[37]);
            final String content = String.join(NEWLINE, segmentLines);
            try (final BufferedWriter bw = new BufferedWriter(new FileWriter(secondFile))) {
                bw.write(content);
            }
            catch (IOException ex2) {
                Log.log.error(ReportWriter.strings[92] + Log.stackTraceOf(ex2));
                measurementsWritten = false;
            }
        }
        return mainWritten && measurementsWritten;
    }
    
    /**
     * Builds a display name from rawLabel, or from index when rawLabel is blank, optionally
     * prefixed with the document's title prefix, with every space removed.
     */
    public static String extractLabel(final String rawLabel, final int index, final Actor data, final boolean prefixSuffix) {
        String source = rawLabel;
        if (CollectionUtil.isBlank(rawLabel)) {
            source = Node4.placeholder(index);
        }
        String name = "" + CollectionUtil.clean(source);
        // The prefix is added only when prefixSuffix is set and data is a Document2; the final
        // replaceAll strips spaces from the prefix as well.
        if (prefixSuffix && data instanceof Document2) {
            name = ((Document2)data).titlePrefix(data, prefixSuffix) + name;
        }
        return name.replaceAll(" ", "");
    }
    
    /**
     * Null gives an empty string. Only "\n" is removed here, and any "\r" is left to
     * CollectionUtil.clean.
     */
    public static String stripNewlines(String note) {
        if (note != null) {
            note = note.replace("\n", "");
            return CollectionUtil.clean(note);
        }
        return "";
    }
    
    /**
     * Formats a point, rotated by rotMat and scaled by 1000, as text with three coordinates and an
     * optional label.
     */
    public static String formatPoint(final ClipPlane p, final Camera camera, final RotationMatrix rotMat, final String label) {
        // The rotation gets a new ClipPlane built from p, so p itself is not passed to rotate.
        final ClipPlane rotated = ColorUtil.rotate(new ClipPlane(p), rotMat);
        // Locale.US makes the decimal mark a point under any default locale; e.g. x = 0.0125
        // becomes 12.5 before the pattern applies. y and z share one pattern, x has its own.
        final String formattedX = String.format(Locale.US, ReportWriter.strings[40], (float)rotated.x * 1000.0f);
        final String formattedY = String.format(Locale.US, ReportWriter.strings[70], (float)rotated.y * 1000.0f);
        final String formattedZ = String.format(Locale.US, ReportWriter.strings[70], (float)rotated.z * 1000.0f);
        // The label suffix is added only for a non-blank label; writeDetailedReport passes null,
        // so its points carry none.
        final String labelSuffix = CollectionUtil.isBlank(label) ? "" : (ReportWriter.strings[36] + label);
        final String result = ReportWriter.strings[4] + formattedX + ReportWriter.strings[65] + formattedY + ReportWriter.strings[76] + formattedZ + ReportWriter.strings[30] + labelSuffix;
        return result;
    }
    
    /**
     * Multiplies rotMat with v, then the camera's matrix with that product, and describes the
     * result as a Matrix4; the order of factors in each array sets the order of multiplication.
     */
    public static String formatVector(final Matrix4 v, final RotationMatrix rotMat, final Camera camera) {
        final RotationMatrix rotated = AngleMath.multiply(new Object[] { rotMat, v });
        final RotationMatrix ortho = AngleMath.multiply(new RotationMatrix[]
        { camera.getMatrix(false), rotated });
        return ColorUtil.describe(new Matrix4(ortho), true, false);
    }
    
    /**
     * Normalizes the value through Geometry2, formats it with Locale.US and the table's pattern,
     * and appends a fixed suffix.
     */
    public static String formatDouble(final double value) {
        final double nv = Geometry2.normalize(value);
        return String.format(Locale.US, ReportWriter.strings[70], nv) + ReportWriter.strings[125];
    }
    
    public static String formatScaled(final double value, final RotationMatrix rotMat) {
        // A null rotMat means a scale of 1; e.g. value 0.002 with scale 1 gives 2.0 before the
        // pattern and suffix apply.
        final double scaleFactor = (rotMat != null) ? rotMat.getScale() : 1.0;
        final double scaled = scaleFactor * value * 1000.0;
        return String.format(Locale.US, ReportWriter.strings[70], scaled) + ReportWriter.strings[90];
    }
    
    /**
     * Matching is case-insensitive through toUpperCase in the default locale. Three codes are
     * recognized, and any other code gets the same label as the first; a null code throws
     * NullPointerException.
     */
    public static String toUnitLabel(final String code) {
        final String upper = code.toUpperCase();
        if (upper.equals(ReportWriter.strings[103])) {
            return ReportWriter.strings[86];
        }
        if (upper.equals(ReportWriter.strings[110])) {
            return ReportWriter.strings[41];
        }
        if (upper.equals(ReportWriter.strings[23])) {
            return ReportWriter.strings[31];
        }
        return ReportWriter.strings[86];
    }

    /**
     * Writes one data file per name through writeDataFile and stops at the first failure; groups
     * that writeDataFile skips count as success.
     */
    public static boolean writeSeparate(final Path path, final Map<String, List<Node4>> grouped) {
        for (final Map.Entry<String, List<Node4>> entry : grouped.entrySet()) {
            final String name = entry.getKey();
            if (!writeDataFile(path, name, entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same loop as writeSeparate, writing header files through writeHeaderFile instead.
     */
    public static boolean writeCompact(final Path path, final Map<String, List<Node4>> grouped) {
        for (final Map.Entry<String, List<Node4>> entry : grouped.entrySet()) {
            final String name = entry.getKey();
            if (!writeHeaderFile(path, name, entry.getValue())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Copies the file at path into a fixed subdirectory of dir through InputWaiter.copy, creating
     * that directory first.
     */
    public static boolean copyArchive(final File dir, final Path path) {
        final Path archiveDir = dir.toPath().resolve(ReportWriter.strings[9]);
        // An empty or missing path is logged and returns false before any directory is created.
        if (CollectionUtil.isEmpty(path) || !path.toFile().exists()) {
            Log.log.error(ReportWriter.strings[8] + path);
            return false;
        }
        if (!FileUtil.ensureDirectory(archiveDir)) {
            return false;
        }
        // Only a result of 0 counts as success; any other code returns false.
        final int result = InputWaiter.copy(path.toString(), dir.toString(), archiveDir.toString());
        return result == 0;
    }

    /**
     * Writes one text file named after the group, with a timestamped header, the first node's
     * details and then every node's own text. True also when there is nothing to write.
     */
    public static boolean writeDataFile(final Path parent, final String name, final List<Node4> nodes) {
        if (nodes.isEmpty()) {
            return true;
        }
        final Node4 first = nodes.get(0);
        // The first node decides for the whole group: without a summary, no file is made even if
        // later nodes have one.
        if (!first.hasSummary()) {
            return true;
        }
        final File file = parent.resolve(ReportWriter.formatI.withExtension(name, true)).toFile();

        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            final String ts = DateUtils.currentTimeText();
            // First line: banner prefix, table label, current time and a newline; then the first
            // node's details indented by a tab, then each node writes itself in list order.
            writer.write(Banners.DEFAULT.prefix() + ReportWriter.strings[97] + ts + '\n');
            final String indentedDetails = CollectionUtil.indent(TAB, first.getDetails()) + ReportWriter.strings[96];
            writer.write(Banners.DEFAULT.prefix() + indentedDetails);
            for (final Node4 node : nodes) {
                node.writeTo(writer);
            }
            return true;
        } catch (IOException ex) {
            Log.log.error(ReportWriter.strings[61] + Log.stackTraceOf(ex));
            return false;
        }
    }

    /**
     * Like writeDataFile, but gated on the first node's hasDetail, named with formatK's extension
     * and filled with each node's detail text.
     */
    public static boolean writeHeaderFile(final Path parent, final String name, final List<Node4> nodes) {
        if (nodes.isEmpty()) {
            return true;
        }
        final Node4 first = nodes.get(0);
        if (!first.hasDetail()) {
            return true;
        }
        final File file = parent.resolve(ReportWriter.formatK.withExtension(name, true)).toFile();

        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            final String ts = DateUtils.currentTimeText();
            // The timestamp is formatted into a table pattern by the banner, and a blank line
            // separates it from the node details.
            writer.write(Banners.DEFAULT.prefix() + Banners.DEFAULT.format(ReportWriter.strings[108], ts) + '\n');
            writer.write(NEWLINE);
            for (final Node4 ntype : nodes) {
                ntype.writeDetailTo(writer);
            }
            return true;
        } catch (IOException ex) {
            Log.log.error(ReportWriter.strings[72] + Log.stackTraceOf(ex));
            return false;
        }
    }
    
    /**
     * Streams every collected node, with the rotation, into a ReportStream that try-with-resources
     * closes. A null node list still yields true; an IOException from writing or closing is logged
     * at debug level and gives false.
     */
    public static boolean writeSerialized(final File file, final Actor data, final RotationMatrix rotMat) {
        try (final ReportStream stream = new ReportStream(file)) {
            final List<Node4> nodes = Document2.collectNodes(data);
            if (nodes != null) {
                for (final Node4 node : nodes) {
                    node.writeTo(stream, rotMat);
                }
            }
            return true;
        }
        catch (IOException ex) {
            Log.log.debug(Log.stackTraceOf(ex));
            return false;
        }
    }
    
    /**
     * Passes straight through to writeDetailedReport and, unlike writeFile, returns its result.
     */
    public static boolean writeDetailedReportAlt(final File file, final Actor data, final RotationMatrix rotMat, final boolean detail) {
        return writeDetailedReport(file, data, rotMat, detail);
    }
    
    public static boolean writeNothing(final File file, final Actor data, final RotationMatrix rotMat) {
        return false;
    }

    /**
     * Returns, building once, an array indexed by UnitKind ordinal that holds formatMeasure's case
     * number for each kind.
     */
    static int[] unitKindOrdinals() {
        final int[] cached = ReportWriter.unitKindOrdinalMap;
        if (cached != null) {
            return cached;
        }
        // Slots for kinds not assigned below stay 0, which formatMeasure treats as its default
        // case.
        final int[] array = new int[UnitKind.values().length];
        // Each assignment sits in its own try, so a constant missing at run time
        // (NoSuchFieldError) skips only its own entry.
        try {
            array[UnitKind.ANGLE.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.LENGTH.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.MASS.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.NONE.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.PERCENT.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.SURFACE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.TIME.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            array[UnitKind.VOLUME.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        // Two threads racing here may both build an array; their contents match, and the last
        // write wins.
        return ReportWriter.unitKindOrdinalMap = array;
    }
    
    static {
        // Decodes the string table from two length-prefixed encoded blobs.
        final String[] decoded = new String[134];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int partLength = 2;
        int position = -1;
        int seed = 118;
        boolean lastBlob = false;
        while (true) {
            final char[] chars = blob.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                // Each character of the current part is XORed with the seed combined with one of
                // seven masks, chosen by the character's position modulo 7.
                chars[index] ^= (char) (seed ^ mask);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a part, the next character gives the following part's length; once the first
            // blob is used up, the loop switches to the second with a new seed and part length,
            // and ends after that one.
            if ((position += partLength) < blobLength) {
                partLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = 3;
            position = -1;
            seed = 32;
            lastBlob = true;
        }
        // The table is assigned before any of the fields below read it by index.
        strings = decoded;
        sectionTitle = ReportWriter.strings[5];
        sectionLabel = ReportWriter.strings[11];
        versionLabel = ReportWriter.strings[16];
        reportTitle = ReportWriter.strings[60];
        headerTitle = ReportWriter.strings[91];
        footerText = ReportWriter.strings[85];
        dateLabel = ReportWriter.strings[95];
        LOCALE_FRENCH = Locale.FRENCH;
        unitC = new Messages(ReportWriter.strings[56]);
        unitD = new Messages(ReportWriter.strings[124]);
        unitE = new Messages(ReportWriter.strings[87]);
        unitF = new Messages(ReportWriter.strings[105]);
        unitG = new Messages(ReportWriter.strings[49]);
        unitH = new Messages(ReportWriter.strings[48]);
        unitI = new Messages(ReportWriter.strings[62]);
        unitJ = new Messages(ReportWriter.strings[47]);
        unitK = new Messages(ReportWriter.strings[50]);
        unitL = new Messages(ReportWriter.strings[81]);
        unitM = new Messages(ReportWriter.strings[52]);
        unitN = new Messages(ReportWriter.strings[42]);
        unitO = new Messages(ReportWriter.strings[53]);
        unitP = new Messages(ReportWriter.strings[88]);
        unitQ = new Messages(ReportWriter.strings[69]);
        unitR = new Messages(ReportWriter.strings[79]);
        unitS = new Messages(ReportWriter.strings[67]);
        unitT = new Messages(ReportWriter.strings[131]);
        unitU = new Messages(ReportWriter.strings[89]);
        // The platform separator is captured once at class initialization.
        LINE_SEPARATOR = System.lineSeparator();
        formatI = new FileExtension(ReportWriter.strings[121]);
        formatJ = new FileExtension(ReportWriter.strings[66]);
        formatK = new FileExtension(ReportWriter.strings[51]);
        formatL = new FileExtension(ReportWriter.strings[78]);
        formatM = new FileExtension(ReportWriter.strings[55]);
        formatN = new FileExtension(ReportWriter.strings[116]);
        formatO = new FileExtension(ReportWriter.strings[19]);
        formatP = new FileExtension(ReportWriter.strings[74]);
        formatQ = new FileExtension(ReportWriter.strings[14]);
        formatR = new FileExtension(ReportWriter.strings[46]);
        formatS = new FileExtension(ReportWriter.strings[118]);
        formatT = new FileExtension(ReportWriter.strings[75]);
        formatU = new FileExtension(ReportWriter.strings[101]);
        formatV = new FileExtension(ReportWriter.strings[99]);
        formatW = new FileExtension(ReportWriter.strings[43]);
        formatX = new FileExtension(ReportWriter.strings[35]);
        formatY = new FileExtension(ReportWriter.strings[3]);
        formatZ = new FileExtension(ReportWriter.strings[57]);
        formatAa = new FileExtension(ReportWriter.strings[44]);
        formatAb = new FileExtension(ReportWriter.strings[98]);
        formatAc = new FileExtension(ReportWriter.strings[111]);
        formatAd = new FileExtension(ReportWriter.strings[6]);
        formatAe = new FileExtension(ReportWriter.strings[38]);
        formatAf = new FileExtension(ReportWriter.strings[80]);
        formatAg = new FileExtension(ReportWriter.strings[112]);
        formatAh = new FileExtension(ReportWriter.strings[25]);
        formatAi = new FileExtension(ReportWriter.strings[45]);
        formatAj = new FileExtension(ReportWriter.strings[102]);
        formatAk = new FileExtension(ReportWriter.strings[10]);
        formatAl = new FileExtension(ReportWriter.strings[94]);
        formatAm = new FileExtension(ReportWriter.strings[132]);
        formatAn = new FileExtension(ReportWriter.strings[58]);
        formatAo = new FileExtension(ReportWriter.strings[115]);
        formatAp = new FileExtension(ReportWriter.strings[106]);
        formatAq = new FileExtension(ReportWriter.strings[122]);
        formatAr = new FileExtension(ReportWriter.strings[26]);
        formatAs = new FileExtension(ReportWriter.strings[113]);
        formatAt = new FileExtension(ReportWriter.strings[126]);
        formatAu = new FileExtension(ReportWriter.strings[7]);
        formatAv = new FileExtension(ReportWriter.strings[29]);
        formatAw = new FileExtension(ReportWriter.strings[133]);
        defaultFormat = (Compositing.isEnabled() ? ReportWriter.formatAv : ReportWriter.formatAw);
        defaultTypes = new Surface[] { Surface.DEFAULT };
    }

    /** The type of the model file a report archive holds: the XML the report is written in. */
    public static final FileExtension reportFormat = new FileExtension("xml");

    /** The type of a report archive whose source file names none: a zip archive. */
    public static final FileExtension defaultExtension = new FileExtension("zip");

	/** Whether files of the extension are in a format the program imports. */
	public static boolean accepts(FileExtension extension) {
		return FilterUtil.GROUP.find(extension) != null;
	}

	/** Whether the format is the program's own. */
	public static boolean isNative(formats.ExportSettings settings) {
		// Any settings that are not an ExportFormat, null included, count as not native.
		return settings instanceof ExportFormat && ((ExportFormat) settings).isNative();
	}

    /** Whether the extension is one of the program's own archives (MSZ, MSZ2, VSZ): such a file needs no conversion. */
    public static boolean isSzType(final ExtensionFileMatcher ext) {
        // Compares ext with each format's matcher through equals, so a matcher equal to any one of
        // the three is accepted.
        return ExportFormat.MSZ.matcher().equals(ext) || ExportFormat.MSZ2.matcher().equals(ext) || ExportFormat.VSZ.matcher().equals(ext);
    }

    /** Puts the value, formatted, under its column. */
    public static void put(final Column key, final Object value, final java.util.Map<Column, String> result) {
        // Same formatting as putFormatted, keyed by Column instead of Action2; a null value stores
        // null under the key.
        result.put(key, format2(value, ReportWriter.LOCALE_FRENCH, 5));
    }
}
