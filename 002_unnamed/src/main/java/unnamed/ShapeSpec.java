/*
 * ShapeSpec builds a column-layout and placement description for shape data from a spec element
 * and a settings XML element. The constructor first maps known column names to their column
 * positions and sets flags when certain columns are present. It then reads the value range, an
 * optional grid size, and an optional transform matrix and offset from settings, using defaults
 * when these are absent. Callers read the chosen coordinate columns through fillIndexTriple or
 * createSampler, and the placement through toTransformation. The static initializer fills
 * lookupTable with the column and tag names on class load, so the table is ready before any
 * constructor runs.
 */
package unnamed;

import geom.Matrix4;
import geom.Placeable;
import geom.Transform;
import geom.Vector3;

import java.io.IOException;
import java.util.function.Consumer;

import scan.Sampler;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Column positions are resolved once, in the constructor, against the columnNames list inherited
 * from BaseSpec.
 */
public class ShapeSpec extends BaseSpec {
    /**
     * Each int field from here to stepY is a zero-based column index into a data row; the defaults
     * run 0 to 14.
     */
    public final int primaryX;
    public final int primaryY;
    public final int primaryZ;
    public final int secondaryX;
    public final int secondaryY;
    public final int secondaryZ;
    public final int thresholdX;
    public final int thresholdY;
    public final int thresholdZ;
    /**
     * Becomes true only when the column compared with lookupTable[9] is present, so that column
     * decides between the primary and secondary coordinate triples.
     */
    public final boolean usePrimary;
    public final boolean flipped;
    public final boolean loop;
    public final boolean clamp;
    public final boolean reverse;
    public final int extent;
    public final int originX;
    public final int originY;
    public final int originZ;
    public final int stepX;
    public final int stepY;
    private final String sourceName;
    private final String sourcePath;
    /**
     * The value range after scaling; without a dimensions section it is 255 to 0.
     */
    public float scaleX;
    public float scaleY;
    private float scale;
    /**
     * A value of -1 in either field means no grid section was given.
     */
    private int maxColumn;
    private int maxRow;
    Matrix4 transform;
    Vector3 offset;
    private Node node;
    private NumericField dimensions;
    final ParseFlags host;
    /**
     * Holds 34 entries, filled by the static block; the constructor reads only selected indices.
     */
    private static final String[] lookupTable;

