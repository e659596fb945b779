/*
 * Static helpers that export a map view's contents as text reports, per-type files, CSV and a DOM
 * tree, and that format values, points and sizes for those outputs. Graphics are gathered from a
 * view with DetailedRow.collectGraphics and bucketed by type name with groupByKey. The writers
 * take one bucket at a time and stop at the first one that fails. The report writers build a list
 * of lines, let the view append its own section, join the lines with "\n" and write the file in
 * one call. All literal text comes from a string table filled in a static initializer. Java runs
 * static initializers in textual order, so the table exists before the later static fields that
 * read from it.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geom.Matrix42;
import geom.Point4;
import geom.Transform;

/**
 * Non-instantiable holder; every member is static, and the private constructor blocks instances.
 */
public class ReportWriter {
    private ReportWriter() {}

    /**
     * Builds a DOM document with one root element. Under the root it adds one empty element per
     * group, but only when the view is a DetailedRow, and then one element per collected graphic,
     * named by its type name. It returns true once the transformer is configured. Names that are
     * not valid XML names make createElement throw a DOMException, which is not caught here.
     */
    public static boolean writeXml(File file, MapView mapView, Transform transform) {
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element root = doc.createElement(strings[63]);
            doc.appendChild(root);
            // The pattern variable d binds the view as a DetailedRow; the explicit cast gives the
            // lambda its Consumer<DetailedRow> target type.
            if(mapView instanceof DetailedRow d) {
                d.forEachGroup((Consumer<DetailedRow>) x -> {
                    Element field = doc.createElement(x.getName());
                    root.appendChild(field);
                });
            }
            // Graphic elements follow the group elements as siblings under the same root, in the
            // list's order.
            for(Graphic graphic : DetailedRow.collectGraphics(mapView)) {
                Element graphicRoot = doc.createElement(graphic.getTypeName());
                root.appendChild(graphicRoot);
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(strings[50], strings[64]);
            transformer.setOutputProperty(strings[92], emptyText);
            return true;
        } catch(ParserConfigurationException | TransformerException ex) {
            Log2.logger.debug(Log2.describe(ex));
            return false;
        }
    }

    /**
     * Looks the charset up by name on each call; Charset.forName throws if the name is
     * unsupported. newWriter, newReader and readLines all use it, so text written by one is read
     * back in the same encoding.
     */
    private static Charset charset() {return Charset.forName(strings[67]);}

    /**
     * The path first goes through resolveFile, so the matcher's extension is applied; FileWriter
     * truncates an existing file.
     */
    public static BufferedWriter newWriter(Path p) throws IOException {
        return new BufferedWriter(new FileWriter(resolveFile(p), charset()));
    }

    /**
     * Shared by newWriter and newReader, so a reader opened on the same Path finds the file the
     * writer created.
     */
    private static File resolveFile(Path p) {
        return summarySection.withExtension(p, true).toFile();
    }

    public static BufferedReader newReader(Path p) throws IOException {
        return new BufferedReader(new FileReader(resolveFile(p), charset()));
    }

    /**
     * Unlike newReader, reads p exactly as given, without resolveFile.
     */
    public static List<String> readLines(Path p) throws IOException {
        return Files.readAllLines(p, charset());
    }

    /**
     * Writes one file per type through ConfigReader.writeFile and stops at the first failure,
     * leaving later entries unwritten. The order follows the map's iteration order, which a
     * HashMap from groupByKey does not define. An empty map returns true.
     */
    public static boolean writeFiles(Path outDir, Map<String, List<Graphic>> data) {
        for(Map.Entry<String, List<Graphic>> entry : data.entrySet()) {
            String type = entry.getKey();
            List<Graphic> graphics = entry.getValue();
            Log2.logger.info(strings[85], type);
            if(!ConfigReader.writeFile(outDir, type, graphics, DefaultLog.DEFAULT)) {
                Log2.logger.error(strings[116], type);
                return false;
            }
        }
        return true;
    }

