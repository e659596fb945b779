/*
 * Command-line tool that loads a properties file and prints each key and value, each pair followed
 * by a blank line. It then writes the properties to a second file under a header comment that ends
 * with the current date. The file paths and header text come from a three-entry string table built
 * when the class loads.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertiesTool {
    public static void main(String[] args) throws Exception {
        int flag = Flags.next();
        Properties properties = new Properties();
        // strings[1] names the input file, strings[2] the output file, and strings[0] starts the
        // header.
        properties.load(new FileInputStream(strings[1]));

        Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();
        // a non-zero flag takes the first entry without checking for one
        boolean skipCheck = flag != 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry<Object, Object> entry = iterator.next();
            System.out.println(entry.getKey());
            // The cast holds because Properties.load stores only strings.
            String string = (String) entry.getValue();
            System.out.println(string);
            System.out.println();
        }
        FileOutputStream stream = new FileOutputStream(strings[2]);

        // Properties.store writes the comment line, a timestamp line, and then each entry with
        // characters escaped as needed.
        properties.store(stream, strings[0] + new Date());
    }
    private static final String[] strings;

    static {
        // Builds three segments. The first is 14 characters long, and each later one's length is
        // the character that follows the previous segment.
        String[] decoded = new String[3];
        int n = 0;
        String cipherInput = "";
        int inputLength = cipherInput.length();
        int offset = 14;
        int idx = -1;
        while (true) {
            idx++;
            String block = cipherInput.substring(idx, idx + offset);
            char[] chars = block.toCharArray();
            int pos = 0;
            do {
                int decryptionKey;
                switch (pos % 7) {
                    case 0:
                        decryptionKey = 16;
                        break;
                    case 1:
                        decryptionKey = 64;
                        break;
                    case 2:
                        decryptionKey = 15;
                        break;
                    case 3:
                        decryptionKey = 68;
                        break;
                    case 4:
                        decryptionKey = 39;
                        break;
                    case 5:
                        decryptionKey = 3;
                        break;
                    default:
                        decryptionKey = 59;
                        break;
                }
                // Example: position 3 uses key 68, so the character is XORed with 69 ^ 68 = 1.
                chars[pos] = (char)(chars[pos] ^ (69 ^ decryptionKey));
                pos++;
            } while (pos < chars.length);
            decoded[n++] = new String(chars).intern();
            idx += offset;
            // The loop ends once the index reaches or passes the end of the input.
            if (idx >= inputLength) {
                break;
            }
            offset = cipherInput.charAt(idx);
        }
        strings = decoded;
    }
}
