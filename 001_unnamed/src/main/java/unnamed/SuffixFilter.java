/*
 * Accepts directories, and files whose lower-cased names end with a suffix that is decoded once
 * when the class loads and shared by all instances.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class SuffixFilter implements FileFilter {
private static final String suffix;

static{
    char[] data = "".toCharArray();
    int key = 0x5D;
    int pos = 0;
    do{
        int mask = switch(pos % 7){
        case 0 -> 0x24;
        case 1 -> 0x27;
        case 2 -> 0x5A;
        case 3 -> 0x4C;
        case 4 -> 0x67;
        case 5 -> 0x7;
        default -> 0xE;
        };
        // Each char is XORed with key ^ mask, the mask repeating every seven positions.
        data[pos] = (char) (data[pos] ^ (key ^ mask));
        pos++;
    } while(pos < data.length);
    suffix = new String(data).intern();
}
    
	@Override
	public boolean accept(File f){
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}
}