    /**
     * Fixed locale and digit count used by putFormatted.
     */
    private final static Locale frenchLocale = Locale.FRENCH;
    private final static int decimalDigits = 5;
    /**
     * A null value stores null for the column, because format2 returns null for it.
     */
    public static void putFormatted(Column c, Object value, Map<Column, String> map) {
        map.put(c, format2(value, frenchLocale, decimalDigits));
    }

    /**
     * Branches are tested in order and the first match wins. String, Boolean, Path and enum values
     * are returned as toString without normalizeText; every other result goes through
     * CollectionUtil.normalizeText. A null value gives null.
     */
    public static String format2(Object value, Locale locale, int decimalDigits) {
        if(value == null) return null;
        String text;
        if(value instanceof Quantity) text = formatQuantity((Quantity<?>) value, locale, decimalDigits);
        else if(value instanceof Color) text = NumberCheck.CC_rgb((Color) value);
        else if(value instanceof Number) {
            Number number = (Number) value;
            // Numbers that NumberCheck accepts as plain keep their toString form; others go to
            // NumberFormatter with the digit count, 1 and the locale.
            if (NumberCheck.isPlainNumber(number)) text = number.toString();
            else text = NumberFormatter.format(number, decimalDigits, 1, locale);
        }
        else if(value instanceof MetadataValue) text = ((MetadataValue) value).toString();
        else {
            // These early returns skip the normalizeText step at the end.
            if(value instanceof String) return (String)value;
            if(value instanceof Boolean) return value.toString();
            if(value instanceof Path) return value.toString();
            if(value.getClass().isEnum()) return value.toString();
            // An unrecognised type is logged as an error but still formatted with toString, so the
            // caller gets text rather than a failure.
            Log2.logger.error(strings[123], value);
            text = value.toString();
        }
        return CollectionUtil.normalizeText(text);
    }

    /**
     * Converts each dimension to one fixed unit before formatting, so the printed unit depends
     * only on the dimension. For example, a LENGTH quantity is converted to LengthUnit.METRE and
     * formatted with ndp decimals in the locale. NONE and any unlisted dimension are formatted in
     * their own unit.
     */
    private static String formatQuantity(Quantity<?> quantity, Locale locale, int ndp) {
        final DimensionKind dimensionKind = quantity.getDimension();
        return switch(dimensionKind) {
            case NONE -> quantity.format(ndp, locale);
            case ANGLE -> quantity.convertTo(AngleUnits.RADIAN).format(ndp, locale);
            case LENGTH -> quantity.convertTo(LengthUnit.METRE).format(ndp, locale);
            case SURFACE -> quantity.convertTo(AreaUnit.METRE2).format(ndp, locale);
            case VOLUME -> quantity.convertTo(Variant.METRE3).format(ndp, locale);
            case TIME -> quantity.convertTo(Currency.SECONDS).format(ndp, locale);
            default -> quantity.format(ndp, locale);
        };
    }

    /**
     * Collects the view's graphics and buckets them with the list overload.
     */
    public static Map<String, List<Graphic>> groupByKey(MapView node) {
        return groupByKey(DetailedRow.collectGraphics(node));
    }

    /**
     * Buckets graphics by getTypeName and keeps input order inside each bucket. Types A, B, A give
     * {A: [g1, g3], B: [g2]}. A null list gives an empty map. The order of keys is not defined.
     */
    public static Map<String, List<Graphic>> groupByKey(List<Graphic> csvGraphics) {
        Map<String, List<Graphic>> map = new HashMap<>();
        if(csvGraphics != null) {
            for(Graphic csv : csvGraphics) {
                String key = csv.getTypeName();
                List<Graphic> list;
                // The first graphic of a type creates its list; later ones reuse it.
                if(map.get(key) == null) {
                    map.put(key, list = new ArrayList<>());
                }else {
                    list = map.get(key);
                }
                list.add(csv);
            }
        }
        return map;
    }

