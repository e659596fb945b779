/*
 * Accepts directories and any file whose lower-cased name ends with a suffix that the static block
 * rebuilds once, at class load, from stored chars.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class EndingFilter implements FileFilter {
private static final String suffix;

static{
    char[] data = "".toCharArray();
    int key = 0x42;
    int pos = 0;
    do{
        int mask = switch(pos % 7){
        case 0 -> 0x71;
        case 1 -> 0x36;
        case 2 -> 0x60;
        case 3 -> 0x5A;
        case 4 -> 0x7c;
        case 5 -> 0x12;
        default -> 0x17;};
        // Each char is XORed with key ^ mask, and the mask cycles through seven values by
        // position.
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
