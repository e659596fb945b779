/*
 * Holds one set of graphics choices (overall quality, texture quality, vsync, anisotropy,
 * antialiasing) and moves it between a line-based settings stream, static quality caps and the
 * live GraphicsSettings and FovConfig state. loadFrom snapshots the live state through
 * detectDefaults into savedSettings and pendingSettings, parses key-value lines into
 * pendingSettings, lowers the static caps from the JVM heap size, then applies the pending values
 * unless auto-detect is on. apply writes an instance back into the live state, and the getters
 * clamp the stored levels to the static caps. dump writes the values, skipping those equal to
 * savedSettings when a snapshot exists. The caps and both snapshots are static and shared by every
 * instance; only the auto-detect flag is an AtomicBoolean.
 */
package unnamed;

import annotations.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import opencl.benchmark.ClContext;

public class QualitySettings {
    /**
     * Assigned from the string table in the static initializer, so the field's value depends on
     * that table's content.
     */
    public static final String MAIN_KEY;
    private static final String SHADOW_KEY;
    private static final String TEXTURE_KEY;
    private static final String FILTER_KEY;
    private static final String VSYNC_KEY;
    private static final String MSAA_KEY;
    private static final String AF_KEY;
    /**
     * MEDIUM; the starting quality of every instance and the fallback when a quality value in the
     * stream cannot be parsed.
     */
    public static final QualityLevel DEFAULT_QUALITY;
    /**
     * Holds the level as stored, which may exceed maxQuality; callers get the capped value through
     * getQuality.
     */
    @NonNull
    private QualityLevel quality;
    /**
     * Starts at HIGH and is only lowered, by adjustForMemory; being static, it caps every instance
     * at once.
     */
    public static QualityLevel maxQuality;
    private QualityLevel textureQuality;
    public static QualityLevel maxTextureQuality;
    /**
     * Both the starting shadow level of each new instance and the ceiling getShadowQuality clamps
     * to; drops to VERY_LOW when the heap is below the HIGH tier.
     */
    private static QualityLevel defaultShadowQuality;
    private QualityLevel shadowQuality;
    /**
     * Both flags start true and are cleared only by adjustForMemory below the MEDIUM tier; nothing
     * in this class sets them back to true.
     */
    private static boolean highMemory;
    private static boolean deferredEnabled;

    /**
     * The field is not changed, so raising the cap later brings back the stored level; for example
     * a stored HIGH with maxQuality MEDIUM returns MEDIUM.
     */
    public QualityLevel getQuality() {
        if (this.quality.exceeds(QualitySettings.maxQuality)) {
            return QualitySettings.maxQuality;
        }
        return this.quality;
    }

    public QualityLevel getTextureQuality() {
        if (this.textureQuality.exceeds(QualitySettings.maxTextureQuality)) {
            return QualitySettings.maxTextureQuality;
        }
        return this.textureQuality;
    }

    /**
     * shadowQuality is set only by the constructors, from defaultShadowQuality as it was at
     * construction time.
     */
    public QualityLevel getShadowQuality() {
        if (this.shadowQuality.exceeds(QualitySettings.defaultShadowQuality)) {
            return QualitySettings.defaultShadowQuality;
        }
        return this.shadowQuality;
    }

    public static boolean isHighMemory() {
        return QualitySettings.highMemory;
    }

    public static boolean isDeferredEnabled() {
        return QualitySettings.deferredEnabled;
    }

    /**
     * apply writes anisotropy to FovConfig slot false and antialiasing to slot true, matching the
     * order the constructors read them.
     */
    public int anisotropy;
    public int antialiasing;
    public boolean vsync;
    /**
     * Snapshot of the live state taken before a stream is read when loadFrom is called with true;
     * dump compares against it.
     */
    private static QualitySettings savedSettings;
    /**
     * Receives every parsed line; it stays null until loadFrom runs, so apply(true) requires a
     * prior loadFrom.
     */
    private static QualitySettings pendingSettings;
    /**
     * False at start; while true, apply writes nothing to the live state.
     */
    private static final AtomicBoolean autoSettings;
    private static final String[] stringTable;