    /**
     * Builds the report as lines: app name and version, the current date in the table's pattern,
     * fixed header lines, the view's name, then the view's own appendReport output at depth 0 with
     * itself as root, then closing lines. FileWriter(File) writes in the platform default charset,
     * not in charset().
     */
    public static boolean writeReport(final File file, final MapView mapView, ArrayList<Color> colorRefs, Transform transform) {
        final List<String> lines = new ArrayList<>();
        final EventBus app = EventBus.getInstance();
        final String appName = app.getAppName();
        final String version = app.getVersion();
        lines.add(strings[86] + appName + strings[87] + version + emptyText);
        lines.add(emptyText);
        final SimpleDateFormat sdf = new SimpleDateFormat(strings[31]);
        // Each call stamps the time of the write, so two runs on the same view differ in this
        // line.
        lines.add(sdf.format(new Date()));
        lines.add(strings[20]);
        lines.add(strings[78]);
        lines.add(strings[122]);
        lines.add(strings[112]);
        lines.add(strings[9]);
        lines.add(emptyText + mapView.getName());
        // The view appends its section in place between the fixed header and footer lines.
        mapView.appendReport(lines, 0, mapView, colorRefs, transform);
        lines.add(strings[21]);
        lines.add(strings[118]);
        lines.add(emptyText);
        // String.join puts newline only between entries, so the trailing empty entry makes the
        // text end in "\n". For example, [a, "", b, ""] joins to "a\n\nb\n".
        final String text = String.join(newline, lines);
        // Try-with-resources closes the writer even when write throws; the error is logged and
        // false is returned.
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(text);
        }catch(IOException ex) {
            Log2.logger.error(strings[71] + Log2.describe(ex));
            return false;
        }
        return true;
    }

    /**
     * True only for the two listed source kinds.
     */
    public static boolean isSzType(DataSource type) {
        return SourceKinds.MSZ.equals(type) || SourceKinds.VSZ.equals(type);
    }

    /**
     * Checks against three kinds, one more than the DataSource overload accepts.
     */
    public static boolean isSzType(Directory type) {
        return SourceKinds.MSZ.matches(type) || SourceKinds.MSZ2.matches(type) || SourceKinds.VSZ.matches(type);
    }

    /**
     * Passes a list with room for 64 entries whose only entry is null as the colour references.
     */
    public static boolean writeReportDefault(final File file, final MapView mapView, Transform transform) {
        ArrayList<Color> list = new ArrayList<>(64);
        list.add(null);
        return writeReport(file, mapView, list, transform);
    }

    /**
     * Runs the detailed report and discards its success flag.
     */
    public static void writeReportQuiet(File file, MapView mapView, Transform transform, boolean quiet) {
        ReportWriter.writeDetailedReport(file, mapView, transform, quiet);
    }

    /**
     * Writes the main detailed report and then, when there are enabled units with at least two
     * points, a companion file of their segments. It returns true only if the main file was
     * written and the companion file, when tried, was also written. A failure of the main file is
     * logged and processing still goes on to the companion file.
     */
    public static boolean writeDetailedReport(final File file, final MapView mapView, final Transform transform, boolean quiet) {
        final SimpleDateFormat sdf = new SimpleDateFormat(strings[36]);
        boolean written = false;
        boolean ret = true;
        List<String> lines = new ArrayList<>();
        // The default path is kept when no AppPaths instance exists; otherwise the directory and
        // the file name are concatenated.
        String otherPath = AppPaths.defaultPath();
        final AppPaths config = AppPaths.getInstance();
        if(config != null) {
            otherPath = config.getDirectory() + emptyText + config.getFileName();
        }
        lines.add(strings[22]);
        final String appName = EventBus.getInstance().getAppName();
        lines.add(strings[68] + appName);
        lines.add(strings[127]);
        lines.add(strings[90]);
        // Each report calls new Date() on its own, so the two files' timestamps can differ
        // slightly.
        String dateString = sdf.format(new Date());
        lines.add(strings[46] + dateString);
        lines.add(strings[130] + otherPath);
        lines.add(strings[74]);
        lines.add(strings[96]);
        mapView.appendDetailedReport(lines, 0, mapView, transform, strings[131], quiet);
        final String text = String.join(newline, lines);
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(text);
            written = true;
        }catch(IOException ex) {
            Log2.logger.error(strings[70] + Log2.describe(ex));
        }
        // The branches are mutually exclusive. A Unit2 view lists only itself and uses its group
        // as the base for relative paths. A DetailedRow view is walked, and every Unit2 node in it
        // is collected with the view itself as the base.
        List<Unit2> units = new ArrayList<>();
        DetailedRow data = null;
        if(mapView instanceof Unit2) {
            data = ((Unit2)mapView).getGroup();
            units.add(((Unit2)mapView));
        }
        else if(mapView instanceof DetailedRow) {
            data = ((DetailedRow) mapView);
            data.forEachNode(mv -> {
                if(mv instanceof Unit2) units.add((Unit2)mv);
            });
        }
        // Both a unit and a base are needed, because relative paths below are taken against data.
        if(!CollectionUtil.isEmptyCollection(units) && data != null) {
            List<String> lines2 = new ArrayList<>();
            lines2.add(strings[1]);
            final String appName2 = EventBus.getInstance().getAppName();
            lines2.add(strings[114] + appName2);
            lines2.add(strings[16]);
            lines2.add(strings[40]);
            String dateString2 = sdf.format(new Date());
            lines2.add(strings[27] + dateString2);
            lines2.add(strings[72] + otherPath);
            lines2.add(strings[61]);
            boolean detailed = false;
            for(Unit2 unit : units) {
                // Disabled units produce no lines.
                if(!unit.isEnabled()) continue;
                List<?> points = unit.getPoints(false);
                if(!CollectionUtil.isEmptyCollection(points)) {
                    // A single point makes no segment, so such units are skipped and do not set
                    // detailed.
                    if(points.size() < 2) continue;
                    detailed = true;
                    // Path of the unit's group relative to the base group's path.
                    String unit2 = unit.getGroup().getPath().relativeTo(data.getPath());
                    String label = unit.getName();
                    // Every space is removed from the label, so "pipe 1" becomes "pipe1".
                    label = label.replaceAll(" ", emptyText);
                    String str = strings[17] + label + tab + strings[52] + emptyText + unit2 + emptyText;
                    // cleanText turns a null description into empty text, which the next check
                    // then skips.
                    String m = ReportWriter.cleanText(unit.getDescription());
                    if(!CollectionUtil.isEmptyText(m)) {
                        m = m.replace(emptyText, emptyText);
                        str += tab + strings[108] + emptyText + m + emptyText;
                    }
                    lines2.add(str);
                    // a closed outline gets an extra segment back to the first point
                    int modulus = points.size() + (unit.isClosed() ? 1 : 0);
                    // Four points on an open outline give modulus 4 and i = 0..2: segments 0-1,
                    // 1-2 and 2-3. On a closed outline modulus is 5, and i = 3 adds segment 3 to
                    // (4 % 4) = 0.
                    for(int i = 0; i < modulus - 1; ++i) {
                        // Elements of the untyped point list must be Tuple3f, or the cast throws
                        // ClassCastException.
                        Point4 p1 = new Point4((Tuple3f) points.get(i)), p2 = new Point4((Tuple3f) points.get((i + 1) % points.size()));
                        String p11 = ReportWriter.formatPoint(p1, unit.getShape(), transform, null), p22 = ReportWriter.formatPoint(p2, unit.getShape(), transform, null);
                        float af = unit.getRadius(false);
                        // The product is computed in float and then widened. A radius of 0.01
                        // gives width 0.02, which formatScaled turns into 20 with a null
                        // transform.
                        double width = 2.0f * af;
                        String p33 = ReportWriter.formatScaled(width, transform);
                        lines2.add(strings[101] + tab + strings[115] + p11 + tab + strings[6] + p22 + tab + strings[19] + emptyText + p33 + emptyText);
                    }
                }
            }
            if(detailed) {
                // The companion file sits beside the main file: the same absolute path without its
                // extension, plus the table's suffix.
                final String filepath = FileUtils2.stripExtension(file.getAbsolutePath());
                final File filepath2 = new File(filepath + strings[121]);
                final String txt = String.join(newline, lines2);
                try(BufferedWriter bw = new BufferedWriter(new FileWriter(filepath2))) {
                    bw.write(txt);
                }catch(IOException ex) {
                    Log2.logger.error(strings[113] + Log2.describe(ex));
                    // Only a failure of the companion write clears ret; a failure of the main
                    // write is carried in written.
                    ret = false;
                }
            }
        }
        return written && ret;
    }

    /**
     * Null or empty text is replaced by Graphic.defaultName(index) and then trimmed. For export
     * with a DetailedRow node, the node's label prefix is put in front. Every space is removed
     * last, so the prefix loses its spaces too.
     */
    public static String formatLabel(String string, int index, MapView node, boolean export) {
        String result = emptyText + CollectionUtil.trimText(CollectionUtil.isEmptyText(string) ? Graphic.defaultName(index) : string);
        if(export) {
            if(node instanceof DetailedRow) {
                String _s = ((DetailedRow)node).labelPrefix(node, export);
                result = _s + result;
            }
        }
        return result.replaceAll(" ", emptyText);
    }

    /**
     * Null becomes empty text; only "\n" is removed, before trimming, so "\r" characters remain.
     */
    public static String cleanText(String s) {
        return s != null ? CollectionUtil.trimText(s.replace(newline, emptyText)) : emptyText;
    }

    /**
     * Works on a new Point4 built from p and transformed by ColorTransform. Each coordinate is
     * cast to float and multiplied by 1000 before formatting, so x = 0.0125 is formatted as 12.5.
     * Locale.US keeps "." as the decimal mark in any default locale. A non-empty dp is appended
     * after a separator; otherwise nothing is appended.
     */
    public static String formatPoint(Point4 p, Group3 group3, Transform transform, String dp) {
        Point4 p1 = new Point4(p);
        p1 = ColorTransform.applyTransform(p1, transform);
        float x = ((float)p1.x) * 1000, y = ((float)p1.y) * 1000, z = ((float)p1.z) * 1000;
        String s1 = String.format(Locale.US, strings[107], x);
        String s2 = String.format(Locale.US, strings[107], y);
        String s3 = String.format(Locale.US, strings[107], z);
        if(!CollectionUtil.isEmptyText(dp)) dp = strings[11] + dp; else dp = emptyText;
        String string = strings[129] + s1 + strings[29] + s2 + strings[105] + s3 + strings[128] + dp;
        return string;
    }

    /**
     * Combines t with v, then multiplies the mesh's own transform with that result, and formats
     * the product as a Matrix42.
     */
    public static String formatVector(Matrix42 v, Transform t, Group3 mesh) {
        Transform rel = AngleUtil.combine(new Object[]{t, v});
        Transform over = AngleUtil.multiply(new Transform[]{mesh.getTransform(false), rel});
        return ColorTransform.formatMatrix(new Matrix42(over), true, false);
    }

    /**
     * Rounds with VectorMath.roundValue, formats in Locale.US and appends the table's suffix.
     */
    public static String formatDouble(double value) {
        value = VectorMath.roundValue(value);
        String string = String.format(Locale.US, strings[107], value) + strings[125];
        return string;
    }

    /**
     * A null transform counts as scale 1. The value is multiplied by scale and by 1000, so 0.02
     * with scale 2 gives 40.
     */
    public static String formatScaled(double value, Transform transform) {
        double scale = transform != null ? transform.getScale() : 1;
        String string = String.format(Locale.US, strings[75], value * scale * 1000) + strings[84];
        return string;
    }

    /**
     * Upper-cases the input in the default locale and maps three codes to their outputs; any other
     * code gets the same result as the first. A null argument throws NullPointerException.
     */
    public static String normalizeUnit(String sz) {
        String s = sz.toUpperCase();
        if(s.equals(strings[53])) return strings[106];
        if(s.equals(strings[43])) return strings[60];
        if(s.equals(strings[117])) return strings[131];
        return strings[106];
    }

    /**
     * Writes each type's format file and stops at the first failure; an empty map returns true.
     */
    public static boolean writeEach(Path outDir, Map<String, List<Graphic>> data) {
        for(Map.Entry<String, List<Graphic>> entry : data.entrySet()) {
            String type = entry.getKey();
            List<Graphic> graphics = entry.getValue();
            if(!writeFormatFile(outDir, type, graphics)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same loop as writeEach, but writes each type's text file.
     */
    public static boolean writeEachCompact(Path dir, Map<String, List<Graphic>> data) {
        for(Map.Entry<String, List<Graphic>> entry : data.entrySet()) {
            String t = entry.getKey();
            List<Graphic> selected_graphics = entry.getValue();
            if(!writeTextFile(dir, t, selected_graphics)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The backup directory is resolved under matlabFile's own path. A backup runs only if
     * outputPath is present and exists and the directory can be ensured. ConsoleIo.execute then
     * gets the output path, the source file and the backup directory, and a return value of 0
     * counts as success. A missing output is logged with its path and gives false.
     */
    public static boolean backupFile(File matlabFile, Path outputPath) {
        Path backupPath = matlabFile.toPath().resolve(strings[37]);
        if(!CollectionUtil.isMissing(outputPath) && outputPath.toFile().exists()) {
            if(!FileUtils2.ensureDirectory(backupPath, true)) return false;
            int copyResult = ConsoleIo.execute(outputPath.toString(), matlabFile.toString(), backupPath.toString());
            return copyResult == 0;
        } else {
            Log2.logger.error(strings[13] + outputPath);
            return false;
        }
    }

    /**
     * An empty list, or a type whose first graphic has no format file, returns true without
     * writing anything. The first graphic also supplies the header row, so all graphics of one
     * type are treated as sharing its headers. The file is named from the type plus
     * reportHeading's extension and is overwritten if it already exists.
     */
    public static boolean writeFormatFile(Path directory, String t, List<Graphic> graphics) {
        if(graphics.isEmpty()) return true;
        final Graphic graphic = graphics.get(0);
        if(!graphic.hasFormatFile()) return true;
        File file = directory.resolve(reportHeading.appendExtension(t, true)).toFile();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            final String log = FormatSyntax.DEFAULT.commentPrefix();
            final String logg = DateFormats.timestamp();
            bw.write(log + strings[102] + logg + newline);
            // The header row is a comment line: prefix, then the headers joined by tabs.
            bw.write(FormatSyntax.DEFAULT.commentPrefix() + CollectionUtil.joinWith(tab, graphic.getHeaders()) + strings[83]);
            for(Graphic c : graphics) {
                c.writeFormat(bw);
            }
        } catch(IOException ex) {
            Log2.logger.error(strings[95] + Log2.describe(ex));
            return false;
        }
        return true;
    }

    /**
     * Same pattern as writeFormatFile with pageSection's extension. The file starts with a
     * commented timestamp entry and a blank line, and then each graphic writes its own text.
     */
    public static boolean writeTextFile(Path directory, String t, List<Graphic> graphics) {
        if(graphics.isEmpty()) return true;
        final Graphic graphic = graphics.get(0);
        if(!graphic.hasTextFile()) return true;
        File file = directory.resolve(pageSection.appendExtension(t, true)).toFile();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            final String log = TextSyntax.DEFAULT.commentPrefix();
            final String des = TextSyntax.DEFAULT.formatEntry(strings[10], DateFormats.timestamp());
            bw.write(log + des + newline);
            bw.write(newline);
            for(Graphic c : graphics) {
                c.writeText(bw);
            }
        } catch(IOException ex) {
            Log2.logger.error(strings[80] + Log2.describe(ex));
            return false;
        }
        return true;
    }

    /**
     * The CsvWriter is opened before the graphics are collected and is closed by
     * try-with-resources. A null graphics list still returns true, with only what the writer
     * itself puts in the file. IOException is logged at debug level and gives false.
     */
    public static boolean writeStream(File file, MapView mapView, Transform transform) {
        try (CsvWriter writer = new CsvWriter(file)) {
            List<Graphic> graphics = DetailedRow.collectGraphics(mapView);
            if(graphics != null) {
                for(Graphic g : graphics) g.writeCsv(writer, transform);
            }
            return true;
        } catch(IOException ex) {
            Log2.logger.debug(Log2.describe(ex));
            return false;
        }
    }

    /**
     * All literal text used by this class, filled once in the static initializer and read by
     * index.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks, each entry after the first preceded by its length
        String[] table = new String[134];
        // count is not reset between blocks, so the entries of the second block follow those of
        // the first.
        int count = 0;
        String[] blocks = {"", ""};
        // The first entry of each block has no length prefix, so its length is given here; each
        // block also has its own key.
        int[] firstLengths = {23, 5};
        int[] keys = {5, 107};
        // k restarts at 0 for each entry, so the mask index depends on a character's position
        // within its own entry.
        int[] mask = {49, 13, 5, 91, 65, 125, 15};
        for(int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int length = firstLengths[block];
            int pos = 0;
            while(true) {
                char[] chars = encoded.substring(pos, pos + length).toCharArray();
                for(int k = 0; k < chars.length; k++) {
                    // XOR is its own inverse, so applying key ^ mask[k % 7] a second time would
                    // restore the stored characters.
                    chars[k] ^= keys[block] ^ mask[k % 7];
                }
                // Interning makes equal entries share one canonical instance.
                table[count++] = new String(chars).intern();
                pos += length;
                if(pos >= encoded.length()) break;
                // The numeric value of the next character is the length of the following entry;
                // pos++ steps past it.
                length = encoded.charAt(pos);
                pos++;
            }
        }
        // The field is assigned only after the whole table is built.
        strings = table;
    }

    /**
     * These initializers read strings, which is safe only because they follow the static
     * initializer in textual order.
     */
    public static final Messages lengthUnit = new Messages(strings[91]);
    public static final Messages areaUnit = new Messages(strings[88]);
    public static final Messages volumeUnit = new Messages(strings[15]);
    public static final Messages massUnit = new Messages(strings[73]);
    public static final Messages angleUnit = new Messages(strings[110]);
    public static final Messages timeUnit = new Messages(strings[66]);
    public static final Messages percentUnit = new Messages(strings[0]);
    public static final Messages pressureUnit = new Messages(strings[120]);
    public static final Messages forceUnit = new Messages(strings[4]);
    public static final Messages densityUnit = new Messages(strings[18]);
    public static final Messages speedUnit = new Messages(strings[111]);
    public static final Messages energyUnit = new Messages(strings[41]);
    public static final Messages powerUnit = new Messages(strings[124]);
    public static final Messages temperatureUnit = new Messages(strings[33]);
    public static final Messages flowUnit = new Messages(strings[38]);
    public static final Messages accelerationUnit = new Messages(strings[65]);
    public static final Messages momentUnit = new Messages(strings[56]);
    public static final Messages rateUnit = new Messages(strings[34]);
    public static final Messages loadUnit = new Messages(strings[44]);

    public static final String titleText = strings[25];
    public static final String headerText = strings[132];
    public static final String footerText = strings[58];
    public static final String labelText = strings[12];
    public static final String noteText = strings[49];
    /**
     * These are compile-time constants, so other classes get the values inlined.
     */
    public static final String emptyText = "";
    public static final String blankText = "";
    public static final String resetText = "";
    /**
     * The reports here join their lines with newline, so they use "\n" on every platform;
     * lineSeparator below varies by platform.
     */
    public static final String newline = "\n";
    public static final String sectionHeader = strings[47];
    public static final String lineSeparator = System.lineSeparator();
    public static final String tab = "\t";
    public static final String separatorText = strings[14];

    /**
     * reportHeading names writeFormatFile's files, summarySection is used by resolveFile, and
     * pageSection names writeTextFile's files.
     */
    public static final ExtensionFileMatcher reportHeading = new ExtensionFileMatcher(strings[48]);
    public static final ExtensionFileMatcher summarySection = new ExtensionFileMatcher(strings[5]);
    public static final ExtensionFileMatcher pageSection = new ExtensionFileMatcher(strings[79]);
    public static final ExtensionFileMatcher coordinateSection = new ExtensionFileMatcher(strings[97]);
    public static final ExtensionFileMatcher vertexSection = new ExtensionFileMatcher(strings[45]);
    public static final ExtensionFileMatcher normalSection = new ExtensionFileMatcher(strings[104]);
    public static final ExtensionFileMatcher edgeSection = new ExtensionFileMatcher(strings[62]);
    public static final ExtensionFileMatcher faceSection = new ExtensionFileMatcher(strings[82]);
    public static final ExtensionFileMatcher bodySection = new ExtensionFileMatcher(strings[81]);
    public static final ExtensionFileMatcher solidSection = new ExtensionFileMatcher(strings[3]);
    public static final ExtensionFileMatcher nodeSection = new ExtensionFileMatcher(strings[119]);
    public static final ExtensionFileMatcher beamSection = new ExtensionFileMatcher(strings[7]);
    public static final ExtensionFileMatcher columnSection = new ExtensionFileMatcher(strings[59]);
    public static final ExtensionFileMatcher slabSection = new ExtensionFileMatcher(strings[28]);
    public static final ExtensionFileMatcher wallSection = new ExtensionFileMatcher(strings[26]);
    public static final ExtensionFileMatcher roofSection = new ExtensionFileMatcher(strings[54]);
    public static final ExtensionFileMatcher floorSection = new ExtensionFileMatcher(strings[133]);
    public static final ExtensionFileMatcher windowSection = new ExtensionFileMatcher(strings[109]);
    public static final ExtensionFileMatcher doorSection = new ExtensionFileMatcher(strings[30]);
    public static final ExtensionFileMatcher stairSection = new ExtensionFileMatcher(strings[24]);
    public static final ExtensionFileMatcher railSection = new ExtensionFileMatcher(strings[51]);
    public static final ExtensionFileMatcher pipeSection = new ExtensionFileMatcher(strings[8]);
    public static final ExtensionFileMatcher ductSection = new ExtensionFileMatcher(strings[103]);
    public static final ExtensionFileMatcher cableSection = new ExtensionFileMatcher(strings[42]);
    public static final ExtensionFileMatcher tankSection = new ExtensionFileMatcher(strings[94]);
    public static final ExtensionFileMatcher pumpSection = new ExtensionFileMatcher(strings[98]);
    public static final ExtensionFileMatcher valveSection = new ExtensionFileMatcher(strings[77]);
    public static final ExtensionFileMatcher meterSection = new ExtensionFileMatcher(strings[57]);
    public static final ExtensionFileMatcher sensorSection = new ExtensionFileMatcher(strings[89]);
    public static final ExtensionFileMatcher gaugeSection = new ExtensionFileMatcher(strings[100]);
    public static final ExtensionFileMatcher motorSection = new ExtensionFileMatcher(strings[69]);
    public static final ExtensionFileMatcher engineSection = new ExtensionFileMatcher(strings[126]);
    public static final ExtensionFileMatcher frameSection = new ExtensionFileMatcher(strings[35]);
    public static final ExtensionFileMatcher panelSection = new ExtensionFileMatcher(strings[76]);
    public static final ExtensionFileMatcher matSection = new ExtensionFileMatcher(strings[39]);
    public static final ExtensionFileMatcher plateSection = new ExtensionFileMatcher(strings[55]);
    public static final ExtensionFileMatcher ribSection = new ExtensionFileMatcher(strings[2]);
    public static final ExtensionFileMatcher spanSection = new ExtensionFileMatcher(strings[99]);
    public static final ExtensionFileMatcher jointSection = new ExtensionFileMatcher(strings[93]);

    public static final ExtensionFileMatcher metricUnitSystem = new ExtensionFileMatcher(strings[32]);
    public static final ExtensionFileMatcher imperialUnitSystem = new ExtensionFileMatcher(strings[23]);
    /**
     * Chosen once at class initialisation; a later change to the display's unit setting is not
     * reflected.
     */
    public static final ExtensionFileMatcher defaultUnitSystem = (DisplayInfo.usesMetricUnits() ? ReportWriter.metricUnitSystem : ReportWriter.imperialUnitSystem);
    public static final DataSource[] supportedTypes = {DataSource.DEFAULT};

    /**
     * Returns false without reading any argument.
     */
    public static boolean skipWrite(File outRoot, MapView root, Transform transform) {
        return false;
    }

    /**
     * Delegates and returns the result, where writeReportQuiet discards it.
     */
    public static boolean writeDetailedReportAlt(File file, MapView mapView, Transform transform, boolean quiet) {
        return ReportWriter.writeDetailedReport(file, mapView, transform, quiet);
    }
}