    public ShapeSpec(ParseFlags host, Element specElement, Element settings, String sourceName, String sourcePath) throws IOException {
        super(host, specElement);
        this.host = host;
        this.sourceName = sourceName;
        this.sourcePath = sourcePath;
        // Default column positions, replaced by the index of a matching column name
        int primaryX = 0;
        int primaryY = 1;
        int primaryZ = 2;
        int extent = 3;
        int originX = 4;
        int originY = 5;
        int originZ = 6;
        int stepX = 7;
        int stepY = 8;
        int secondaryX = 9;
        int secondaryY = 10;
        int secondaryZ = 11;
        int thresholdX = 12;
        int thresholdY = 13;
        int thresholdZ = 14;
        boolean usePrimary = false;
        boolean flipped = false;
        boolean loop = false;
        boolean clamp = false;
        boolean reverse = false;
        // When no flag array exists yet, a zero-filled five-element array is stored through
        // FlagHolder before parsing continues.
        int[] flagArray = ParseFlags.getFlagArray();
        if(flagArray == null) {
            FlagHolder.store(new int[5]);
        }

        // Columns that match no name leave their default index unchanged. If a name repeats, the
        // later index overwrites the earlier one.
        for(int index = 0; index < this.columnNames.size(); index++) {
            String columnName = this.columnNames.get(index);
            // The hash only narrows the case; equals then confirms the exact name, so a different
            // name with the same hash is ignored.
            switch(columnName.hashCode()) {
                // Only the X column turns on usePrimary; matching just the Y or Z primary column
                // moves that index but keeps the secondary triple in use.
                case -1815290480:
                    if(columnName.equals(lookupTable[9])) {
                        usePrimary = true;
                        primaryX = index;
                    }
                    break;
                case -1815290479:
                    if(columnName.equals(lookupTable[11])) {
                        primaryY = index;
                    }
                    break;
                case -1815290478:
                    if(columnName.equals(lookupTable[24])) {
                        primaryZ = index;
                    }
                    break;
                case -1121152945:
                    if(columnName.equals(lookupTable[29])) {
                        secondaryY = index;
                    }
                    break;
                case -855241956:
                    if(columnName.equals(lookupTable[33])) {
                        stepY = index;
                    }
                    break;
                case -628837842:
                    if(columnName.equals(lookupTable[2])) {
                        clamp = true;
                        originX = index;
                    }
                    break;
                case -194292568:
                    if(columnName.equals(lookupTable[17])) {
                        loop = true;
                        thresholdX = index;
                    }
                    break;
                case -194292567:
                    if(columnName.equals(lookupTable[0])) {
                        thresholdY = index;
                    }
                    break;
                case -194292566:
                    if(columnName.equals(lookupTable[28])) {
                        thresholdZ = index;
                    }
                    break;
                case 23238424:
                    if(columnName.equals(lookupTable[7])) {
                        stepX = index;
                    }
                    break;
                case 28568704:
                    if(columnName.equals(lookupTable[3])) {
                        secondaryZ = index;
                    }
                    break;
                case 499324979:
                    if(columnName.equals(lookupTable[6])) {
                        extent = index;
                        reverse = true;
                    }
                    break;
                case 997032160:
                    if(columnName.equals(lookupTable[12])) {
                        flipped = true;
                        secondaryX = index;
                    }
                    break;
                case 1267455328:
                    if(columnName.equals(lookupTable[23])) {
                        originY = index;
                    }
                    break;
                case 1980394077:
                    if(columnName.equals(lookupTable[16])) {
                        originZ = index;
                    }
                    break;
            }
        }

        // The final fields can be assigned only once, so the loop works on locals and copies them
        // here.
        this.primaryX = primaryX;
        this.primaryY = primaryY;
        this.primaryZ = primaryZ;
        this.secondaryX = secondaryX;
        this.secondaryY = secondaryY;
        this.secondaryZ = secondaryZ;
        this.extent = extent;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.stepX = stepX;
        this.stepY = stepY;
        this.thresholdX = thresholdX;
        this.thresholdY = thresholdY;
        this.thresholdZ = thresholdZ;
        this.usePrimary = usePrimary;
        this.flipped = flipped;
        this.loop = loop;
        this.clamp = clamp;
        this.reverse = reverse;
        // item(0) yields null when no such element exists, which selects the default range below.
        Element section = (Element)settings.getElementsByTagName(lookupTable[31]).item(0);
        if(section != null) {
            this.dimensions = new NumericField((Element)section.getElementsByTagName(lookupTable[30]).item(0));
            // High and low are both multiplied by the scale factor; for example, high 10, low 2
            // and scale 0.5 give scaleX 5 and scaleY 1.
            this.scaleX = this.dimensions.high;
            this.scaleY = this.dimensions.low;
            this.scale = (float)this.dimensions.scale;
            this.scaleY *= this.scale;
            this.scaleX *= this.scale;
        } else {
            this.scaleX = 255.0F;
            this.scaleY = 0.0F;
        }

        // This can only be reached with a non-null section, because the default branch sets 255.
        // When it applies, both values come directly from two child elements, and the scale factor
        // is not applied to them.
        if(this.scaleX == 0.0F) {
            this.scaleX = ParseFlags.parseFloat(section.getElementsByTagName(lookupTable[19]).item(0).getTextContent(), sourceName + lookupTable[15], false);
            this.scaleY = ParseFlags.parseFloat(section.getElementsByTagName(lookupTable[4]).item(0).getTextContent(), sourceName + lookupTable[27], false);
        }

        // When this section is present, both child elements must exist and hold integer text;
        // otherwise Integer.parseInt throws NumberFormatException.
        section = (Element)settings.getElementsByTagName(lookupTable[21]).item(0);
        if(section != null) {
            this.maxColumn = Integer.parseInt(section.getElementsByTagName(lookupTable[20]).item(0).getTextContent());
            this.maxRow = Integer.parseInt(section.getElementsByTagName(lookupTable[26]).item(0).getTextContent());
        } else {
            this.maxColumn = -1;
            this.maxRow = -1;
        }

        // Both are declared outside the section so that the checks below can tell whether a matrix
        // or an offset was actually read.
        Element transformElement = null;
        Element offsetElement = null;
        section = (Element)settings.getElementsByTagName(lookupTable[14]).item(0);
        if(section != null) {
            transformElement = (Element)section.getElementsByTagName(lookupTable[18]).item(0);
            if(transformElement != null) {
                // The four parsed floats go to createMatrix in document order. Each parse gets
                // sourceName joined with a different table entry as its second argument.
                this.transform = ParseFlags.createMatrix(ParseFlags.parseFloat(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[13], false), ParseFlags.parseFloat(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[22], false), ParseFlags.parseFloat(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[25], false), ParseFlags.parseFloat(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[10], false));
            }

            offsetElement = (Element)section.getElementsByTagName(lookupTable[8]).item(0);
            if(offsetElement != null) {
                double offsetX = ParseFlags.parseDouble(offsetElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[32], false);
                double offsetY = ParseFlags.parseDouble(offsetElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[1], false);
                double offsetZ = ParseFlags.parseDouble(offsetElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupTable[5], false);
                this.offset = new Vector3(offsetX, offsetY, offsetZ);
            }
        }

        // If the section or the matrix element is missing, the transform becomes an identity
        // matrix, so getTransform never returns null.
        if(transformElement == null) {
            this.transform = new Matrix4();
            this.transform.setIdentity();
        }

        // Likewise, a missing offset becomes the zero vector.
        if(offsetElement == null) {
            this.offset = new Vector3(0.0D, 0.0D, 0.0D);
        }

    }