    /**
     * The field defaults run first, then the instance is overwritten with a snapshot of the live
     * state; detectDefaults builds its snapshot with the five-argument constructor, so this does
     * not recurse.
     */
    public QualitySettings() {
        this.quality = QualitySettings.DEFAULT_QUALITY;
        this.textureQuality = QualityLevel.VERY_LOW;
        this.shadowQuality = QualitySettings.defaultShadowQuality;
        this.anisotropy = FovConfig.get(false);
        this.antialiasing = FovConfig.get(true);
        this.vsync = false;
        this.copyFrom(detectDefaults());
    }

    /**
     * Only the five given values replace the defaults; shadowQuality keeps the current
     * defaultShadowQuality.
     */
    public QualitySettings(final QualityLevel quality, final QualityLevel textureQuality, final boolean vsync, final int anisotropy, final int antialiasing) {
        this.quality = QualitySettings.DEFAULT_QUALITY;
        this.textureQuality = QualityLevel.VERY_LOW;
        this.shadowQuality = QualitySettings.defaultShadowQuality;
        this.anisotropy = FovConfig.get(false);
        this.antialiasing = FovConfig.get(true);
        this.vsync = false;
        this.setAll(quality, textureQuality, vsync, anisotropy, antialiasing);
    }

    /**
     * Copies the five values of copyFrom; its shadowQuality is not copied but taken from the
     * current defaultShadowQuality.
     */
    public QualitySettings(final QualitySettings copyFrom) {
        this.quality = QualitySettings.DEFAULT_QUALITY;
        this.textureQuality = QualityLevel.VERY_LOW;
        this.shadowQuality = QualitySettings.defaultShadowQuality;
        this.anisotropy = FovConfig.get(false);
        this.antialiasing = FovConfig.get(true);
        this.vsync = false;
        this.copyFrom(copyFrom);
    }

    /**
     * Stores the raw, unclamped values with no null checks; a null level makes the getters throw
     * later.
     */
    public final void setAll(final QualityLevel quality, final QualityLevel textureQuality, final boolean vsync, final int anisotropy, final int antialiasing) {
        this.quality = quality;
        this.textureQuality = textureQuality;
        this.vsync = vsync;
        this.anisotropy = anisotropy;
        this.antialiasing = antialiasing;
    }

    public final void copyFrom(final QualitySettings qualitySettings) {
        this.setAll(qualitySettings.quality, qualitySettings.textureQuality, qualitySettings.vsync, qualitySettings.anisotropy, qualitySettings.antialiasing);
    }

    /**
     * Compares the five copied values, levels by identity; shadowQuality is not part of equality.
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof QualitySettings) {
            final QualitySettings qualitySettings = (QualitySettings)o;
            return this.textureQuality == qualitySettings.textureQuality && this.quality == qualitySettings.quality && this.vsync == qualitySettings.vsync && this.anisotropy == qualitySettings.anisotropy && this.antialiasing == qualitySettings.antialiasing;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Pushes the pending values into the live state when they exist, then returns a fresh snapshot
     * read back from that state rather than the pending object itself; while auto-detect is on,
     * apply writes nothing, so the result is just the current live state.
     */
    public static QualitySettings getPendingSettings() {
        if (QualitySettings.pendingSettings != null) {
            QualitySettings.pendingSettings.apply(false);
        }
        return detectDefaults();
    }

    public static QualitySettings getSavedSettings() {
        if (QualitySettings.savedSettings != null) {
            QualitySettings.savedSettings.apply(false);
        }
        return detectDefaults();
    }

    /**
     * Passing null makes load return at once, so nothing is read.
     */
    public static void loadDefault() {
        load((Path)null);
    }

    /**
     * The file name comes from the string table and is resolved under path; a missing file is
     * skipped by the exists check, and I/O errors are logged, never thrown.
     */
    public static void load(final Path path) {
        if (path == null) {
            return;
        }
        final Path resolve = path.resolve(QualitySettings.stringTable[18]);
        if (resolve.toFile().exists()) {
            try (final InputStream newInputStream = Files.newInputStream(resolve)) {
                loadFrom(newInputStream, true);
            }
            catch (FileNotFoundException ex) {
                Log2.info(String.valueOf(QualitySettings.stringTable[21]) + path.toString() + QualitySettings.stringTable[12]);
            }
            catch (IOException e) {
                Log2.error(Log2.describe(e));
            }
        }
    }

