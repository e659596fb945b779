/*
 * Holds build metadata in static fields. A static initializer builds a string table and sets the
 * product name, build name, data path, default build date and version string from it. Either
 * readManifest or readVersionProperties later overwrites buildDate and versionString. Both write
 * the same fields, so the later call wins. readManifest also stores the sorted manifest
 * attributes; until it finds its section, getManifestText returns null.
 */
package unnamed;

import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/*
    Class to hold build info that is read from a manifest file in the
    Jar.
 */
public class BuildInfo {
    public static final String buildName;
    public static final String productName;
    public static final Path dataPath;
    private static final String lookupKey;
    private static final String emptyValue = "";
    private static String buildDate;
    private static String versionString;
    private static String manifestText;
    public static final boolean enabled = true;
    private static final String[] strings;

    static {
        // The table has 33 slots, and each pass of the loop fills the next slot with one segment.
        String[] result = new String[33];
        int count = 0;
        String cipherText = "";
        // Each later segment length is read from the character just after the previous segment;
        // this sets only the first part's initial length, twelve.
        int segmentLength = '\f';
        int key = 70;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            // pos starts at -1 and later lands on the length character, so the increment above
            // makes each segment start one past it.
            char[] data = cipherText.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            // Each segment is XORed with the part's key and a seven-step mask.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                // The mask cycles every seven characters. For example, at index 0 in the first
                // part the character is XORed with 70 ^ 123, which is 61.
                data[index] = (char) (data[index] ^ (key ^ mask));
                index++;
            } while (index < data.length);
            result[count++] = new String(data).intern();
            pos += segmentLength;
            if (pos < cipherText.length()) {
                segmentLength = cipherText.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                cipherText = "";
                segmentLength = '\f';
                key = 113;
                pos = -1;
            } else {
                break;
            }
        }
        strings = result;
        productName = strings[12];
        lookupKey = strings[32];
        // Reading ReportWriter's heading here initializes ReportWriter along with this class;
        // dataPath then joins strings[22] with buildName as the child element.
        String reportName = ReportWriter.reportHeading.getName();
        buildName = strings[7] + reportName;
        dataPath = Paths.get(strings[22], buildName);
        buildDate = strings[24];
        versionString = strings[10];
    }

    private BuildInfo() {
    }

    public static String getManifestText() {
        return manifestText;
    }

    public static String getAppName() {
        return strings[15];
    }

    public static String getBuildSuffix() {
        return emptyValue;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    public static String getVersionString() {
        return versionString;
    }

    /*
        Read the build date, version and upgrade location from the jar manifest.

     */
    public static void readManifest(Manifest manifest) {
        PrintStream out = System.out;
        out.println(strings[13]);
        // The strict-edition flag is read once, before the attributes are scanned.
        boolean isStrict = AppContext4.isStrictEdition();

        // Only one named manifest section is used; without it, the method just prints its message
        // and changes no field.
        Attributes attr = manifest.getEntries().get(strings[16]);

        // A null upgrade location means none was found, which skips the final append.
        String versionNumber = strings[23],
                buildDirectory = emptyValue,
                upgradeLoc = null;

        if (attr != null) {
            ArrayList<String> manifestList = new ArrayList<>(attr.size());

            for (Map.Entry<Object, Object> entry : attr.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                manifestList.add(key + strings[26] + value);

                // With isStrict set, a value also fills the fields of the keys after it.
                if (key.equals(strings[20])) {
                    buildDate = value;
                    if (isStrict) {
                        buildDirectory = value;
                        versionNumber = value;
                        upgradeLoc = value;
                    }
                } else if (key.equals(strings[0])) {
                    buildDirectory = value;
                    if (isStrict) {
                        versionNumber = value;
                        upgradeLoc = value;
                    }
                } else if (key.equals(strings[3])) {
                    versionNumber = value;
                    if (isStrict)
                        upgradeLoc = value;
                } else if (key.equals(strings[14])) {
                    upgradeLoc = value;
                }
            }

            // Sort the attributes in alphabetical order.
            manifestList.sort((s6, s7) -> s6.compareTo(s7));

            // Combine strings into one value.
            manifestText = String.join("\n", manifestList);

            // The version string is rebuilt from the version number and build directory only when
            // the section exists.
            versionString = String.format(strings[6], versionNumber, buildDirectory);
        }

        // An upgrade location is appended through a second format only when it is present and
        // non-empty.
        if (upgradeLoc != null && !upgradeLoc.equals(emptyValue))
            versionString = String.format(strings[21],
                    versionString, upgradeLoc);
    }

    /**
     * The first Properties argument is not read; the call simply delegates.
     */
    public static void loadVersionInfo(Properties ignored, Properties version,
                                       Properties migrationNumber) {
        readVersionProperties(version, migrationNumber);
    }

    /*
        Read the version numbers from the properties and set the build date to today.
    */
    public static void readVersionProperties(Properties version, Properties migrationNumber) {
        // Read the version information.
        int major = Integer.parseInt(version.getProperty(strings[19], emptyValue)),
                minor = Integer.parseInt(version.getProperty(strings[9], emptyValue)),
                revision = Integer.parseInt(version.getProperty(strings[5], emptyValue)),
                migrationSteps = Integer.parseInt(migrationNumber.getProperty(strings[11], emptyValue));

        String upgradeLoc = version.getProperty(strings[30], emptyValue);

        // Reaching here means all four values parsed; a missing key yields the empty default, so
        // parseInt throws NumberFormatException before any field changes.
        versionString = String.format(strings[18], major, minor, revision, migrationSteps);

        if (upgradeLoc != null && !upgradeLoc.equals(emptyValue))
            versionString = String.format(strings[27],
                    versionString, upgradeLoc);

        // The build date is set to the current date, formatted with a table pattern, not taken
        // from the build.
        buildDate = new SimpleDateFormat(strings[2]).format(new Date());

        // A fixed suffix is appended last, after any upgrade location.
        versionString += strings[28];
    }
}