    /**
     * Expects indices to have at least three slots. It writes the active coordinate triple and
     * returns true when the primary triple was used.
     */
    public boolean fillIndexTriple(int[] indices) {
        if(this.usePrimary) {
            indices[0] = this.primaryX;
            indices[1] = this.primaryY;
            indices[2] = this.primaryZ;
            return true;
        }
        indices[0] = this.secondaryX;
        indices[1] = this.secondaryY;
        indices[2] = this.secondaryZ;
        return false;
    }

    /**
     * A grid exists only when both bounds were read, because the default is -1.
     */
    public boolean hasGrid() {
        return this.maxColumn >= 0 && this.maxRow >= 0;
    }

    /**
     * Turns the maximum index into a count; for example, maxColumn 3 gives 4 columns, and with no
     * grid the result is 0.
     */
    public int getColumnCount() {
        return this.maxColumn + 1;
    }

    public int getRowCount() {
        return this.maxRow + 1;
    }

    public Matrix4 getTransform() {
        return this.transform;
    }

    public Vector3 getOffset() {
        return this.offset;
    }

    /**
     * Starts from a fresh transform, applies the matrix, then applies the offset, in that order.
     */
    public Transform toTransformation() {
        Transform transformation = MathFactory.newTransform();
        MathFactory.applyMatrix(transformation, this.getTransform());
        MathFactory.applyOffset(transformation, (Placeable)this.getOffset());
        return transformation;
    }

    /**
     * Uses ParseFlags.defaultMode as the sampling mode.
     */
    public Sampler createSampler(Consumer<Double> progress) {
        return this.createSampler(progress, ParseFlags.defaultMode);
    }

    public Sampler createSampler(Consumer<Double> progress, int mode) {
        // A null progress callback is swapped for a no-op consumer and the call repeats, so the
        // Sampler always receives a non-null consumer.
        if(progress == null) {
            return this.createSampler((value) -> {
            }, mode);
        } else {
            // Selects the triple in the same way as fillIndexTriple, based on usePrimary.
            int indexX = this.usePrimary?this.primaryX:this.secondaryX;
            int indexY = this.usePrimary?this.primaryY:this.secondaryY;
            int indexZ = this.usePrimary?this.primaryZ:this.secondaryZ;
            int originX = this.originX;
            int originY = this.originY;
            int originZ = this.originZ;
            int extent = this.extent;
            return new Sampler(this, indexX, indexY, indexZ, originX, originY, originZ, extent, this.stepX, this.stepY, progress, mode, this.usePrimary, this.clamp, this.reverse);
        }
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    /**
     * Strips both the directory and the extension from the host file name; for example, "scan.csv"
     * gives "scan".
     */
    public String getFileBaseName() {
        return FilenameUtils.getBaseName(this.host.file.getName());
    }

    // Decodes the packed lookup strings
    static {
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 11;
        int position = -1;

        nextChunk:
        while(true) {
            // The first pass uses key 97 and the second pass uses key 8, combined with the
            // position mask.
            int key = 97;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while(true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask repeats every seven characters, so the same position in any chunk
                    // gets the same mask.
                    switch(index % 7) {
                        case 0:
                            mask = 81;
                            break;
                        case 1:
                            mask = 108;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 70;
                            break;
                        default:
                            mask = 91;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while(index < chars.length);

                String text = new String(chars).intern();
                decoded[count++] = text;
                position += chunkLength;
                // A stage of 0 marks the second pass; in that pass, reaching the end of the data
                // ends the whole loop.
                if(stage == 0) {
                    if(position >= packedLength) {
                        break nextChunk;
                    }
                    chunkLength = packed.charAt(position);
                } else {
                    if(position < packedLength) {
                        chunkLength = packed.charAt(position);
                        continue nextChunk;
                    }
                    // After the first data runs out, the loop switches to the second data with an
                    // initial chunk length of 19 and restarts the position.
                    packed = "";
                    packedLength = packed.length();
                    chunkLength = 19;
                    position = -1;
                }
                key = 8;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        lookupTable = decoded;
    }

    /**
     * Returns the given exception unchanged.
     */
    private static IOException unwrapException(IOException exception) {
        return exception;
    }
}