    /**
     * Order matters: the snapshot is taken before reading so dump compares against the state
     * before the stream; pending starts from the live state so absent keys keep their current
     * values; the caps are lowered before apply so the getters clamp to them. With b false the
     * earlier savedSettings is kept.
     */
    public static void loadFrom(final InputStream inputStream, final boolean b) {
        if (b) {
            QualitySettings.savedSettings = detectDefaults();
        }
        QualitySettings.pendingSettings = detectDefaults();
        readSettings(inputStream);
        adjustForMemory();
        if (!isAutoDetected()) {
            QualitySettings.pendingSettings.apply(false);
        }
    }

    /**
     * A null stream returns false and leaves pending equal to the live snapshot; a
     * NumberFormatException stops reading, but lines already parsed stay in pending.
     */
    protected static boolean readSettings(final InputStream inputStream) {
        if (inputStream == null) {
            return false;
        }
        try (final Scanner scanner = new Scanner(inputStream)) {
            while (scanner.hasNextLine()) {
                QualitySettings.pendingSettings.parseLine(scanner.nextLine());
            }
            return true;
        }
        catch (NumberFormatException e) {
            Log2.error(Log2.describe(e));
            return false;
        }
    }

    // Caps the quality limits according to the memory available to the JVM
    protected static void adjustForMemory() {
        // Heap size in GiB from getMaxMemoryGb.
        final float maxMemoryGb = getMaxMemoryGb();
        // The HIGH tier threshold also decides useAltRange at the end.
        final float a = MemoryTier.HIGH.minMemoryGb();
        Log2.LOGGER.info(String.valueOf(QualitySettings.stringTable[22]) + new DecimalFormat(QualitySettings.stringTable[31]).format(maxMemoryGb) + QualitySettings.stringTable[8] + (long)(maxMemoryGb * 1024.0f * 1024.0f * 1024.0f) + QualitySettings.stringTable[9]);
        // The checks are separate ifs, not else-if, so with a small heap every matching block runs
        // in order and the last one that matches decides maxQuality and maxTextureQuality; no
        // block raises a cap.
        if (maxMemoryGb < a) {
            Log2.LOGGER.info(String.valueOf(QualitySettings.stringTable[17]) + String.format(QualitySettings.stringTable[7], MemoryTier.HIGH.minMemoryGb()) + QualitySettings.stringTable[33]);
            QualitySettings.maxQuality = QualityLevel.HIGH;
            Log2.LOGGER.info(QualitySettings.stringTable[19]);
            QualitySettings.defaultShadowQuality = QualityLevel.VERY_LOW;
        }
        if (maxMemoryGb < MemoryTier.MEDIUM.minMemoryGb()) {
            Log2.LOGGER.info(QualitySettings.stringTable[11]);
            QualitySettings.maxQuality = QualityLevel.MEDIUM;
            Log2.LOGGER.info(QualitySettings.stringTable[34]);
            QualitySettings.highMemory = false;
            Log2.LOGGER.info(QualitySettings.stringTable[23]);
            QualitySettings.deferredEnabled = false;
        }
        if (maxMemoryGb < MemoryTier.LOW.minMemoryGb()) {
            Log2.LOGGER.info(QualitySettings.stringTable[28]);
            QualitySettings.maxTextureQuality = QualityLevel.LOW;
        }
        if (maxMemoryGb < MemoryTier.VERYLOW.minMemoryGb()) {
            Log2.LOGGER.info(QualitySettings.stringTable[32]);
            QualitySettings.maxTextureQuality = QualityLevel.VERY_LOW;
        }
        // True only when the heap reaches the HIGH tier threshold.
        GraphicsSettings.useAltRange = (maxMemoryGb >= a);
    }

    public static float getMaxMemoryGb() {
        // Divides bytes by about 2^30, giving GiB; for example 2147483648 bytes gives 2.0.
        // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no limit, which yields a very
        // large value here.
        return Runtime.getRuntime().maxMemory() / 1.07374182E9f;
    }

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getSceneScale() {
        return ClContext.current().getSceneScale();
    }

