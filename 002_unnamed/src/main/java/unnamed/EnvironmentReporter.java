package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class EnvironmentReporter {

    private static final String SEPARATOR;
    public static final String TAG;

    private static final String[] strings;

    // Decodes the string table: each blob holds length-prefixed segments, XOR-masked per character.
    static {
        String[] decoded = new String[100];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char segmentLength = '\u000b';
        int position = -1;
        int key = 26;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] charArray = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);
            decoded[count++] = new String(charArray).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0014';
            position = -1;
            key = 64;
        }
        strings = decoded;
        TAG = strings[84];
        SEPARATOR = strings[57];
    }

    private EnvironmentReporter() {
    }

    public static Path createReport(ItemRepository repo, AppContext context, ActivationConfig config, Level level) {
        Path path = FileUtils2.DEFAULT_PATH;
        try {
            LibraryEntry current = repo.find(context.getName(), config);
            if (current != null) {
                path = Log2.createLogFile(current.getFolder().resolve(strings[6]), level);
            }
            generateReport(repo, context, config);
        } catch (Exception e) {
            Log2.LOGGER.error(Log2.getStackTrace(e));
        }
        return path;
    }

    public static void generateReport(ItemRepository repo, AppContext context, ActivationConfig config) {
        logSystemInfo(context);
        logFileInfo(repo, context, config);
        Log2.LOGGER.info(strings[57]);
        logDetails(config);
        Log2.LOGGER.info(strings[57]);
        Log2.LOGGER.info(strings[45]);
    }

    public static void logSystemInfo(AppContext context) {
        String dateString;
        String appVersion = BuildInfo.getSummary();
        String debugMode = Clock.getTimestamp();
        String buildDate = BuildInfo.getBuildDate();
        String branchName = BuildInfo.getManifestText();
        String pattern = strings[4];
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        dateString = sdf.format(new Date()).replace("", "").replace("", "");
        Log2.LOGGER.info(strings[57]);
        Log2.LOGGER.info(strings[50] + dateString);
        Log2.LOGGER.info(strings[24] + appVersion + strings[78] + buildDate);
        Log2.LOGGER.info(strings[79] + branchName);
        Log2.LOGGER.info(strings[57]);
        Log2.LOGGER.info(strings[11]);
        long initialMem = MemoryHelper.getTotalMemory();
        Log2.LOGGER.info(strings[16] + MemoryHelper.format(initialMem) + strings[12]);
        long freeMem = MemoryHelper.getFreeMemory();
        Log2.LOGGER.info(strings[2] + MemoryHelper.format(freeMem) + strings[60]);
        String freeMemoryText = strings[65] + strings[41] + (Runtime.getRuntime().freeMemory() / 1048576L);
        long jMaxMemory = Runtime.getRuntime().maxMemory() / 1048576L;
        String maxLabel = strings[87];
        Object maxMemoryText = jMaxMemory == Long.MAX_VALUE ? strings[18] : Long.valueOf(jMaxMemory);
        String memoryLine = (freeMemoryText + maxLabel + maxMemoryText) + strings[55] + (Runtime.getRuntime().totalMemory() / 1048576L);
        Log2.LOGGER.info(memoryLine);
        Log2.LOGGER.info(strings[57]);
        Log2.LOGGER.info(strings[96]);
        Log2.LOGGER.info(strings[8] + System.getProperty(strings[9]));
        Log2.LOGGER.info(strings[49] + System.getProperty(strings[99]));
        Log2.LOGGER.info(strings[29] + System.getProperty(strings[26]));
        Log2.LOGGER.info(strings[62] + System.getProperty(strings[36]));
        Log2.LOGGER.info(strings[63] + System.getProperty(strings[61]));
        Log2.LOGGER.info(strings[71] + System.getProperty(strings[27]));
        Log2.LOGGER.info(strings[74] + System.getProperty(strings[69]));
        Log2.LOGGER.info(strings[56] + System.getProperty(strings[5]));
        Log2.LOGGER.info(strings[22] + System.getProperty(strings[33]));
        Log2.LOGGER.info(strings[58] + System.getProperty(strings[20]));
        Log2.LOGGER.info(strings[15] + System.getenv(strings[25]));
        nameLogged:
        {
            if (context == null) {
                Log2.LOGGER.info(strings[21]);
                if (debugMode == null) {
                    break nameLogged;
                }
                Diagnostics.report(new int[2]);
            }
            String fatAppLongName = context.getName();
            Log2.LOGGER.info(strings[0] + fatAppLongName);
        }
        Log2.LOGGER.info(strings[57]);
        Log2.LOGGER.info(strings[85]);
        Log2.LOGGER.info(strings[66] + System.getProperty(strings[44]));
        Log2.LOGGER.info(strings[67] + System.getProperty(strings[42]));
        Log2.LOGGER.info(strings[88] + System.getProperty(strings[34]));
        Log2.LOGGER.info(strings[23] + System.getProperty(strings[37]));
        Log2.LOGGER.info(strings[19] + System.getProperty(strings[80]));
        Log2.LOGGER.info(strings[70] + System.getProperty(strings[59]));
        Log2.LOGGER.info(strings[97] + System.getProperty(strings[98]));
        Log2.LOGGER.info(strings[47] + System.getProperty(strings[39]));
        Log2.LOGGER.info(strings[10] + System.getProperty(strings[86]));
        Log2.LOGGER.info(strings[40] + System.getProperty(strings[91]));
        if (false) {
            String output = runAndParseOutput();
            Log2.LOGGER.info(strings[57]);
            Log2.LOGGER.info(strings[13]);
            Log2.LOGGER.info(strings[28]);
            Log2.LOGGER.info(output);
            Log2.LOGGER.info(strings[57]);
        }
    }

    private static void logFileInfo(ItemRepository repo, AppContext context, ActivationConfig config) {
        String debugMode = Clock.getTimestamp();
        if (context == null || repo == null) {
            Log2.LOGGER.info(strings[64]);
            Log2.LOGGER.info(strings[54]);
            if (debugMode == null) {
                return;
            }
        }
        if (context.hasWarning()) {
            Log2.LOGGER.info(strings[57]);
            Log2.LOGGER.info(strings[95]);
            Log2.LOGGER.info(strings[32]);
            Log2.LOGGER.info(strings[38]);
        }
        File file = FileUtil.resolveFile(context.getRootDirectory(), repo.getPath(config));
        Log2.LOGGER.info(strings[57]);
        Log2.LOGGER.info(strings[82]);
        Log2.LOGGER.info(strings[52] + file.getAbsolutePath());
        String str = repo.isActive() ? strings[30] : strings[73];
        String str2 = str + repo.getCategory() + strings[31] + repo.getSubcategory() + "";
        Log2.LOGGER.info(str2);
    }

    private static void logDetails(ActivationConfig config) {
        String debugMode = Clock.getTimestamp();
        if (config != null) {
            Log2.LOGGER.info(strings[43] + String.valueOf(config.getState()));
            Log2.LOGGER.info(strings[81] + config.getIdentifier());
            Log2.LOGGER.info(strings[89] + String.valueOf(config.getStatus()));
            Log2.LOGGER.info(strings[46] + config.getDescriptor());
            Log2.LOGGER.info(strings[90] + config.getPrimaryPath());
            Log2.LOGGER.info(strings[75] + config.getSecondaryPath());
            Log2.LOGGER.info(strings[53] + config.getArguments());
            Log2.LOGGER.info(strings[14] + config.getOptions());
            Log2.LOGGER.info(strings[68] + config.getTarget());
            Log2.LOGGER.info(strings[76] + config.getCount());
            if (debugMode == null) {
                return;
            }
        }
        Log2.LOGGER.info(strings[35]);
    }

    public static String runAndParseOutput() {
        String debugMode = Clock.getTimestamp();
        StringBuilder foundLibs = new StringBuilder();
        String fileName = strings[94];
        try {
            ProcessBuilder builder = new ProcessBuilder(strings[93], strings[17], strings[77], strings[1], fileName);
            System.out.println(strings[48]);
            builder.start().waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            Log2.LOGGER.debug(Log2.getStackTrace(e));
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            System.out.println(String.format(strings[83], fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().startsWith(strings[51])) {
                    continue;
                }
                foundLibs.append(line).append("\n").append(reader.readLine()).append("\n");
                String nextLine = reader.readLine();
                boolean readNext = debugMode == null;
                // Collect the lines of this section until its end marker or the end of the file.
                while (true) {
                    if (readNext) {
                        nextLine = reader.readLine();
                        if (nextLine == null || nextLine.trim().startsWith(strings[7])) {
                            System.out.println(strings[72]);
                            break;
                        }
                    }
                    readNext = true;
                    if (!nextLine.trim().startsWith(strings[92]) && !nextLine.trim().startsWith(strings[3])) {
                        foundLibs.append(nextLine).append("\n");
                    }
                }
            }
            return foundLibs.toString();
        } catch (IOException e) {
            Log2.LOGGER.debug(Log2.getStackTrace(e));
            return null;
        }
    }
}
