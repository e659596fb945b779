/*
 * Accepts directories and files whose lower-cased names end with one suffix, decoded once in the
 * static block before any accept call can run.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class ExtensionFilter3 implements FileFilter {
private static final String suffix;

static{
    char[] data = "".toCharArray();
    int key = 0x3E;
    int pos = 0;
    do{
        int mask = switch(pos % 7){
        case 0 -> 0x6C;
        case 1 -> 0xB;
        case 2 -> 0x29;
        case 3 -> 0x4B;
        case 4 -> 0xE;
        case 5 -> 0x10;
        default -> 0x58;
        };
        // Each char is XORed with key ^ mask, with the mask picked by position mod 7.
        data[pos] = (char) (data[pos] ^ (key ^ mask));
        pos++;
    } while(pos < data.length);
    suffix = new String(data).intern();
}
    
    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
    }
}