    public static long getFrameTimeLimit() {
        return ClContext.current().getFrameTimeLimit();
    }

    public static long getRenderDistance() {
        return ClContext.current().getRenderDistance();
    }

    /**
     * Reads the live state back. texture is MEDIUM when cameraShake, debugOverlay, tooltips and
     * autoFocus are all set, LOW when the first three are set without autoFocus, and VERY_LOW
     * otherwise; vsync is taken from AudioDevice.enabled.
     */
    public static QualitySettings detectDefaults() {
        final QualityLevel quality = GraphicsSettings.getQuality();
        QualityLevel textureQuality = QualityLevel.VERY_LOW;
        if (GraphicsSettings.cameraShake && GraphicsSettings.debugOverlay && GraphicsSettings.tooltips) {
            if (GraphicsSettings.autoFocus) {
                textureQuality = QualityLevel.MEDIUM;
            } else {
                textureQuality = QualityLevel.LOW;
            }
        }
        return new QualitySettings(quality, textureQuality, AudioDevice.enabled, FovConfig.get(false), FovConfig.get(true));
    }

    /**
     * With b true, pending is reset to a live snapshot even when auto-detect blocked the write, so
     * pendingSettings must already exist.
     */
    public void apply(final boolean b) {
        if (isAutoDetected()) {
            Log2.LOGGER.warn(QualitySettings.stringTable[2]);
        } else {
            // Uses the capped texture level, so a lowered maxTextureQuality turns off the matching
            // flags.
            final QualityLevel textureQuality = this.getTextureQuality();
            // LOW or above sets debugOverlay and tooltips; MEDIUM or above also sets autoFocus and
            // cameraShake.
            final boolean b2 = textureQuality.isAtLeast(QualityLevel.LOW);
            GraphicsSettings.debugOverlay = b2;
            GraphicsSettings.tooltips = b2;
            final boolean b3 = textureQuality.isAtLeast(QualityLevel.MEDIUM);
            GraphicsSettings.autoFocus = b3;
            GraphicsSettings.cameraShake = b3;
            GraphicsSettings.setQuality(this.getQuality());
            FovConfig.set(false, this.anisotropy);
            FovConfig.set(true, this.antialiasing);
        }
        if (b) {
            QualitySettings.pendingSettings.copyFrom(detectDefaults());
        }
    }

    /**
     * Splits with a table entry used as a regular expression; any line that does not give exactly
     * two parts, including one whose value contains the separator, is ignored.
     */
    void parseLine(final String s) {
        final String[] split = s.split(QualitySettings.stringTable[20]);
        if (split.length != 2) {
            return;
        }
        final String s2 = split[1];
        // The key is trimmed and uppercased, so matching ignores case and surrounding spaces; the
        // value is not trimmed, so " 4" makes Integer.parseInt throw and " true" parses as false.
        final String upperCase = split[0].trim().toUpperCase();
        // Each case checks the hash and then the full key, so an unknown key, even one with a
        // matching hash, leaves the fields unchanged.
        switch (upperCase.hashCode()) {
            case 644820730: {
                if (!upperCase.equals(QualitySettings.stringTable[15])) {
                    return;
                }
                // An unparseable level falls back to VERY_LOW here and to DEFAULT_QUALITY for the
                // main quality.
                this.textureQuality = CollectionUtil.parseEnum(QualityLevel.class, s2, QualityLevel.VERY_LOW);
                break;
            }
            case -571351436: {
                if (!upperCase.equals(QualitySettings.stringTable[10])) {
                    return;
                }
                this.antialiasing = Integer.parseInt(s2);
                break;
            }
            case -667302909: {
                if (!upperCase.equals(QualitySettings.stringTable[1])) {
                    return;
                }
                this.anisotropy = Integer.parseInt(s2);
                break;
            }
            case -724945116: {
                if (!upperCase.equals(QualitySettings.stringTable[27])) {
                    return;
                }
                this.quality = CollectionUtil.parseEnum(QualityLevel.class, s2, QualitySettings.DEFAULT_QUALITY);
                break;
            }
            case -1935514846: {
                if (!upperCase.equals(QualitySettings.stringTable[14])) {
                    return;
                }
                this.vsync = Boolean.parseBoolean(s2);
                break;
            }
            default: {}
        }
    }

