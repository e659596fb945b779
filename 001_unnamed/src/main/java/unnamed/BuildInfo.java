/*
 * Holds build metadata in static fields, using a string table decoded once at class load for
 * labels, paths and format patterns. readManifest fills manifestText and summary, and sometimes
 * buildDate, from one named manifest section. loadBuildInfo rebuilds summary from version and
 * build properties and sets buildDate to the current time. Both methods write the same static
 * summary and buildDate, so whichever runs last decides what getSummary and getBuildDate return.
 */
package unnamed;

import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
   private static String summary;
   private static String manifestText;
   private static String buildDate;
   public static final String rootDirName;
   public static final Path rootPath;
   public static final boolean enabled = true;
   private static final String prefix;
   private static final String emptyValue = "";
   public static final String label;
   private static final String[] strings;

   public static String getManifestText() {
      return manifestText;
   }

   static {
      // Decodes the string table: two chunked blocks, each chunk XOR-ed with a key and a 7-entry table.
      String[] decoded = new String[33];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // The first chunk is 12 chars long. Each later chunk's length is the char right after the
      // previous chunk; the pos++ at the loop top steps past that char.
      int chunkLength = 12;
      int key = 50;
      boolean secondBlock = false;
      int pos = -1;

      while(true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The table entry is chosen by index mod 7. Position 8 uses entry 1 (27), so with key
            // 50 the char is XOR-ed with 50^27 = 41.
            switch(index % 7) {
            case 0:
               mask = 92;
               break;
            case 1:
               mask = 27;
               break;
            case 2:
               mask = 100;
               break;
            case 3:
               mask = 9;
               break;
            case 4:
               mask = 73;
               break;
            case 5:
               mask = 94;
               break;
            default:
               mask = 100;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);

         // The decoded array has 33 slots, so the blocks together must yield at most 33 chunks.
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if(pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         // When the first block runs out, the state is reset for a second block with chunk length
         // 9 and key 37. Running out of the second block ends the loop.
         if(secondBlock) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = 9;
         key = 37;
         pos = -1;
         secondBlock = true;
      }

      strings = decoded;
      label = strings[29];
      prefix = strings[10];
      // Building rootDirName reads ReportWriter.formatI, so that object is used while this class
      // is still initializing.
      String suffix = ReportWriter.formatI.getSuffix();
      rootDirName = strings[1] + suffix;
      rootPath = Paths.get(strings[4], rootDirName);
      buildDate = strings[22];
      summary = strings[17];
   }

   public static String getTitle() {
      return strings[8];
   }

   public static String getEmptyText() {
      return "";
   }

   public static String getBuildDate() {
      return buildDate;
   }

   public static String getSummary() {
      return summary;
   }

   private BuildInfo() {
   }

   public static void readManifest(Manifest manifest) {
      // When the flag is on, a matched key sets only its own field and moves to the next entry.
      boolean active = Environment.isActive();
      PrintStream out = System.out;
      out.println(strings[24]);
      // Only the named section is read, not the main attributes. If that section is absent,
      // manifestText and summary keep their earlier values.
      Attributes attributes = (Attributes)manifest.getEntries().get(strings[13]);
      String primaryValue = strings[5];
      String secondaryValue = emptyValue;
      String extraValue = null;
      if(attributes != null) {
         List<String> lines = new ArrayList<>(attributes.size());

         for(Map.Entry<Object, Object> entry : attributes.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            // Every attribute is listed, whether or not the switch below matches it.
            lines.add(key + strings[2] + value);

            // When the flag is off, a matched key also falls through to the later assignments.
            setExtra: {
               setPrimary: {
                  // The switch uses the hash to pick a case, then equals confirms the key. Cases
                  // that only continue leave all fields untouched, as the default does. Example:
                  // the strings[0] key with the flag off sets secondaryValue, then primaryValue,
                  // then extraValue to the same value.
                  switch(key.hashCode()) {
                  case -1859348403:
                     continue;
                  case -1430227450:
                     continue;
                  case -1430227058:
                     continue;
                  case -1402153027:
                     if(!key.equals(strings[23])) {
                        continue;
                     }

                     // The date key also overwrites buildDate, including one set earlier by
                     // loadBuildInfo.
                     buildDate = value;
                     if(!active) {
                        break;
                     }

                     continue;
                  case -1402137669:
                     continue;
                  case -516586804:
                     continue;
                  case -175306831:
                     if(!key.equals(strings[14])) {
                        continue;
                     }

                     // This jumps straight to primaryValue and skips secondaryValue.
                     break setPrimary;
                  case 1268928993:
                     continue;
                  case 1290937938:
                     if(!key.equals(strings[15])) {
                        continue;
                     }

                     // This sets only extraValue, whatever the flag is.
                     break setExtra;
                  case 1295144310:
                     continue;
                  case 1615595400:
                     if(!key.equals(strings[0])) {
                        continue;
                     }

                     break;
                  default:
                     continue;
                  }

                  secondaryValue = value;
                  if(active) {
                     continue;
                  }
               }

               primaryValue = value;
               if(active) {
                  continue;
               }
            }

            extraValue = value;
         }

         // The lines are sorted by String.compareTo over the whole key-separator-value text, so
         // attribute order in the manifest does not matter.
         lines.sort((left, right) -> left.compareTo(right));
         manifestText = String.join("\n", lines);
         // If a key is missing, its field keeps its default: strings[5] for the primary value,
         // emptyValue for the secondary.
         summary = String.format(strings[9], primaryValue, secondaryValue);
      }

      // extraValue stays null when the section is absent, so nothing is appended in that case.
      if(extraValue != null && !extraValue.equals("")) {
         summary = String.format(strings[32], summary, extraValue);
      }
   }

   public static void loadProperties(Properties properties, Properties versionProperties, Properties buildProperties) {
      loadBuildInfo(versionProperties, buildProperties);
   }

   public static void loadBuildInfo(Properties versionProperties, Properties buildProperties) {
      // Each value must parse as an int. Otherwise parseInt throws NumberFormatException before
      // summary or buildDate change.
      int major = Integer.parseInt(versionProperties.getProperty(strings[18], emptyValue));
      int minor = Integer.parseInt(versionProperties.getProperty(strings[7], emptyValue));
      int patch = Integer.parseInt(versionProperties.getProperty(strings[16], emptyValue));
      int buildNumber = Integer.parseInt(buildProperties.getProperty(strings[26], emptyValue));
      String qualifier = versionProperties.getProperty(strings[19], emptyValue);
      summary = String.format(strings[25], major, minor, patch, buildNumber);
      if(qualifier != null && !qualifier.equals(emptyValue)) {
         // The qualifier is wrapped in through strings[6] only when it is non-empty.
         summary = String.format(strings[6], summary, qualifier);
      }

      // buildDate is the time of this call, formatted with the pattern strings[27].
      buildDate = new SimpleDateFormat(strings[27]).format(new Date());
      // strings[12] is appended after any qualifier.
      summary = summary + strings[12];
   }
}