    /**
     * The header carries the current time in the default locale format; with no snapshot every
     * value is written, otherwise only those that differ, while the blank separator line is always
     * written.
     */
    public void dump(@NonNull final PrintWriter printWriter) {
        printWriter.println(String.valueOf(QualitySettings.stringTable[35]) + new SimpleDateFormat().format(new Date()));
        final boolean b = QualitySettings.savedSettings == null;
        if (b || QualitySettings.savedSettings.quality != this.quality) {
            // quality is written with name(), the texture level through its toString.
            printWriter.println(String.valueOf(QualitySettings.stringTable[0]) + this.quality.name());
        }
        if (b || QualitySettings.savedSettings.textureQuality != this.textureQuality) {
            printWriter.println(String.valueOf(QualitySettings.stringTable[4]) + this.textureQuality);
        }
        if (b || QualitySettings.savedSettings.vsync != this.vsync) {
            printWriter.println(String.valueOf(QualitySettings.stringTable[25]) + this.vsync);
        }
        printWriter.println("");
        if (b || QualitySettings.savedSettings.anisotropy != this.anisotropy) {
            printWriter.println(String.valueOf(QualitySettings.stringTable[3]) + this.anisotropy);
        }
        if (b || QualitySettings.savedSettings.antialiasing != this.antialiasing) {
            printWriter.println(String.valueOf(QualitySettings.stringTable[5]) + this.antialiasing);
        }
    }

    public static boolean isAutoDetected() {
        return QualitySettings.autoSettings.get();
    }

    public static void disableAutoDetect() {
        QualitySettings.autoSettings.set(false);
    }

    /**
     * Once enabled, apply and loadFrom stop writing to the live state until disableAutoDetect is
     * called.
     */
    public static void enableAutoDetect() {
        QualitySettings.autoSettings.set(true);
    }

    // XOR-decodes one length-prefixed part of the string table
    private static String decodePart(final String part, final int key) {
        // The do-while touches index 0 before checking the length, so part must not be empty.
        final char[] chars = part.toCharArray();
        final int length = chars.length;
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 104;
                    break;
            }
            // Each char is XORed with the key combined with a mask that repeats every seven
            // positions.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    static {
        // The string table is stored in two segments, each decoded with its own key
        final String[] table = new String[36];
        // Each segment is read as a part of partLength chars followed by one char giving the next
        // part's length; when a segment runs out the loop switches to the second key, and stops
        // after the segment read with key 5.
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0015';
        int key = 96;
        int offset = -1;
        while (true) {
            offset++;
            table[count++] = decodePart(data.substring(offset, offset + partLength), key);
            offset += partLength;
            if (offset < length) {
                partLength = data.charAt(offset);
                continue;
            }
            if (key == 5) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\u001b';
            key = 5;
            offset = -1;
        }
        stringTable = table;
        MSAA_KEY = QualitySettings.stringTable[16];
        FILTER_KEY = QualitySettings.stringTable[26];
        TEXTURE_KEY = QualitySettings.stringTable[6];
        AF_KEY = QualitySettings.stringTable[24];
        MAIN_KEY = QualitySettings.stringTable[29];
        VSYNC_KEY = QualitySettings.stringTable[30];
        SHADOW_KEY = QualitySettings.stringTable[13];
        // Starting caps used until adjustForMemory lowers them.
        DEFAULT_QUALITY = QualityLevel.MEDIUM;
        QualitySettings.maxQuality = QualityLevel.HIGH;
        QualitySettings.maxTextureQuality = QualityLevel.MEDIUM;
        QualitySettings.defaultShadowQuality = QualityLevel.MEDIUM;
        QualitySettings.highMemory = true;
        QualitySettings.deferredEnabled = true;
        // Off by default, so loadFrom applies the pending values.
        autoSettings = new AtomicBoolean(false);
    }
}
